import java.awt.Color;
import java.io.IOException;

import javax.swing.JComponent;

import xbase.XbaseIndex;

/**
 * Model for the sessions of one leader.
 */

public final class LeaderModel extends AuxModel
{
    private Leader leader;
    private XbaseIndex nameIndex;
    private XbaseIndex lidIndex;
    private int loadedSessions;

    /**
     * If the lid is not found, findLeader returns early and no sessions are loaded.
     */
    public LeaderModel(int lid)
    {
        initialize();
        findLeader(lid);
    }

    private void initialize()
    {
        log.fine("new LeaderModel");
        leader = new Leader();
        try
        {
            nameIndex = Theme.leaderTable.openIndex("Name");
            lidIndex = Theme.leaderTable.openIndex("Lid");
        }
        catch (IOException x)
        {
        }
        // -1 marks that loadAllSessions has not started. That method resets it to 0 and counts up.
        loadedSessions = -1;
    }

    public final int getId()
    {
        return leader.lid;
    }

    public final String getName()
    {
        return leader.getFullName();
    }

    public final String getLocation()
    {
        return leader.location;
    }

    public final String getNotes()
    {
        return leader.notes;
    }

    // Looks up the leader by lid, positions the name index on it and loads its sessions.
    private boolean findLeader(int lid)
    {
        boolean foundLeader;

        leader.lid = lid;
        try
        {
            foundLeader = lidIndex.findKeyWithMode(leader, 2);
            if (!foundLeader) return false;
        }
        catch (IOException x)
        {
            return false;
        }
        // Names are upper-cased before they become the key for the name index lookup below.
        leader.lastName = leader.lastName.toUpperCase();
        leader.firstName = leader.firstName.toUpperCase();

        try
        {
            nameIndex.findKeyWithMode(leader, 3);
        }
        catch (IOException x2)
        {
            return false;
        }

        loadSessions();                  // Load first batch
        return true;
    }

    public final int getCount()
    {
        return leader.sessionCount;
    }

    public final boolean next()
    {
        // readNext overwrites leader. The current names are kept so that at the end of the index
        // the name index is re-sought, leaving the model on the same leader.
        String saveLast = leader.lastName.toUpperCase();
        String saveFirst = leader.firstName.toUpperCase();
        try
        {
            boolean answer = nameIndex.readNext(leader);
            if (!answer)
            {
                leader.lastName = saveLast;
                leader.firstName = saveFirst;
                nameIndex.findKeyWithMode(leader, 2); // Restore moved position
                return false;
            }
            loadSessions();
            return true;
        }
        catch (IOException x)
        {
            return false;
        }
    }

    public final boolean previous()
    {
        // Same restore as in next, for the start of the index.
        String saveLast = leader.lastName.toUpperCase();
        String saveFirst = leader.firstName.toUpperCase();
        try
        {
            boolean answer = nameIndex.readPrevious(leader);
            if (!answer)
            {
                leader.lastName = saveLast;
                leader.firstName = saveFirst;
                nameIndex.findKeyWithMode(leader, 2); // Restore moved position
                return false;
            }
            loadSessions();
            return true;
        }
        catch (IOException x)
        {
            return false;
        }
    }

    /**
     * Returns the position of the session with this rid, or -1. The first pass reads the rid
     * field; the second calls getRid() on each session for cases the field check misses.
     */
    public final int indexOfRid(int rid)
    {
        for (int i=0; i < sessions.length; i++)
        {
            if (sessions[i].rid == rid)
            {
                return i;
            }
        }

        // Second pass: ask each session for its rid.
        for (int i=0; i < sessions.length; i++)
        {
            int currRid = sessions[i].getRid();
            threadLog.fine(new StringBuffer().append("MSessionArea.findRid idx ").append(i).append(" found ").append(currRid).toString());
            if (currRid == rid)
            {
                return i;
            }
        }

        threadLog.fine("MSessionArea.findRid didn't find rid");
        return -1;
    }

    /**
     * Thread body. Every loop checks stopRequested, so a stop returns early and later sessions
     * keep their earlier contents.
     */
    public final void run()
    {
        threadLog.fine("LeaderModel.run");
        loadAllSessions();
    }

    private void loadAllSessions()
    {
        // Key with this lid and empty date fields, used to position the Lid index on this leader's
        // sessions.
        Album a = new Album();
        a.lid = leader.lid;
        a.year = "";
        a.month = "";
        a.day = "";
        loadedSessions = 0;

        try
        {
            // Get sessions for this leader
            XbaseIndex sessionTableLid = Theme.sessionTable.openIndex("Lid");
            sessionTableLid.findKeyWithMode(a, 3);
            // Stops at the first record of another leader, when sessions is full, or at end of
            // file.
            while (a.lid == leader.lid && loadedSessions < sessions.length)
            {
                if (stopRequested)
                {
                    return;
                }
                else if (log.isFineEnabled())
                {
                    log.fine(new StringBuffer().append("loading session ").append(loadedSessions).append(": ").append(a).toString());
                }


                sessions[loadedSessions].setDetails(-1, a.rid, a.session, a.title,
                            a.group, a.getDisplayText(), (a.hasNote ? Theme.noteFile.getNote(a.id) : ""),
                            a.year, a.month, a.day, null, a.carry);
                sessions[loadedSessions].setMarked(false);
                loadedSessions++;

                boolean answer = sessionTableLid.readNext(a);
                if (!answer)
                {
                    log.fine("LeaderModel: EOF");
                    break;
                }
            }

            // Fills musician lists and then tune lists four sessions at a time, so early rows get
            // both lists before later rows start. With 10 sessions the batches are 0-3, 4-7 and
            // 8-9.
            final int CURSOR_REFRESH = 4;
            for (int j=0; j < getCount(); j += CURSOR_REFRESH)
            {
                // Musician lists for this batch
                for (int i = j; i < j + CURSOR_REFRESH && i < getCount(); i++)
                {
                    if (stopRequested)
                    {
                        return;
                    }

                    MusicianList musicianList = new MusicianList(sessions[i].getRid(), sessions[i].isMarked());
                    sessions[i].setMusicianList(musicianList);
                }

                // Tune lists for this batch
                for (int i = j; i < j + CURSOR_REFRESH && i < getCount(); i++)
                {
                    if (stopRequested)
                    {
                        return;
                    }

                    TuneList tuneList = new TuneList(sessions[i].getRid());
                    sessions[i].setTuneList(tuneList);
                }
            }

        }
        catch (IOException x)
        {
            // Failures end the load and are printed to System.out; the done message below is still
            // logged.
            System.out.println("LeaderModel exception");
            x.printStackTrace();
        }
        catch (OutOfMemoryError x)
        {
            System.out.println("LeaderModel memory error");
            x.printStackTrace();
        }

        threadLog.fine("LeaderModel.run done");
    }

    public final String getSelectionText()
    {
        // Returns null when nothing is selected. Otherwise it returns a name header, with the
        // location in parentheses when non-empty, then each selected session's text in index
        // order.
        int max = selectionModel.getMaxSelectionIndex();
        if (max == -1)
        {
            return null;
        }
        else
        {
            String selectedText;
            if (getLocation().length() > 0)
            {
                selectedText = new StringBuffer().append(getName()).append(" (").append(getLocation()).append(")\n").toString();
            }
            else
            {
                selectedText = new StringBuffer().append(getName()).append("\n").toString();
            }

            for (int i=selectionModel.getMinSelectionIndex(); i <= max; i++)
            {
                if (selectionModel.isSelectedIndex(i))
                {
                    selectedText = new StringBuffer().append(selectedText).append(sessions[i].getText()).toString();
                }
            }
            return selectedText;
        }
    }

    public final javax.swing.JComponent getComponent()
    {
        return new LeaderHeader(this);
    }

    public final String toString()
    {
        return new StringBuffer().append("LeaderModel[").append(getName()).append(",").append(String.valueOf(getCount())).append("]").toString();
    }

    public final void requestSession(int i)
    {
        // Sessions within three of those already loaded are left to the background load.
        if (i < (loadedSessions + 3))
        {
            return;
        }

        // Looks up an estimated rid: a first rid of 500 and i of 20 give 700. The session is
        // filled only if that exact rid exists; otherwise, or on an IOException, it is left
        // unchanged.
        int rid = sessions[0].getRid() + (i * 10);

        Album a = new Album();
        try
        {
            XbaseIndex ridIndex = Theme.sessionTable.openIndex("Rid");
            a.rid = rid;
            boolean found = ridIndex.findKeyWithMode(a, 2);
            if (found)
            {
                sessions[i].setDetails(-1, a.rid, a.session, a.title,
                            a.group, a.getDisplayText(), (a.hasNote ? Theme.noteFile.getNote(a.id) : ""),
                            a.year, a.month, a.day, null, a.carry);
                sessions[i].setMarked(false);
            }
        }
        catch (IOException x)
        {
        }
    }

    public final boolean accepts(String s)
    {
        return false;
    }

    public final Color getHighlightTextColor()
    {
        return Theme.linkBlue;
    }

    public final Color getHighlightColor()
    {
        return Color.white;
    }

    protected final synchronized int getRid(int i)
    {
        return sessions[i].getRid();
    }

    public final String getSessionsHelpId()
    {
        return "nav.leaderSessions";
    }

    public final String getDetailHelpId()
    {
        return "nav.leaderDetail";
    }
}
