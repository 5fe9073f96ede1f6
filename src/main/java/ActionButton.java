/*
 * A JButton with white background, black text and a raised bevel padded by a thin empty border.
 * Each click is passed on to the Action given at construction, and the owner frame argument is not
 * kept.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;

/**
 * An AbstractAction as a JButton
 */
final class ActionButton extends JButton {

    private Action action;

  public ActionButton(JazzDiscographyFrame owner,
				 String label,
				 Action action) {
    super(label);
    this.action = action;
    setBackground(Color.white);
    setForeground(Color.black);
    setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createBevelBorder(BevelBorder.RAISED),
		BorderFactory.createEmptyBorder(0, 1, 0, 2)));
    addActionListener(
      new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	    ActionButton.this.action.actionPerformed(e);
	}});
  }
}
