/*
 * Dialog with one twenty-column field for a tune name; getTuneName keeps the last entry in a
 * static field shared across instances, which onRecall puts back into the field.
 */
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Enter a tune name query
 */
final class TuneSearchDialog extends SearchDialog2 {
    private JTextField input;
    private static String lastTune;

    public TuneSearchDialog(JFrame frame, String title, boolean isModal) {
        super(frame, title, isModal);

        // Add a tune name input field
        input = new ColumnTextField(20);

        addField("Tune name", input, "Enter the tune name");
        pack();
    }

    public final String getTuneName() {
        // Stores the text as typed but returns it uppercased, so recall shows the user's original
        // casing.
        lastTune = input.getText();
        return (input.getText().toUpperCase());
    }

    public final void onRecall() {
        if (lastTune != null) {
            input.setText(lastTune);
        }
    }

    public final void onActivated() {
        input.requestFocus();
    }

    public final String getHelpId() {
        return ("tunesearch");
    }
}
