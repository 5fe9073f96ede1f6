/*
 * A search dialog that collects a start date and an optional end date in six small text fields and
 * returns each one as a padded string. Each getter reads and trims its field, saves the trimmed
 * text in a static, and pads it. Years shorter than four digits are filled from the left with
 * leading digits of "1900", and months and days are left-padded with spaces to two characters.
 * Because the saved texts are static, onRecall can refill a later dialog with what was last read.
 */
import javax.swing.JFrame;
import javax.swing.JTextField;

final class DateSearchDialog extends SearchDialog2
{
    /**
     * Shared by all instances and null until the matching getter first runs; onRecall uses the
     * null to skip fields never read.
     */
    protected static String yearText;
    protected static String monthText;
    protected static String dayText;
    protected static String toYearText;
    protected static String toMonthText;
    protected static String toDayText;

    /**
     * ColumnTextField reports its preferred size as its minimum, so these 4-column fields don't
     * shrink in the layout.
     */
    protected JTextField yearField = new ColumnTextField(4);
    protected JTextField monthField;
    protected JTextField dayField;

    protected JTextField toYearField;
    protected JTextField toMonthField;
    protected JTextField toDayField;

    public DateSearchDialog(JFrame frame, String title, boolean modal)
    {
        super(frame, title, modal);

        addField("Year", yearField, "Enter a four digit year");
        monthField = new ColumnTextField(4);
        addField("Month", monthField, "Enter a one or two digit month (optional)");
        dayField = new ColumnTextField(4);
        addField("Day", dayField, "Enter a one or two digit day (optional)");

        addSection("Optional end date:");

        toYearField = new ColumnTextField(4);
        addField("To year", toYearField, "Enter a four digit year (optional)");
        toMonthField = new ColumnTextField(4);
        addField("To month", toMonthField, "Enter a one or two digit month (optional)");
        toDayField = new ColumnTextField(4);
        addField("To Day", toDayField, "Enter a one or two digit day (optional)");

        pack();
    }

    public final String getYear()
    {
        yearText = yearField.getText().trim();
        if (yearText.length() > 0 && yearText.length() < 4)
        {
            // Example: "58" gets "19" and becomes "1958", and "5" gets "190" and becomes "1905".
            // An empty entry, or one of four or more characters, is returned unchanged.
            String pad = "1900".substring(0,4-yearText.length());
            return new StringBuffer().append(pad).append(yearText).toString();
        }
        else
        {
            return yearText;
        }
    }

    public final String getMonth()
    {
        monthText = monthField.getText().trim();
        // Example: "3" becomes " 3" and an empty entry becomes two spaces. Entries of two or more
        // characters are not padded, because Math.max keeps the substring length at zero.
        return new StringBuffer().append("  ".substring(0,Math.max(0,2-monthText.length()))).append(monthText).toString();
    }

    public final String getDay()
    {
        dayText = dayField.getText().trim();
        return new StringBuffer().append("  ".substring(0,Math.max(0,2-dayText.length()))).append(dayText).toString();
    }


    public final String getToYear()
    {
        toYearText = toYearField.getText().trim();
        // Same padding as getYear, applied to the end year.
        if (toYearText.length() > 0 && toYearText.length() < 4)
        {
            String pad = "1900".substring(0,4 - toYearText.length());
            return new StringBuffer().append(pad).append(toYearText).toString();
        }
        else
        {
            return toYearText;
        }
    }

    public final String getToMonth()
    {
        toMonthText = toMonthField.getText().trim();
        return new StringBuffer().append("  ".substring(0,Math.max(0,2 - toMonthText.length()))).append(toMonthText).toString();
    }

    public final String getToDay()
    {
        toDayText = toDayField.getText().trim();
        return new StringBuffer().append("  ".substring(0,Math.max(0,2 - toDayText.length()))).append(toDayText).toString();
    }

    /**
     * Start with user's most recent settings.
     */
    public final void onRecall()
    {
        // A field whose getter has never run keeps its current text.
        if (yearText != null)
        {
            yearField.setText(yearText);
        }
        if (monthText != null)
        {
            monthField.setText(monthText);
        }
        if (dayText != null)
        {
            dayField.setText(dayText);
        }
        if (toYearText != null)
        {
            toYearField.setText(toYearText);
        }
        if (toMonthText != null)
        {
            toMonthField.setText(toMonthText);
        }
        if (toDayText != null)
        {
            toDayField.setText(toDayText);
        }
    }

    public final void onActivated()
    {
        // Puts the cursor in the year field, the one entry whose prompt does not mark it optional.
        yearField.requestFocus();
    }

    public final String getHelpId()
    {
        return "datesearch";
    }
}
