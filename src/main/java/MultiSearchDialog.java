/*
 * A search dialog with first- and last-name fields for three musicians followed by three tune-name
 * fields, added in that order. The getters copy field text into static arrays that outlive the
 * dialog, and onRecall copies the non-null entries back into a new dialog's fields.
 */
import javax.swing.JFrame;
import javax.swing.JTextField;

final class MultiSearchDialog extends SearchDialog2 {

  private JTextField[] firstNameFields = new JTextField[3];
  private JTextField[] lastNameFields = new JTextField[3];
  private JTextField[] tuneNameFields = new JTextField[3];

  // Retain last choice from the user.
  private static String[] firstNames = new String[3];
  private static String[] lastNames = new String[3];
  private static String[] tuneNames = new String[3];

  public MultiSearchDialog(JFrame frame, String title, boolean modal) {
    super(frame, title, modal);

    // Populate the fields for the dialog
    for (int i = 0; i < 3; i++) {
	firstNameFields[i] = new ColumnTextField(20);
	addField("Musician " + (i + 1) + " first name",
		 firstNameFields[i],
		 "First name");
	lastNameFields[i] = new ColumnTextField(20);
	addField("Musician " + (i + 1) + " last name",
		 lastNameFields[i],
		 "Last name");
    }

    for (int i = 0; i < 3; i++) {
	tuneNameFields[i] = new ColumnTextField(20);
	addField("Tune " + (i + 1) + " name",
		 tuneNameFields[i],
		 "Tune name");

    }

    pack();
  }

  public String[] getFirstNames() {
      for (int i = 0; i < 3; i++) {
	  firstNames[i] = firstNameFields[i].getText();
      }
      // This returns the static array itself, so a later call on any instance overwrites contents
      // a caller may still hold. The other two getters behave the same way.
      return firstNames;
  }

  public String[] getLastNames() {
      for (int i = 0; i < 3; i++) {
	  lastNames[i] = lastNameFields[i].getText();
      }
      return lastNames;
  }

  public String[] getTuneNames() {
      for (int i = 0; i < 3; i++) {
	  tuneNames[i] = tuneNameFields[i].getText();
      }
      return tuneNames;
  }

  public void onRecall() {
     for (int i = 0; i < 3; i++) {
         // Entries stay null until their getter has run once, so only lists that were actually
         // read get restored.
         if (firstNames[i] != null) {
             firstNameFields[i].setText(firstNames[i]);
         }
         if (lastNames[i] != null) {
             lastNameFields[i].setText(lastNames[i]);
         }
     }

     for (int i = 0; i < 3; i++) {
         if (tuneNames[i] != null) {
             tuneNameFields[i].setText(tuneNames[i]);
         }
     }
  }

  public void onActivated() {
    firstNameFields[0].requestFocus();
  }

  public String getHelpId() {
      return "multisearch";
  }
}
