/*
 * Builds, caches and reloads the result of a search that requires every named musician and tune to
 * appear on a session. The private constructor looks up each term through a name index. It turns
 * the term's entries in the musician or tune cross-reference table into lists of alphabetical and
 * chronological session record numbers, and concatenates the alphabetical ones into one array.
 * matchRids then keeps the numbers that occur once per term. Any lookup failure is written to
 * messages and empties the result. create appends each model to a static list, so reload can fetch
 * it by its one-based id and rerun loadSessions.
 */
import java.awt.Color;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import xbase.XbaseIndex;

/**
 * Maintain a list of session records matching a multi-musician search.
 *
 */
final class MultiSearchModel extends AuxModel {

	/** Access to the musician table, used to find sessions for a musician */
	private MusicianSessionTable musicianTable;
	/**
	 * musicianRecord and tuneRecord are scratch records refilled by every readRecord call, so
	 * their fields hold only the latest row read.
	 */
	private IdPair musicianRecord;
	private TuneRidFile tuneTable;
	private CellRange tuneRecord;
	/** Alphabetical session record numbers */
	private int[] alphaIds;
	/** Chronological session record numbers */
	private int[] chronIds;
	/** The search terms, joined with " & " */
	private String searchDetail;
	/**
	 * One-based position in searches, set by create, so reload(index) returns this same model.
	 */
	protected int index;
	/**
	 * Shared by all models. Code here only appends to it, so a model's position stays valid.
	 */
	private static Vector searches = new Vector<>();
	/** The ids of the musicians and tunes searched for, as keys. */
	private Hashtable searchedIds;
	/**
	 * Non-empty after construction means the result was discarded, with alphaIds and chronIds left
	 * empty.
	 */
	private String messages = "";

	@SuppressWarnings("unchecked")
	public static MultiSearchModel reload(int idx) {
		// idx is one-based: with three cached searches, reload(3) returns elementAt(2) and
		// reload(4) returns null.
		if (idx > searches.size()) {
			return null;
		}
		MultiSearchModel ss = (MultiSearchModel) searches.elementAt(idx-1);
	    // No index lookups are repeated; only loadSessions runs again over the stored rid arrays.
	    ss.loadSessions();
	    return ss;
	}
	
    /**
     * Does this musician record appear in the search list?
	 */
	public final boolean accepts(String key) {
		if (key == null)
			return false;
		// Keys are String.valueOf of musician ids and tune ids, both written into this one table.
		// The stored values are never read.
		return searchedIds.containsKey(key);
	}

	public final Color getHighlightTextColor() {
		return Color.white;
	}

	public final Color getHighlightColor() {
		return Color.lightGray;
	}
	
	
	public static MultiSearchModel create(String[] firstNames, String[] lastNames, String[] tunes) {
		MultiSearchModel ss = new MultiSearchModel(firstNames, lastNames, tunes);
		searches.addElement(ss);
		// Set after addElement, so index equals the model's one-based position in searches.
		ss.index = searches.size();
		return ss;
	}
	/**
	 * Create a MultiSearchModel object to hold a list of sessions from
	 * a multi-musician (or multi-tune) search.
	 * @param firstNames Array of musicians' first names.
	 * @param lastNames Array of musicians' last names.
	 * @param tunes Array of tune titles.
	 */
	@SuppressWarnings("unchecked")
	private MultiSearchModel(String[] firstNames, String[] lastNames, String[] tunes) {
		XbaseIndex musicianNames = null;
		XbaseIndex tuneNames = null;
		searchedIds = new Hashtable();
		Musician musician = new Musician();
		Tune tune = new Tune();
		musicianRecord = new IdPair();
		musicianTable = Theme.musicianSessionTable;
        tuneRecord = new CellRange();
        tuneTable = Theme.tuneRidFile;
        try {
        	musicianNames = Theme.musicianFile.openIndex("Name");
        	tuneNames = Theme.tuneFile.openIndex("Name");
        } catch (IOException e) {
        }
        // Counts terms that yielded sessions. matchRids keeps a rid only when it appears this many
        // times.
        int termCount = 0;
        // Receives each term's alphabetical rids end to end. alphaRids and chronRids hold a single
        // term's lists, which later fix the output order.
        int[] allRids = new int[0];
        int[] alphaRids = null;
        int[] chronRids = null;
        StringBuffer searchDetailBuf = new StringBuffer();
        String ambiguousNames = "";
        for (int i = 0; i < firstNames.length; i++) {
            // A row with both names empty is skipped silently. lastNames is indexed alongside
            // firstNames, so it must be at least as long.
            if (lastNames[i].length() == 0 && firstNames[i].length() == 0) {
            	continue;
            }
            try {
                musician.lastName = lastNames[i].trim().toUpperCase();
                musician.firstName = firstNames[i].trim().toUpperCase();
                // On success musician holds the first matching index entry. A miss adds a message,
                // which later empties the whole result.
                if (!musicianNames.findKeyWithMode(musician, 3)) {
                	messages += "Musician not found: " + musician.firstName + " " + musician.lastName + "\n";
                	continue;
                	}
	            if (searchDetailBuf.length() > 0) {
	            	searchDetailBuf.append(" & ");
	            }
	            String fullName = musician.getFullName();
	            searchDetailBuf.append(fullName);    
	            int matchCount = 0;
                int[] alphaMatches = new int[0];
                int[] chronMatches = new int[0];
                int alphaCount = 0;
                int chronCount = 0;
                // Walk every index entry carrying the same first and last name
                while (musician.lastName.equalsIgnoreCase(lastNames[i].trim()) &&
                	musician.getBaseName().equalsIgnoreCase(firstNames[i].trim()))
                {
                    // Each pass handles one index entry carrying this name. A matchCount above 1
                    // means several musicians share it.
                    matchCount++;
                    searchedIds.put(String.valueOf(musician.musicianId), this);
                    // Both arrays were trimmed to their counts at the end of the previous pass, so
                    // growing by this entry's sessionCount appends room right after the rids
                    // already kept.
                    alphaMatches = resize(alphaMatches, alphaMatches.length + musician.sessionCount);
                    chronMatches = resize(chronMatches, chronMatches.length + musician.sessionCount);
                    // Reads cross-reference rows startRecord through startRecord+sessionCount-1,
                    // each giving one alphabetical and one chronological rid.
                    for (int j = musician.startRecord; j < musician.startRecord + musician.sessionCount; j++) {
                    	musicianTable.readRecord(musicianRecord, j);
                        // From the second entry on, a rid may already have come from an earlier
                        // entry, so a full linear scan rejects any repeat; a rid 42 shared by two
                        // entries is stored once and logged.
                        if (matchCount > 1) {
                            int k;
                            for (k = 0; k < alphaCount && alphaMatches[k] != musicianRecord.alphaRid; k++)
                                ;
                            if (k >= alphaCount)
                                alphaMatches[alphaCount++] = musicianRecord.alphaRid;
                            else
                                log.fine((new StringBuffer("Duplicate rid ")).append(musicianRecord.alphaRid).toString());
                            int l;
                            for (l = 0; l < chronCount && chronMatches[l] != musicianRecord.chronRid; l++)
                                ;
                            if (l >= chronCount)
                                chronMatches[chronCount++] = musicianRecord.chronRid;
                            else
                                log.fine((new StringBuffer("Duplicate rid ")).append(musicianRecord.chronRid).toString());
                        } else {
                            // For the first entry only a repeat of the previous rid is dropped:
                            // 5,5,7 yields 5,7, but 5,7,5 keeps both fives.
                            if (alphaCount == 0 || alphaMatches[alphaCount - 1] != musicianRecord.alphaRid)
                                alphaMatches[alphaCount++] = musicianRecord.alphaRid;
                            if (chronCount == 0 || chronMatches[chronCount - 1] != musicianRecord.chronRid)
                                chronMatches[chronCount++] = musicianRecord.chronRid;
                        }
                        // The check avoids building the log string when fine logging is off.
                        if (log.isFineEnabled()) {
	                            log.fine((new StringBuffer("loading mus# ")).append(i).append(" musId ").append(musician.musicianId).append(" idx ").append(j).append(" rids ").append(musicianRecord.alphaRid).append("/").append(musicianRecord.chronRid).toString());
	                    }
                        }
                        // Trimming makes each length equal its count. Later code uses
                        // alphaMatches.length as the term's rid count.
                        if (alphaCount < alphaMatches.length)
                            alphaMatches = resize(alphaMatches, alphaCount);
                        if (chronCount < chronMatches.length)
                            chronMatches = resize(chronMatches, chronCount);
                        // Advances to the next index entry. The loop condition then compares its
                        // names with the searched ones, and the end of the index stops the walk.
                        if (!musicianNames.readNext(musician))
                            break;
                }
	            log.fine((new StringBuffer("Found ")).append(alphaMatches.length).append(" matches for ").append(firstNames[i]).append(" ").append(lastNames[i]).toString());
                 
                // Collected ambiguous names are shown only if the final result is non-empty.
                if (matchCount > 1) {
                    ambiguousNames = (new StringBuffer(ambiguousNames)).append(fullName).append("\n").toString();
                }
                // A name whose entries carry no sessions counts as not found and empties the
                // result.
                if (matchCount == 0 || alphaMatches.length == 0) {
	                messages += "Musician not found: " + (firstNames[i].trim() + " " + lastNames[i].trim()).trim() + "\n";
                	continue;
                }
                termCount++;
                int oldLen = allRids.length;
                allRids = resize(allRids, allRids.length + alphaMatches.length);
				System.arraycopy(alphaMatches, 0, allRids, oldLen, alphaMatches.length);
				// Only an unambiguous musician may supply the output order, and only the first
				// such term does.
				if (matchCount == 1 && alphaRids == null) {
                    alphaRids = new int[alphaMatches.length];
                    System.arraycopy(alphaMatches, 0, alphaRids, 0, alphaMatches.length);
    				chronRids = new int[chronMatches.length];
    				System.arraycopy(chronMatches, 0, chronRids, 0, chronMatches.length);
                }
            } catch (IOException e) {
                messages += "Error reading musician: " + firstNames[i].trim() + " " + e + "\n";
            }
        }
        // Tunes are processed after musicians, so an unambiguous musician's order takes precedence
        // over any tune's.
        for (int m = 0; m < tunes.length; m++) {
	        if (tunes[m].length() == 0) {
	        	continue;
	        }
	        tune.title = tunes[m].trim().toUpperCase();
	        try {
	            if (!tuneNames.findKeyWithMode(tune, 2)) {
	                messages += "Tune not found: " + tunes[m] + "\n";
	                continue;
	            }
	            if (searchDetailBuf.length() > 0) {
	            	searchDetailBuf.append(" & ");
	            }
	            searchDetailBuf.append(tune.title);    
	            searchedIds.put(String.valueOf(tune.tid), this);
                // tune.sessions is an upper bound; the arrays are trimmed below to the number of
                // rids kept.
                int[] alphaMatches = new int[tune.sessions];
                int[] chronMatches = new int [tune.sessions];
                int alphaCount = 0;
                int chronCount = 0;
				for (int n = tune.startRec; n < tune.startRec + tune.sessions; n++) {
                	tuneTable.readRecord(tuneRecord, n);
                    // Only a repeat of the immediately preceding rid is dropped, as for a
                    // single-entry musician.
                    if (alphaCount == 0 || alphaMatches[alphaCount - 1] != tuneRecord.alphaRid)
                        alphaMatches[alphaCount++] = tuneRecord.alphaRid;
                    if (chronCount == 0 || chronMatches[chronCount - 1] != tuneRecord.chronRid)
                        chronMatches[chronCount++] = tuneRecord.chronRid;
                    if (log.isFineEnabled()) {
	                            log.fine((new StringBuffer("loading tun# ")).append(m).append(" tunId ").append(tune.tid).append(" idx ").append(n).append(" rids ").append(tuneRecord.alphaRid).append("/").append(tuneRecord.chronRid).toString());
	                    }
				}
	            if (alphaCount < tune.sessions)
	                alphaMatches = resize(alphaMatches, alphaCount);
	            if (chronCount < tune.sessions)
	                chronMatches = resize(chronMatches, chronCount);
	            termCount++;
	            int oldLen = allRids.length;
	            allRids = resize(allRids, allRids.length + alphaMatches.length);
				System.arraycopy(alphaMatches, 0, allRids, oldLen, alphaMatches.length);
				// The first found tune sets the order only when no unambiguous musician already
				// has.
				if (alphaRids == null) {
	                alphaRids = new int[alphaMatches.length];
	                System.arraycopy(alphaMatches, 0, alphaRids, 0, alphaMatches.length);
					chronRids = new int[chronMatches.length];
					System.arraycopy(chronMatches, 0, chronRids, 0, chronMatches.length);
	            }
	            } catch (IOException e) {
	                messages += "Error reading tune: " + tunes[m] + " " + e + "\n";
	            }
        }
        searchDetail = searchDetailBuf.toString();
        // Any message discards the whole result without running matchRids. A message-free search
        // with no common session reports "No matching sessions".
        if (messages.length() > 0) {
            alphaIds = new int[0];
            chronIds = new int[0];
        } else if (matchRids(allRids, termCount, alphaRids, chronRids) == 0)
	        messages = "No matching sessions";
        // The ambiguity warning appears only when sessions were found.
        if (alphaIds.length > 0	&& ambiguousNames.length() > 0) {
			JOptionPane.showMessageDialog(null,
				"Warning: the following musician names\nmay match more than one person:\n" + ambiguousNames,
				"Multi-search", JOptionPane.WARNING_MESSAGE);
        }
        if (alphaIds.length > 0) {
            loadSessions();
        }
	}

	/**
	 * Sorts allRids in place and measures runs of equal values. Because each term contributes a
	 * rid once, a run as long as totalCount marks a session shared by all terms. Matches are then
	 * laid out in the order of alphaRids and chronRids. Returns the number placed in chronIds, or
	 * the set size when no order list exists.
	 */
	private int matchRids(int allRids[], int totalCount, int alphaRids[], int chronRids[]) {
        Arrays.sort(allRids);
        int prev = -1;
        int ridCount = 0;
        HashSet ridSet = new HashSet();
        for (int i = 0; i < allRids.length; i++) {
            if (allRids[i] == prev)
                ridCount++;
            else
                ridCount = 1;
            // Equality adds a rid once, when its run reaches totalCount. With totalCount 2 and
            // sorted [3,5,5,8], only 5 matches. With totalCount 0 nothing matches, since a run
            // starts at 1.
            if (ridCount == totalCount) {
                ridSet.add(new Integer(allRids[i]));
                log.fine((new StringBuffer("matched rid ")).append(allRids[i]).toString());
            }
            prev = allRids[i];
        }
        log.fine((new StringBuffer("total rids ")).append(allRids.length).append(" matched ").append(ridSet.size()).append(" alphaRids size ").append(alphaRids == null ? 0 : alphaRids.length).append(" cronRids size ").append(chronRids == null ? 0 : chronRids.length).toString());
        alphaIds = new int[ridSet.size()];
        chronIds = new int[ridSet.size()];
        if (ridSet.size() == 0)
            return 0;
        // With no order-supplying term, both arrays take the HashSet's iteration order, which is
        // unspecified.
        if (alphaRids == null) {
	        Iterator ridIter = ridSet.iterator();
	        for (int i = 0; ridIter.hasNext();)
	        {
	            alphaIds[i] = chronIds[i] = ((Integer) ridIter.next()).intValue();
	            i++;
	        }
        
	        return ridSet.size();
        }
        // Keeps matching rids in alphaRids order, skipping a value equal to the previously kept
        // one.
        int alphaCount = 0;
        int lastAlphaRid = -1;
        for (int m = 0; m < alphaRids.length; m++)
            if (ridSet.contains(new Integer(alphaRids[m])) && alphaRids[m] != lastAlphaRid) {
                log.fine((new StringBuffer("Found alpha rid ")).append(alphaRids[m]).toString());
                alphaIds[alphaCount++] = alphaRids[m];
                lastAlphaRid = alphaRids[m];
            }

        log.fine((new StringBuffer("Found ")).append(alphaCount).append(" alpha rids, total ").append(alphaRids.length).toString());
		int chronCount = 0;
		int lastChronRid = -1;
        // Keeps entries of chronRids found in the same ridSet, again skipping a repeat of the
        // previous kept value.
        for (int r = 0; r < chronRids.length; r++)
            if (ridSet.contains(new Integer(chronRids[r])) && chronRids[r] != lastChronRid) {
                chronIds[chronCount++] = chronRids[r];
                lastChronRid = chronRids[r];
            }

        log.fine((new StringBuffer("Found ")).append(chronCount).append(" cron rids, total ").append(chronRids.length).toString());
        return chronCount;
	}

	/**
	 * Copies the shorter of the two lengths, so shrinking truncates and growing pads with zeros.
	 */
	private static int[] resize(int[] a, int len) {
		int result[] = new int[len];
        System.arraycopy(a, 0, result, 0, Math.min(len, a.length));
        return result;
	}

    /**
     * Newline-separated lines, or "No matching sessions".
     */
    public final String getMessages() {
    	return messages;
    }

	/**
	 * @return The one-based position of this model among the cached searches.
	 */
	public final int getId() {
		return index;
	}

	public final String getName() {
		return searchDetail;
	}

	/**
	 * A search result has no neighbouring result, so stepping always reports failure.
	 */
	public final boolean next() {
		return false;
	}

	public final boolean previous() {
		return false;
	}

	public final JComponent getComponent() {
		return new SearchHeaderPanel(this);
	}

	/**
	 * chronIds is created with the same length, so either array bounds slot.
	 */
	public final int getCount() {
		return alphaIds.length;
	}

	/**
	 * slot is zero-based, and the array read follows the inherited alphaOrder flag.
	 */
	protected final synchronized int getRid(int slot) {
		if (alphaOrder) {
	        return alphaIds[slot];
		} else {
	        return chronIds[slot];
		}
	}

	public final String getSessionsHelpId() {
		return "nav.searchSessions";
	}

	public final String getDetailHelpId() {
		return "nav.searchDetail";
	}

	public final String toString() {
		return "MultiModel[" +
		",sessions=" + String.valueOf(getCount()) +
		",session0=" + sessions[0] +
		"]";
		}

}
