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
	private IdPair musicianRecord;
	private TuneRidFile tuneTable;
	private CellRange tuneRecord;
	/** Alphabetical session record numbers */
	private int[] alphaIds;
	/** Chronological session record numbers */
	private int[] chronIds;
	/** The search terms, joined with " & " */
	private String searchDetail;
	protected int sessionIndex;
	private static Vector sessions2 = new Vector<>();
	/** An unordered dictionary of the musicians represented in the list. */
	private Hashtable sessionsByKey;
	private String messages = "";

	@SuppressWarnings("unchecked")
	public static MultiSearchModel cacheSessions(int idx) {
		MultiSearchModel ss;
		if (idx > sessions2.size()) {
			return null;
		}
		ss = (MultiSearchModel) sessions2.elementAt(idx-1);
	    ss.loadSessions();
	    return ss;
	}
	
    /**
     * Does this musician record appear in the search list?
	 */
	public final boolean accepts(String key) {
		if (key == null)
			return false;
		return sessionsByKey.containsKey(key);
	}

	public final Color getBackgroundColor() {
		return Color.white;
	}

	public final Color getTextColor() {
		return Color.lightGray;
	}
	
	
	public static MultiSearchModel create(String[] names, String[] tags, String[] tunes) {
		MultiSearchModel ss = new MultiSearchModel(names, tags, tunes);
		sessions2.addElement(ss);
		ss.sessionIndex = sessions2.size();
		return ss;
	}
	/**
	 * Create a MultiSearchModel object to hold a list of sessions from
	 * a multi-musician (or multi-tune) search.
	 * @param names Array of musician names.
	 * @param tags Array of name suffixes.
	 * @param tunes Array of tune titles.
	 */
	@SuppressWarnings("unchecked")
	private MultiSearchModel(String[] names, String[] tags, String[] tunes) {
		XbaseIndex index = null;
		XbaseIndex index2 = null;
		sessionsByKey = new Hashtable();
		Musician musician = new Musician();
		Tune tune = new Tune();
		musicianRecord = new IdPair();
		musicianTable = Theme.musicianSessionTable;
        tuneRecord = new CellRange();
        tuneTable = Theme.tuneRidFile;
        try {
        	index = Theme.musicianFile.openIndex("Name");
        	index2 = Theme.tuneFile.openIndex("Name");
        } catch (IOException e) {
        }
        int musicianCount = 0;
        int[] ridArray2 = new int[0];
        int[] alphaRids = null;
        int[] chronRids = null;
        StringBuffer searchDetailBuf = new StringBuffer();
        String multiHits = "";
        for (int i = 0; i < names.length; i++) {
            if (tags[i].length() == 0 && names[i].length() == 0) {
            	continue;
            }
            try {
                musician.lastName = tags[i].trim().toUpperCase();
                musician.firstName = names[i].trim().toUpperCase();
                if (!index.findKeyWithMode(musician, 3)) {
                	messages += "Musician not found: " + musician.firstName + " " + musician.lastName + "\n";
                	continue;
                	}
	            if (searchDetailBuf.length() > 0) {
	            	searchDetailBuf.append(" & ");
	            }
	            String str = musician.getFullName();
	            searchDetailBuf.append(str);    
	            int miniHits = 0;
                int[] ridArray3 = new int[0];
                int[] ridArray4 = new int[0];
                int ridCount = 0;
                int ridCount2 = 0;
                // Walk every index entry carrying the same first and last name
                while (musician.lastName.equalsIgnoreCase(tags[i].trim()) &&
                	musician.getBaseName().equalsIgnoreCase(names[i].trim()))
                {
                    miniHits++;
                    sessionsByKey.put(String.valueOf(musician.musicianId), this);
                    ridArray3 = resize(ridArray3, ridArray3.length + musician.sessionCount);
                    ridArray4 = resize(ridArray4, ridArray4.length + musician.sessionCount);
                    for (int j = musician.startRecord; j < musician.startRecord + musician.sessionCount; j++) {
                    	musicianTable.readRecord(musicianRecord, j);
                        if (miniHits > 1) {
                            int k;
                            for (k = 0; k < ridCount && ridArray3[k] != musicianRecord.alphaRid; k++)
                                ;
                            if (k >= ridCount)
                                ridArray3[ridCount++] = musicianRecord.alphaRid;
                            else
                                log.fine((new StringBuffer("Duplicate rid ")).append(musicianRecord.alphaRid).toString());
                            int l;
                            for (l = 0; l < ridCount2 && ridArray4[l] != musicianRecord.chronRid; l++)
                                ;
                            if (l >= ridCount2)
                                ridArray4[ridCount2++] = musicianRecord.chronRid;
                            else
                                log.fine((new StringBuffer("Duplicate rid ")).append(musicianRecord.chronRid).toString());
                        } else {
                            if (ridCount == 0 || ridArray3[ridCount - 1] != musicianRecord.alphaRid)
                                ridArray3[ridCount++] = musicianRecord.alphaRid;
                            if (ridCount2 == 0 || ridArray4[ridCount2 - 1] != musicianRecord.chronRid)
                                ridArray4[ridCount2++] = musicianRecord.chronRid;
                        }
                        if (log.isFineEnabled()) {
	                            log.fine((new StringBuffer("loading mus# ")).append(i).append(" musId ").append(musician.musicianId).append(" idx ").append(j).append(" rids ").append(musicianRecord.alphaRid).append("/").append(musicianRecord.chronRid).toString());
	                    }
                        }
                        if (ridCount < ridArray3.length)
                            ridArray3 = resize(ridArray3, ridCount);
                        if (ridCount2 < ridArray4.length)
                            ridArray4 = resize(ridArray4, ridCount2);
                        if (!index.readNext(musician))
                            break;
                }
	            log.fine((new StringBuffer("Found ")).append(ridArray3.length).append(" matches for ").append(names[i]).append(" ").append(tags[i]).toString());
                 
                if (miniHits > 1) {
                    multiHits = (new StringBuffer(multiHits)).append(str).append("\n").toString();
                }
                if (miniHits == 0 || ridArray3.length == 0) {
	                messages += "Musician not found: " + (names[i].trim() + " " + tags[i].trim()).trim() + "\n";
                	continue;
                }
                musicianCount++;
                int oldLen = ridArray2.length;
                ridArray2 = resize(ridArray2, ridArray2.length + ridArray3.length);
				System.arraycopy(ridArray3, 0, ridArray2, oldLen, ridArray3.length);
				if (miniHits == 1 && alphaRids == null) {
                    alphaRids = new int[ridArray3.length];
                    System.arraycopy(ridArray3, 0, alphaRids, 0, ridArray3.length);
    				chronRids = new int[ridArray4.length];
    				System.arraycopy(ridArray4, 0, chronRids, 0, ridArray4.length);
                }
            } catch (IOException e) {
                messages += "Error reading musician: " + names[i].trim() + " " + e + "\n";
            }
        }
        for (int m = 0; m < tunes.length; m++) {
	        if (tunes[m].length() == 0) {
	        	continue;
	        }
	        tune.title = tunes[m].trim().toUpperCase();
	        try {
	            if (!index2.findKeyWithMode(tune, 2)) {
	                messages += "Tune not found: " + tunes[m] + "\n";
	                continue;
	            }
	            if (searchDetailBuf.length() > 0) {
	            	searchDetailBuf.append(" & ");
	            }
	            searchDetailBuf.append(tune.title);    
	            sessionsByKey.put(String.valueOf(tune.tid), this);
                int[] ridArray3 = new int[tune.sessions];
                int[] ridArray4 = new int [tune.sessions];
                int ridCount = 0;
                int ridCount2 = 0;
				for (int n = tune.startRec; n < tune.startRec + tune.sessions; n++) {
                	tuneTable.readRecord(tuneRecord, n);
                    if (ridCount == 0 || ridArray3[ridCount - 1] != tuneRecord.alphaRid)
                        ridArray3[ridCount++] = tuneRecord.alphaRid;
                    if (ridCount2 == 0 || ridArray4[ridCount2 - 1] != tuneRecord.chronRid)
                        ridArray4[ridCount2++] = tuneRecord.chronRid;
                    if (log.isFineEnabled()) {
	                            log.fine((new StringBuffer("loading tun# ")).append(m).append(" tunId ").append(tune.tid).append(" idx ").append(n).append(" rids ").append(tuneRecord.alphaRid).append("/").append(tuneRecord.chronRid).toString());
	                    }
				}
	            if (ridCount < tune.sessions)
	                ridArray3 = resize(ridArray3, ridCount);
	            if (ridCount2 < tune.sessions)
	                ridArray4 = resize(ridArray4, ridCount2);
	            musicianCount++;
	            int oldLen = ridArray2.length;
	            ridArray2 = resize(ridArray2, ridArray2.length + ridArray3.length);
				System.arraycopy(ridArray3, 0, ridArray2, oldLen, ridArray3.length);
				if (alphaRids == null) {
	                alphaRids = new int[ridArray3.length];
	                System.arraycopy(ridArray3, 0, alphaRids, 0, ridArray3.length);
					chronRids = new int[ridArray4.length];
					System.arraycopy(ridArray4, 0, chronRids, 0, ridArray4.length);
	            }
	            } catch (IOException e) {
	                messages += "Error reading tune: " + tunes[m] + " " + e + "\n";
	            }
        }
        searchDetail = searchDetailBuf.toString();
        if (messages.length() > 0) {
            alphaIds = new int[0];
            chronIds = new int[0];
        } else if (matchRids(ridArray2, musicianCount, alphaRids, chronRids) == 0)
	        messages = "No matching sessions";
        if (alphaIds.length > 0	&& multiHits.length() > 0) {
			JOptionPane.showMessageDialog(null,
				"Warning: the following musician names\nmay match more than one person:\n" + multiHits,
				"Multi-search", JOptionPane.WARNING_MESSAGE);
        }
        if (alphaIds.length > 0) {
            loadSessions();
        }
	}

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
        if (alphaRids == null) {
	        Iterator ridIter = ridSet.iterator();
	        for (int i = 0; ridIter.hasNext();)
	        {
	            alphaIds[i] = chronIds[i] = ((Integer) ridIter.next()).intValue();
	            i++;
	        }
        
	        return ridSet.size();
        }
        int alphaCount = 0;
        int ridLast2 = -1;
        for (int m = 0; m < alphaRids.length; m++)
            if (ridSet.contains(new Integer(alphaRids[m])) && alphaRids[m] != ridLast2) {
                log.fine((new StringBuffer("Found alpha rid ")).append(alphaRids[m]).toString());
                alphaIds[alphaCount++] = alphaRids[m];
                ridLast2 = alphaRids[m];
            }

        log.fine((new StringBuffer("Found ")).append(alphaCount).append(" alpha rids, total ").append(alphaRids.length).toString());
		int nextDestLand = 0;
		int ridLast3 = -1;
        for (int r = 0; r < chronRids.length; r++)
            if (ridSet.contains(new Integer(chronRids[r])) && chronRids[r] != ridLast3) {
                chronIds[nextDestLand++] = chronRids[r];
                ridLast3 = chronRids[r];
            }

        log.fine((new StringBuffer("Found ")).append(nextDestLand).append(" cron rids, total ").append(chronRids.length).toString());
        return nextDestLand;
	}

	private static int[] resize(int[] a, int len) {
		int result[] = new int[len];
        System.arraycopy(a, 0, result, 0, Math.min(len, a.length));
        return result;
	}

    public final String loadRequests() {
    	return messages;
    }

	/**
	 * @return The one-based position of this model among the cached searches.
	 */
	public final int getKind() {
		return sessionIndex;
	}

	public final String getName2() {
		return searchDetail;
	}

	public final boolean isLoaded() {
		return false;
	}

	public final boolean isEmpty() {
		return false;
	}

	public final JComponent getComponent() {
		return new SearchHeaderPanel(this);
	}

	public final int getCount() {
		return alphaIds.length;
	}

	protected final synchronized int getRid(int slot) {
		if (alphaOrder) {
	        return alphaIds[slot];
		} else {
	        return chronIds[slot];
		}
	}

	public final String getHelpText() {
		return "nav.searchSessions";
	}

	public final String getTitle() {
		return "nav.searchDetail";
	}

	public final String toString() {
		return "MultiModel[" +
		",sessions=" + String.valueOf(getCount()) +
		",session0=" + sessions[0] +
		"]";
		}

}
