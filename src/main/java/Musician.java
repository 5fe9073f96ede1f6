/*
 * Holds one musician record's fields and builds the display names from the first and last name
 * fields. getFullName places the base first name before the last name, and getBaseName trims the
 * first name using findNameEnd's rule.
 */
import xbase.AbstractRecord;

public final class Musician extends AbstractRecord {
    public int musicianId;
    public String lastName, firstName;
    public int sessionCount;
    public int startRecord;
    public String firstYear, lastYear;
    public String instruments;

    final String getFullName() {
        StringBuffer sb = new StringBuffer(30);
        // A space is added only when both parts are non-empty. For example, "Joe" and "Smith" give
        // "Joe Smith", and an empty first name gives just "Smith". Null names would throw.
        if (firstName.length() > 0) sb.append(getBaseName());
        if (lastName.length() > 0) {
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(lastName);
        }
        return sb.toString();
    }

    // strips trailing digits and blanks when the name field carries a number at position 24
    private int findNameEnd() {
        // The trimming applies only when position 24 holds a digit. For example, "Bill", padded
        // with blanks to 24 characters and followed by "12", scans back past the digits and blanks
        // to the 'l' at 3 and returns 4, giving "Bill".
        if (firstName.length() < 25) return firstName.length();
        int end = 0;
        char ch = firstName.charAt(24);
        if (ch >= '0' && ch <= '9') {
            for (end = firstName.length()-1; end >= 0; --end) {
                char c = firstName.charAt(end);
                if (c != ' ' && (c < '0' || c > '9')) break;
            }
            // A field made only of digits and blanks leaves end at -1 after the loop, so this
            // yields 0 and an empty base name.
            end = end+1;
        } else end = firstName.length();
        return end;
    }

    public final String getBaseName() {
        return firstName.substring(0, findNameEnd());
    }

    public final String toString() {
        return "Mus[mid=" + musicianId + ",name=" + getFullName() + ",firstYear=" + firstYear +
            ",lastYear=" + lastYear + ",instruments=" + instruments
            + ",sessions=" + sessionCount + ",startrec=" + startRecord + "]";
    }
}
