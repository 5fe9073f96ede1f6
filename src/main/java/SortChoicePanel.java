import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base panel holding an Alphabetical and a Chronological radio button that switch an AuxModel's
 * session ordering. The initial selection comes from the static AuxModel.isAlphaOrder. A click is
 * passed to the owner through actionPerformed. stateChanged copies the current order back into the
 * buttons, so the display follows changes made elsewhere.
 */
public abstract class SortChoicePanel extends JPanel implements ActionListener, ChangeListener {
    /**
     * Shared by every panel; a button shows the gray ball when unselected and the yellow ball when
     * selected.
     */
    protected static ImageIcon ImageYellow = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("pics/yellowball.gif")));
    protected static ImageIcon ImageGray = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("pics/grayball.gif")));
	protected AuxModel owner;
    protected JRadioButton alphaButton;
    protected JRadioButton chronButton;
    protected ButtonGroup buttonGroup;

    public SortChoicePanel(AuxModel model) {
    	owner = model;
        alphaButton = new JRadioButton("Alphabetical", ImageGray, AuxModel.isAlphaOrder());
        alphaButton.setBackground(Color.black);
        alphaButton.setForeground(Color.white);
        alphaButton.addActionListener(this);
        alphaButton.setSelectedIcon(ImageYellow);
        chronButton = new JRadioButton("Chronological", ImageGray, !AuxModel.isAlphaOrder());
        chronButton.setBackground(Color.black);
        chronButton.setForeground(Color.white);
        chronButton.addActionListener(this);
        chronButton.setSelectedIcon(ImageYellow);
        // Grouping makes selecting one button deselect the other, so exactly one reflects the
        // order.
        buttonGroup = new ButtonGroup();
        buttonGroup.add(alphaButton);
        buttonGroup.add(chronButton);
    }

    public final void actionPerformed(ActionEvent e) {
        final String s = e.getActionCommand();
        // The action command defaults to the button text. Any command other than "Alphabetical"
        // selects chronological order.
        if (s.equals("Alphabetical")) {
        	owner.setAlphaOrder(true);
        } else {
        	owner.setAlphaOrder(false);
        }
    }

    public final void stateChanged(ChangeEvent event) {
    	// Setting the matching button is enough, since the group clears the other one.
    	if (AuxModel.isAlphaOrder()) {
            alphaButton.setSelected(true);
    	} else {
            chronButton.setSelected(true);
    	}
    }
}
