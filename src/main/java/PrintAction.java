/*
 * An action named Print that forwards each event to the owner frame's printAction.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PrintAction extends AbstractAction {

    private final JazzDiscographyFrame owner;

    public PrintAction(JazzDiscographyFrame owner) {
	super("Print");
	this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
	owner.printAction.actionPerformed(e);
    }
}
