import java.awt.Color;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;

import xbase.XbaseIndex;

final class DateSearchModel2 extends AuxModel {
    private int[] sessionIds;
    private String label3;
		protected int index;
		private static Vector registry = new Vector();

		public static DateSearchModel2 cacheSessions(int index) {
				DateSearchModel2 mod;

				if (index > registry.size()) {
						return null;
				}

				(mod = (DateSearchModel2)registry.elementAt(index - 1)).loadSessions();
				return mod;
		}

    public final boolean accepts(String check) { return false; }
    public final Color getBackgroundColor() { return Color.black; }
    public final Color getTextColor() { return Color.lightGray; }

		public static DateSearchModel2 create(String month, String day) {
				DateSearchModel2 mod;

				mod = new DateSearchModel2(month, day);
				registry.addElement(mod);

				mod.index = registry.size();

				return mod;
		}

    private DateSearchModel2(String month, String day) {
				boolean ok;
        Album crud = new Album();
				XbaseIndex index;
				Vector temp = new Vector();

        try {
            index = Theme.sessionTable.openIndex("ShortDateKey");
            crud.month = month;
            crud.day = day;
            crud.year = "";
						crud.rid = 0;
						ok = index.findKeyWithMode(crud, 3);
				
            // did we find one?
            if (ok) {
                do {
                    if (!crud.month.equals(month) || !crud.day.equals(day)) {
                        break;
                    }
										temp.addElement(new Integer(crud.rid));
                } while (index.readNext(crud));
            }
						Theme.sessionTable.registerIndex(index);
				} catch (IOException e) {
						// can't load table and/or index: return empty list
						sessionIds = new int[0];
						return;
				}

				sessionIds = new int[temp.size()];
				int k = 0;
				for (Enumeration e = temp.elements(); e.hasMoreElements(); ) {
						sessionIds[k++] = ((Integer)e.nextElement()).intValue();
				}
        label3 = month.trim() + "/" + day.trim();

        loadSessions();
    }

		public int getKind() {
				return index;
		}
		
    public String getName2() { return label3; }
    public boolean isLoaded() { return false; }
    public boolean isEmpty() { return false; }

    public JComponent getComponent() {
        AlignedLabel l = new AlignedLabel("Date Search: " + getName2(), "", Theme.okGreen);
        l.setAlignment(0);
        return l;
    }

		public int getCount() { return sessionIds.length; }

    protected synchronized int getRid(int which) {
				return sessionIds[which];
    }

    public String getHelpText() { return "nav.dateSessions"; }
    public String getTitle() { return "nav.dateDetail"; }
    public String toString() { return "ShortDateModel[,sessions=" + String.valueOf(getCount()) + "]"; }
}
