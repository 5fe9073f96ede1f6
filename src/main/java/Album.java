/*
 * Holds one album record's public fields and builds a readable line of recording place and date
 * from them, plus a debug string. getDisplayText starts with the location. Only when printDate is
 * set does it append the month name, the day and the year. Each part gets its separator only if
 * something is already written. parseMonth turns the month field into a number for the name
 * lookup.
 */
import xbase.AbstractRecord;

/**
 * Accessor for JAZZ Album (CD) data.
 */

public final class Album extends xbase.AbstractRecord
{
    public int lid;
    public int rid;
    public String year;
    public String month;
    public String day;
    public String location;     // Location recorded
    public String title;
    public String group;
    public boolean carry;
    public boolean printDate;
    public boolean hasNote;
    public String session;
    public int id;
    public String leaderName;

    /**
     * Example: location "New York", month "03", day " 5", year "1958" with printDate gives "New
     * York, March 5, 1958". With printDate false only the location comes back, and with no
     * location the first date part has no leading separator. When printDate is true, month, day
     * and year must be non-null.
     */
    public final String getDisplayText()
    {
        StringBuffer lw = new StringBuffer(40);
        if (location != null && location.length() > 0)
        {
            lw.append(location);
        }
        if (printDate)
        {
            if (!month.equals(""))
            {
                if (lw.length() > 0)
                {
                    lw.append(", ");
                }
                // A month that parses to 0 or to more than 12 matches no case, so only the
                // preceding separator is written.
                switch (parseMonth(month))
                {
                    case 1: lw.append("January"); break;
                    case 2: lw.append("February"); break;
                    case 3: lw.append("March"); break;
                    case 4: lw.append("April"); break;
                    case 5: lw.append("May"); break;
                    case 6: lw.append("June"); break;
                    case 7: lw.append("July"); break;
                    case 8: lw.append("August"); break;
                    case 9: lw.append("September"); break;
                    case 10: lw.append("October"); break;
                    case 11: lw.append("November"); break;
                    case 12: lw.append("December"); break;
                }
            }
            if (!day.equals(""))
            {
                if (lw.length() > 0)
                {
                    lw.append(' ');
                }
                lw.append(day.trim());
            }
            if (!year.equals(""))
            {
                if (lw.length() > 0)
                {
                    lw.append(", ");
                }
                lw.append(year.trim());
            }
        }
        return lw.toString();
    }

    /**
     * Keeps digits only and skips every other character, so " 7" and "07" both give 7, and a
     * string with no digits gives 0.
     */
    private static int parseMonth(String s)
    {
        int m = 0;
        for (int i=0; i < s.length(); i++)
        {
            char c;
            c = s.charAt(i);
            if (c >= '0' && c <= '9')
            {
                m = m*10 + c - '0';
            }
        }
        return m;
    }

    public final String toString()
    {
        // Null string fields print as "null", because StringBuffer.append writes that text for a
        // null String.
        return new StringBuffer().append("Album[lid=").append(lid)
            .append(",rid=").append(rid)
            .append(",year=").append(year)
            .append(",month=").append(month)
            .append(",day=").append(day)
            .append(",location=").append(location)
            .append(",title=").append(title)
            .append(",group=").append(group)
            .append(",carry=").append(carry)
            .append(",prtdate=").append(printDate)
            .append(",hasnote=").append(hasNote)
            .append(",session=").append(session)
            .append(",id=").append(id)
            .append("]").toString();
    }
}
