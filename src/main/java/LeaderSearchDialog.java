/*
 * A search dialog with first- and last-name fields in which a single name typed in the first-name
 * field is returned as the last name. Static fields keep the raw texts so the next dialog can
 * refill them.
 */
import javax.swing.JFrame;
import javax.swing.JTextField;

final class LeaderSearchDialog extends SearchDialog2 {

  private JTextField lastNameField;

  private JTextField firstNameField = new ColumnTextField(25);

  // Retain last choice from the user.
  private static String lastName;
  private static String firstName;

  public LeaderSearchDialog(JFrame frame, String title, boolean modal) {
    super(frame, title, modal);

    // Populate the fields for the dialog
    addField("First name", firstNameField,
	     "Enter first name (optional)");
    lastNameField = new ColumnTextField(25);
    addField("Last name", lastNameField,
	    "Enter last name");
    pack();
  }

  // If last name is not selected treat first name as last
  public String getFirstName() {
    // The raw text is saved before the empty-last-name check, so onRecall restores exactly what
    // was typed.
    firstName = firstNameField.getText();

    if (lastNameField.getText().length() == 0) {
      return "";
	}

    return firstNameField.getText();
  }


  public String getLastName() {
    lastName = lastNameField.getText();

    if (lastNameField.getText().length() == 0) {
      return firstNameField.getText();
    }

    return lastNameField.getText();
  }


  public void onRecall() {
    // These stay null until a getter has run once, so the first dialog keeps its fields as built.
    if (firstName != null) {
      firstNameField.setText(firstName);
    }

    if (lastName != null) {
      lastNameField.setText(lastName);
    }
  }


  public void onActivated() {
    firstNameField.requestFocus();
  }

  public String getHelpId() {
      return "leadersearch";
  }
}
