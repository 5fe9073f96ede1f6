/*
 * Builds the list of session record numbers whose date key falls in a range. It scans the session
 * table's DateKey index from the start date and stops once a key passes the end date. create
 * stores each model in a shared static list and gives it a 1-based id, which reload uses later to
 * fetch that model and refresh its sessions. The constructor fills in missing end fields, scans
 * the index and then builds the display name. getCount and getRid expose the matches by position.
 */
import java.awt.Color;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

import xbase.XbaseIndex;

// Manages the list of sessions matching a date range
final class DateSearchModel extends AuxModel {
   private int[] sessionRecs;
   private String name;
   private static Vector instances = new Vector();
   /**
    * id is the 1-based value that create stores in index; an id past the end of the list returns
    * null.
    */
   public static DateSearchModel reload(int id) {
      if (id > instances.size()) return null;
      DateSearchModel model = (DateSearchModel)instances.elementAt(id - 1);
      model.loadSessions();
      return model;
   }
   public final boolean accepts(String group) {return false;}
   public final Color getHighlightTextColor() {return Color.black;}
   public final Color getHighlightColor() {return Color.lightGray;}
   public static DateSearchModel create(String fromYear, String fromMonth, String fromDay, String toYear, String toMonth, String toDay) {
      DateSearchModel model = new DateSearchModel(fromYear, fromMonth, fromDay, toYear, toMonth, toDay);
      instances.addElement(model);
      model.index = instances.size();
      return model;
   }

   private DateSearchModel(String fromYear, String fromMonth, String fromDay, String toYear, String toMonth, String toDay) {
    Vector rids = new Vector();
    boolean endGiven = (toYear + toMonth).trim().length() > 0;    // a typed end year or month runs to its end
    if (toYear.trim().length() == 0) toYear = fromYear;    // search within the year
    // Example: from 1959/03 with a blank day and no end fields gives endGiven false, toMonth 03
    // and toDay 31, so start is 195903 and end is 19590331; a blank from-month with no end fields
    // would give month 12 instead.
    if (toMonth.trim().length() == 0) {
       if (fromMonth.trim().length() == 0 || endGiven) toMonth = "12";    // search to eoy
       else toMonth = fromMonth;                           // search within the month
    }
    if (toDay.trim().length() == 0) {
         if (fromDay.trim().length() == 0 || endGiven) toDay = "31";        // search to eom
         else toDay = fromDay;                              // search within the day
      }

      // date keys are compared as plain strings
    String start = fromYear + fromMonth + fromDay;
    String end = toYear + toMonth + toDay;

      try {
         XbaseIndex index = Theme.sessionTable.openIndex("DateKey");
         int count = 0;
         Album album = new Album();
       album.year = fromYear;
       album.month = fromMonth;
       album.day = fromDay;
       album.rid = 0;
       if (index.findKeyWithMode(album, 3)) {
             boolean hit = true;
             do {
            // A blank month or day becomes two spaces so keys keep a fixed width. A year-only
            // session 1959 becomes "1959    ", which sorts after start 1959 but before 195903,
            // because a space sorts below the digits.
            if (album.month.length() == 0) album.month = "  ";
            if (album.day.length() == 0) album.day = "  ";
            String albumKey = album.year + album.month + album.day;
            // The scan stops at the first key outside the range, so it depends on the index
            // returning keys in ascending date order; the counter caps the scan at 2000 entries.
            if (albumKey.compareTo(start) >= 0 && albumKey.compareTo(end) <= 0) rids.addElement(new Integer(album.rid));
            else hit = false;
          } while (hit && index.readNext(album) && ++count < 2000);
         }
         Theme.sessionTable.registerIndex(index);
      } catch (IOException ex) {
       // If reading the index fails, the model holds no sessions and returns before it builds its
       // name or calls loadSessions.
       sessionRecs = new int[0];
       return;
    }

    sessionRecs = new int[rids.size()];
    int count = 0;
    for (Enumeration e = rids.elements(); e.hasMoreElements();) sessionRecs[count++] = ((Integer)e.nextElement()).intValue();

      name = fromYear;
      if (fromMonth.trim().length() > 0) name += "/" + fromMonth.trim();
      if (fromDay.trim().length() > 0) name += "/" + fromDay.trim();
      // The end part is added only when the range covers more than one key, for example 1959/03 to
      // 1959/03/31.
      if (!start.equals(end)) name += " to " + toYear + "/" + toMonth.trim() + "/" + toDay.trim();
      loadSessions();
   }

   public final int getId() {return index;}
   public final String getName() {return name;}
   public final boolean next() {return false;}
   public final boolean previous() {return false;}
   public final JComponent getComponent() {
      AlignedLabel result = new AlignedLabel("Date Search: " + getName(), "", Theme.okGreen);
    result.setAlignment(0);
    return result;
   }
   public final int getCount() {return sessionRecs.length;}
   protected final synchronized int getRid(int index) {return sessionRecs[index];}
   public final String getSessionsHelpId() {return "nav.dateSessions";}
   public final String getDetailHelpId() {return "nav.dateDetail";}
   public final String toString() {return "FullDateModel[" + "" + ",sessions=" + String.valueOf(getCount()) + "]";}
   /**
    * create sets this to the model's 1-based position in instances.
    */
   protected int index;
}
