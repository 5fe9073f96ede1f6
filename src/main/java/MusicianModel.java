/*
 * Navigation model for one musician. It looks the musician up by id, then steps through musicians
 * in name order with next and previous, and serves session rids from the shared musician-session
 * table. initialize must run before findMusician, because it opens the two cursors that
 * findMusician and the navigation methods use. label holds the current musician id as text, and
 * accepts compares terms against it to decide highlighting.
 */
import java.awt.Color;

import javax.swing.JComponent;

final class MusicianModel extends AuxModel {
    private Musician musician;
    private MusicianSessionTable sessionTable;
    private IdPair sessionRef;

    // constructors
    public MusicianModel(int musicianId) {
				initialize();
        // true if musician exists
        findMusician(musicianId);
    }

    private void initialize() {
        musician = new Musician();
        sessionRef = new IdPair();

				sessionTable = Theme.musicianSessionTable;

        try {
            nameCursor = Theme.musicianFile.openIndex("Name");
            idCursor = Theme.musicianFile.openIndex("Id");
        } catch (java.io.IOException e) { }
    }

    public boolean accepts(String check) {
        if (check == null) return false;
        // Matches only the exact id string, such as "1234", so only text carrying this musician's
        // id is highlighted.
        return check.equals(label);
    }
    public Color getHighlightTextColor() { return Theme.accentYellow; }
    public Color getHighlightColor() { return Color.white; }

    private boolean findMusician(int musicianId) { // false if musician doesn't exist
        musician.musicianId = musicianId;
        try {
            // Mode 2 on the id index finds the musician; a miss or read error leaves the model
            // without sessions loaded.
            if (!idCursor.findKeyWithMode(musician, 2)) {
                return false;
            }
        } catch (java.io.IOException e) {
            return false;
        }
        try {
            // Places the name cursor on the same musician so that next and previous move from this
            // musician's place in name order.
            nameCursor.findKeyWithMode(musician, 3);
        } catch (java.io.IOException e) {
            return false;
        }
        loadSessions();
        // Sets label to the id so that accepts matches this musician.
        label = String.valueOf(musician.musicianId);
        return true;
    }

		public int getId() {
				return musician.musicianId;
		}
		
		public String getName() { return musician.getFullName(); }
    public boolean next() {
        // Saves the names before readNext overwrites them; if there is no next record, they are
        // restored and the cursor is searched back to the current musician.
        String saveLast = musician.lastName.toUpperCase(), saveFirst = musician.firstName.toUpperCase();
        try {
            if (nameCursor.readNext(musician)) {
                label = String.valueOf(musician.musicianId);
                loadSessions();
                return true;
            } else {
                musician.lastName = saveLast;
                musician.firstName = saveFirst;
                nameCursor.findKeyWithMode(musician, 2);
                return false;
            }
        } catch (java.io.IOException e) {
            return false;
        }
    }
    public boolean previous() {
        // Same pattern as next: on failure the saved names put the name cursor back on the current
        // musician.
        String saveLast = musician.lastName.toUpperCase(), saveFirst = musician.firstName.toUpperCase();
        try {
            if (nameCursor.readPrevious(musician)) {
                label = String.valueOf(musician.musicianId);
                loadSessions();
                return true;
            } else {
                musician.lastName = saveLast;
                musician.firstName = saveFirst;
                nameCursor.findKeyWithMode(musician, 2);
                return false;
            }
        } catch (java.io.IOException e) {
            return false;
        }
    }
    public JComponent getComponent() {
        MusicianHeaderPanel panel = new MusicianHeaderPanel(this);
        return panel;
    }
    public int getCount() {
        return musician.sessionCount;
    }
    protected synchronized int getRid(int which) {
        try {
            // The musician's session references are stored consecutively from startRecord; for
            // example, startRecord 120 and which 2 read record 122. A failed read gives -1.
            if (!sessionTable.readRecord(sessionRef, musician.startRecord+which)) {
                return -1;
            }
        } catch (java.io.IOException e) {
            return -1;
        }
				// The same reference stores both orderings, and alphaOrder picks which rid is
				// returned.
				if (alphaOrder) {
						return sessionRef.alphaRid;
				} else {
						return sessionRef.chronRid;
				}
    }
    public String getSessionsHelpId() { return "nav.musicianSessions"; }
    public String getDetailHelpId() { return "nav.musicianDetail"; }
    public String toString() {
        return "MusicianModel[" + getName() + ",id=" + String.valueOf(getId())
            + ",sessions=" + String.valueOf(getCount()) + "]";
    }
}
