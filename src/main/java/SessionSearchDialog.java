/*
 * Dialog with one eight-column field for a session number; the value read by getSession is kept in
 * a static field shared by every instance, so onRecall can refill the field in any later dialog.
 */
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Enter a session number query
 */
final class SessionSearchDialog extends SearchDialog2 {
    private JTextField input;
    private static String lastSession;

    public SessionSearchDialog(JFrame frame, String title, boolean isModal) {
        super(frame, title, isModal);
        input = new ColumnTextField(8);

        addField("Session#", input, "Enter the session number without [ ]");
        pack();
    }

    /**
     * Cuts the text at its first '-' and uppercases the rest, so "ab12-3" gives "AB12"; the stored
     * value is this reduced form, not the text as typed.
     */
    public final String getSession() {
        int pos;
        // Only the part before a '-' is used
        if ((pos = input.getText().indexOf('-')) != -1) {
            lastSession = input.getText().substring(0, pos).toUpperCase();
        } else {
            lastSession = input.getText().toUpperCase();
        }
        return (lastSession);
    }
    public final void onRecall() {
        if (lastSession != null) {
            input.setText(lastSession);
        }
    }
    public final void onActivated() {
        input.requestFocus();
    }
    public final String getHelpId() {
        return ("numbersearch");
    }
}
