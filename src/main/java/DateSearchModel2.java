/*
 * Collects the session rids of every album whose month and day match the request, in any year, by
 * scanning the ShortDateKey index. Instances are made only through create, which appends each one
 * to a static registry and numbers it from 1. reload finds a model by that number and refreshes it
 * with loadSessions. getCount and getRid serve the rid array that the constructor builds.
 */
import java.awt.Color;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

import xbase.XbaseIndex;

final class DateSearchModel2 extends AuxModel {
    private int[] sessionIds;
    private String name;
		protected int index;
		/**
		 * Holds every model made by create, in creation order; position k holds the model whose
		 * index is k + 1.
		 */
		private static Vector registry = new Vector();

		public static DateSearchModel2 reload(int index) {
				// Valid numbers run from 1 to the registry size, as assigned by create; a larger
				// number returns null.
				if (index > registry.size()) {
						return null;
				}

				DateSearchModel2 mod = (DateSearchModel2)registry.elementAt(index - 1);
				mod.loadSessions();
				return mod;
		}

    public final boolean accepts(String check) { return false; }
    public final Color getHighlightTextColor() { return Color.black; }
    public final Color getHighlightColor() { return Color.lightGray; }

		public static DateSearchModel2 create(String month, String day) {
				DateSearchModel2 mod = new DateSearchModel2(month, day);
				registry.addElement(mod);

				// Read after the add, so the first model gets 1, which is the 1-based number
				// reload expects.
				mod.index = registry.size();

				return mod;
		}

    private DateSearchModel2(String month, String day) {
        Album album = new Album();
				XbaseIndex index;
				Vector rids = new Vector();

        try {
            index = Theme.sessionTable.openIndex("ShortDateKey");
            album.month = month;
            album.day = day;
            // Year and rid are the trailing parts of the ShortDateKey, so only month and day
            // narrow the search.
            album.year = "";
						album.rid = 0;
            // did we find one?
            if (index.findKeyWithMode(album, 3)) {
                do {
                    // readNext overwrites the album's fields, so the scan stops at the first entry
                    // with a different month or day.
                    if (!album.month.equals(month) || !album.day.equals(day)) {
                        break;
                    }
										rids.addElement(new Integer(album.rid));
                } while (index.readNext(album));
            }
						Theme.sessionTable.registerIndex(index);
				} catch (IOException e) {
						// can't load table and/or index: return empty list
						sessionIds = new int[0];
						return;
				}

				// Copies the Vector of Integer into an int array that getRid can index directly.
				sessionIds = new int[rids.size()];
				int k = 0;
				for (Enumeration e = rids.elements(); e.hasMoreElements(); ) {
						sessionIds[k++] = ((Integer)e.nextElement()).intValue();
				}
        // For example, month "03 " and day "14" give the name "03/14".
        name = month.trim() + "/" + day.trim();

        loadSessions();
    }

		public int getId() {
				return index;
		}
		
    public String getName() { return name; }
    /**
     * A date search covers one day only, so there is no next or previous model to move to.
     */
    public boolean next() { return false; }
    public boolean previous() { return false; }

    public JComponent getComponent() {
        AlignedLabel l = new AlignedLabel("Date Search: " + getName(), "", Theme.okGreen);
        l.setAlignment(0);
        return l;
    }

		public int getCount() { return sessionIds.length; }

    protected synchronized int getRid(int which) {
				return sessionIds[which];
    }

    public String getSessionsHelpId() { return "nav.dateSessions"; }
    public String getDetailHelpId() { return "nav.dateDetail"; }
    public String toString() { return "ShortDateModel[,sessions=" + String.valueOf(getCount()) + "]"; }
}
