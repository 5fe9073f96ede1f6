import java.awt.Color;

import javax.swing.JComponent;

final class MusicianModel extends AuxModel {
    private Musician musician;
    private MusicianSessionTable sessionNavigator;
    private IdPair sessionRef;

    // constructors
    public MusicianModel(int musicianid) {
				loadRequests();
        // true if musician exists
        cacheSessions(musicianid);
    }

    private void loadRequests() {
        musician = new Musician();
        sessionRef = new IdPair();

				sessionNavigator = Theme.musicianSessionTable;

        try {
            sessionCursor = Theme.musicianFile.openIndex("Name");
            albumCursor = Theme.musicianFile.openIndex("Id");
        } catch (java.io.IOException e) { }
    }

    public boolean accepts(String check) {
        if (check == null) return false;
        return check.equals(label);
    }
    public Color getBackgroundColor() { return Theme.accentYellow; }
    public Color getTextColor() { return Color.white; }

    private boolean cacheSessions(int musicianid) { // false if musician doesn't exist
        musician.musicianId = musicianid;
        try {
            if (!albumCursor.findKeyWithMode(musician, 2)) {
                return false;
            }
        } catch (java.io.IOException e) {
            return false;
        }
        try {
            sessionCursor.findKeyWithMode(musician, 3);
        } catch (java.io.IOException e) {
            return false;
        }
        loadSessions();
        label = String.valueOf(musician.musicianId);
        return true;
    }

		public int getKind() {
				return musician.musicianId;
		}
		
		public String getName2() { return musician.getFullName(); }
    public boolean isLoaded() {
        String x = musician.lastName.toUpperCase(), y = musician.firstName.toUpperCase();
        try {
            if (sessionCursor.readNext(musician)) {
                label = String.valueOf(musician.musicianId);
                loadSessions();
                return true;
            } else {
                musician.lastName = x;
                musician.firstName = y;
                sessionCursor.findKeyWithMode(musician, 2);
                return false;
            }
        } catch (java.io.IOException e) {
            return false;
        }
    }
    public boolean isEmpty() {
        String x = musician.lastName.toUpperCase(), y = musician.firstName.toUpperCase();
        try {
            if (sessionCursor.readPrevious(musician)) {
                label = String.valueOf(musician.musicianId);
                loadSessions();
                return true;
            } else {
                musician.lastName = x;
                musician.firstName = y;
                sessionCursor.findKeyWithMode(musician, 2);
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
            if (!sessionNavigator.readRecord(sessionRef, musician.startRecord+which)) {
                return -1;
            }
        } catch (java.io.IOException e) {
            return -1;
        }
				if (alphaOrder) {
						return sessionRef.alphaRid;
				} else {
						return sessionRef.chronRid;
				}
    }
    public String getHelpText() { return "nav.musicianSessions"; }
    public String getTitle() { return "nav.musicianDetail"; }
    public String toString() {
        return "MusicianModel[" + getName2() + ",id=" + String.valueOf(getKind())
            + ",sessions=" + String.valueOf(getCount()) + "]";
    }
}
