import javax.swing.JFrame;
import javax.swing.JTextField;

final class SessionSearchDialog2 extends SearchDialog2 {
  // Retain last choices from the user.
  protected static String year;
  protected static String month;
  protected static String day;

  protected JTextField yearField = new ColumnTextField(4);
  protected JTextField monthField;
  protected JTextField dayField;

  public SessionSearchDialog2(JFrame frame, String title, boolean modal) {
    super(frame, title, modal);

    // Populate the fields for the dialog
    addField("Year", yearField, "Enter a four digit year");

    monthField = new ColumnTextField(4);
    addField("Month", monthField, "Enter a one or two digit month (optional)");

    dayField = new ColumnTextField(4);
    addField("Day", dayField, "Enter a one or two digit day (optional)");

    pack();
  }

  // A short year is completed with the leading digits of 1900
  public String getYear() {
    // The trimmed input is stored for recall, not the completed year.
    year = yearField.getText().trim();

    if (year.length() > 0 && year.length() < 4) {
	// "65" becomes "1965" and "5" becomes "1905". Empty input and four or more characters are
	// returned unchanged.
	return ("1900".substring(0, 4 - year.length()) + year);
    }

    return year;
  }

  // Left pads a single digit with a space
  public String getMonth() {
    month = monthField.getText().trim();

    if (month.length() == 1) {
      // "3" becomes " 3". Two characters or more pass through unchanged.
      return ("  ".substring(0, 2 - month.length()) + month);
    }

    return month;
  }

  // Left pads a single digit with a space
  public String getDay() {
    day = dayField.getText().trim();

    if (day.length() == 1) {
      return ("  ".substring(0, 2 - day.length()) + day);
    }

    return day;
  }


  public void onRecall() {
    if (year != null) {
      yearField.setText(year);
    }

    if (month != null) {
	monthField.setText(month);
    }

    if (day != null) {
	dayField.setText(day);
    }
  }

  public void onActivated() {
    yearField.requestFocus();
  }

  public String getHelpId() {
      return "sessionSearch";
  }

}
