import xbase.AbstractRecord;

public final class Musician extends AbstractRecord {
    public int musicianId;
    public String suffix, rawName;
    public int sessionCount;
    public int startRecord;
    public String firstYear, lastYear;
    public String instruments;

    final String getFullName() {
        StringBuffer sb = new StringBuffer(30);
        if (rawName.length() > 0) sb.append(getBaseName());
        if (suffix.length() > 0) {
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(suffix);
        }
        return sb.toString();
    }

    // strips trailing digits and blanks when the name field carries a number at position 24
    private int findNameEnd() {
        if (rawName.length() < 25) return rawName.length();
        int end = 0;
        char ch = rawName.charAt(24);
        if (ch >= '0' && ch <= '9') {
            for (end = rawName.length()-1; end >= 0; --end) {
                char c = rawName.charAt(end);
                if (c == ' ' || (c >= '0' && c <= '9')) {}
                else break;
            }
            end = end+1;
        } else end = rawName.length();
        return end;
    }

    public final String getBaseName() {
        return rawName.substring(0, findNameEnd());
    }

    public final String toString() {
        return "Mus[mid=" + musicianId + ",name=" + getFullName() + ",firstYear=" + firstYear +
            ",lastYear=" + lastYear + ",instruments=" + instruments
            + ",sessions=" + sessionCount + ",startrec=" + startRecord + "]";
    }
}
