import java.awt.Color;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;

import xbase.XbaseIndex;

// Manages the list of sessions matching a word search
final class WordSearchModel extends AuxModel {
    private int[] matchRecs;
    private String queryText;
    private static Vector instances = new Vector();
    private WordSearch wordIndex;
    private WordSearchIndex sessionIndex;
    private Hashtable searchedWords;

    /**
     * Ids are 1-based positions in instances, as handed out by create.
     */
    public static WordSearchModel reload(int id) {
        if (id > instances.size()) return null;
        WordSearchModel model = (WordSearchModel)instances.elementAt(id - 1);
        model.loadSessions();
        return model;
    }

    public final boolean accepts(String group) {
        if (group == null) return false;
        // Keys are the normalized words looked up by searchWord, including those that found
        // nothing.
        return searchedWords.containsKey(group);
    }

    public final Color getHighlightTextColor() {return Color.black;}
    public final Color getHighlightColor() {return Color.lightGray;}
    public static WordSearchModel create(String query, boolean[] kinds) {
        WordSearchModel model = new WordSearchModel(query, kinds);
        instances.addElement(model);
        // index is the 1-based position just added, so reload(index) finds this model again.
        model.index = instances.size();
        return model;
    }

    private WordSearchModel(String query, boolean[] kinds) {
        this.wordIndex = Theme.searchWordFile;
        this.sessionIndex = Theme.searchHitFile;
        this.searchedWords = new Hashtable();

        // Parse the query into separate word groups and search each
        WordGroup[] groups = parseQuery(query.toLowerCase());
        XbaseIndex wordCursor = null;
        try {
            // Open the index on words
            wordCursor = wordIndex.openIndex("word");

            // Search each group and keep track of the hits for each group
            WordList[] sets = new WordList[groups.length];
            int[][] hitGroups = new int[groups.length][];
            short[][] scoreGroups = new short[groups.length][];
            queryText = "";
            String separator = "";
            for (int i = 0; i < groups.length; i++) {
                sets[i] = searchGroup(groups[i], wordCursor, kinds);
                if (log.isFineEnabled()) {
                    log.fine(groups[i].toString());
                    log.fine(sets[i].toString());
                }
                hitGroups[i] = sets[i].rids;
                scoreGroups[i] = sets[i].scores;
                // queryText joins the group labels, e.g. blue OR green "so what".
                queryText += (separator + sets[i].word);
                separator = " ";
            }

            // Now intersect the groups. If there is only one group, intersect gets all its words as a match
            matchRecs = intersect(hitGroups, scoreGroups, false);
        } catch (IOException ex) {
            System.err.println("Word search IO error: " + ex.getMessage());
            matchRecs = new int[0];
        }
        log.fine("Search matches: " + matchRecs.length);
        loadSessions();
        wordIndex.registerIndex(wordCursor);
    }

    // A group of words that are either ORed together or form a quoted phrase
    static final class WordGroup {
        static final int SINGLE_WORDS = 1, QUOTED_PHRASE = 2;
        int kind;
        Vector words = new Vector();

        WordGroup(int kind) {this.kind = kind;}

        public final void add(String word) {
            // A word that normalizes to null is dropped.
            String indexWord = SearchWord.normalize(word);
            if (indexWord != null) words.addElement(indexWord);
        }

        public final String toString() {
            String text = "WordGroup[type=" + (kind == SINGLE_WORDS ? "OR" : "PHRASE");
            for (int i = 0; i < words.size(); i++) text += "," + words.elementAt(i);
            return text + "]";
        }
    }

    // Break the query into word groups separated by "and"
    private WordGroup[] parseQuery(String query) {
        final int PARSING_WORDSEP = 1, PARSING_QUOTESTRING = 2, PARSING_OR = 3;

        Vector groups = new Vector();
        // Spaces come back as tokens and are skipped, so runs of spaces do no harm.
        StringTokenizer st = new StringTokenizer(query, " ", true);
        int state = PARSING_WORDSEP;
        String quote = null;
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            if (token.equals(" ")) continue;
            switch (state) {
            case PARSING_WORDSEP:
                // "blue or green" makes one OR group; "blue green" makes two groups that must both
                // match. After a phrase or at the start, "or" goes on to the checks below.
                if (token.equals("or") && groups.size() > 0 && ((WordGroup)groups.lastElement()).kind == WordGroup.SINGLE_WORDS) state = PARSING_OR;
                else if (token.equals("and")) ;
                else if (token.charAt(0) == '\'' || token.charAt(0) == '"') {
                    // Only the same quote mark ends the phrase.
                    quote = token.substring(0, 1);
                    boolean closed = token.length() > 1 && token.endsWith(quote);   // a one-word phrase
                    WordGroup group = new WordGroup(WordGroup.QUOTED_PHRASE);
                    if (token.length() > 0) {
                        String word = token.substring(1, closed ? token.length() - 1 : token.length());
                        if (SearchWord.isIndexable(word)) group.add(word);
                    }
                    groups.addElement(group);
                    state = closed ? PARSING_WORDSEP : PARSING_QUOTESTRING;
                }
                else if (SearchWord.isIndexable(token)) {
                    WordGroup group = new WordGroup(WordGroup.SINGLE_WORDS);
                    group.add(token);
                    groups.addElement(group);
                }
                break;
            case PARSING_QUOTESTRING:
                // The word before the closing quote joins the phrase; a lone quote mark adds
                // nothing.
                if (token.endsWith(quote)) {
                    if (token.length() > 1) {
                        String word = token.substring(0, token.length() - 1);
                        if (SearchWord.isIndexable(word)) ((WordGroup)groups.lastElement()).add(word);
                    }
                    state = PARSING_WORDSEP;
                }
                else if (SearchWord.isIndexable(token)) ((WordGroup)groups.lastElement()).add(token);
                break;
            case PARSING_OR:
                // The token after "or" is always used up, even when it is not indexable.
                if (SearchWord.isIndexable(token)) ((WordGroup)groups.lastElement()).add(token);
                state = PARSING_WORDSEP;
                break;
            }
        }

        // a group whose words were all left out (stop words, lone marks) searches for nothing
        for (int i = groups.size() - 1; i >= 0; i--)
            if (((WordGroup)groups.elementAt(i)).words.isEmpty()) groups.removeElementAt(i);

        WordGroup[] g = new WordGroup[groups.size()];
        groups.copyInto(g);
        return g;
    }

    // Search the index for the words in a group, return the results
    private WordList searchGroup(WordGroup group, XbaseIndex wordCursor, boolean[] kinds) throws IOException {
        WordList set = new WordList();
        String label = "";

        int wordCount = group.words.size();
        if (wordCount > 0) switch (group.kind) {
        case WordGroup.SINGLE_WORDS:
            // Word in WordGroup is ORed with other word matches, use sort() to order hits
            WordList[] sets = new WordList[wordCount];
            int length = 0;
            String separator = "";
            for (int i = 0; i < wordCount; i++) {
                String word = (String)group.words.elementAt(i);
                sets[i] = searchWord(word, wordCursor, kinds);
                // Total hits over all ORed words; one record can appear more than once.
                length += sets[i].rids.length;
                label += separator + word;
                separator = " OR ";
            }
            // A single word keeps its own list, which is already sorted.
            if (wordCount == 1) set = sets[0];
            else {
                // Combine the sets of hit records
                set.rids = new int[length];
                set.scores = new short[length];
                int start = 0;
                for (int i = 0; i < wordCount; i++) {
                    System.arraycopy(sets[i].rids, 0, set.rids, start, sets[i].rids.length);
                    System.arraycopy(sets[i].scores, 0, set.scores, start, sets[i].scores.length);
                    start += sets[i].rids.length;
                }
                // Each word's list is sorted alone, so the joined list is sorted again for
                // intersect's ascending walk.
                set.sort();
            }
            break;
        case WordGroup.QUOTED_PHRASE:
            // Words in a WordGroup are in a phrase, they must be adjacent in hits of the recordings
            label = "\"";
            separator = "";
            int[][] hits = new int[wordCount][];
            short[][] scores = new short[wordCount][];
            for (int i = 0; i < wordCount; i++) {
                String word = (String)group.words.elementAt(i);
                WordList wordHits = searchWord(word, wordCursor, kinds);
                hits[i] = wordHits.rids;
                scores[i] = wordHits.scores;
                label += separator + word;
                separator = " ";
            }
            label += "\"";
            set.rids = intersect(hits, scores, true);
            // A phrase result carries all-zero scores.
            set.scores = new short[set.rids.length];
            break;
        }

        // Fill in the label for this WordList
        set.word = label;
        return set;
    }

    // Searches for a single word
    private WordList searchWord(String word, XbaseIndex wordCursor, boolean[] kinds) throws IOException {
        SearchWord entry = new SearchWord();
        SearchHit hit = new SearchHit();
        WordList result = new WordList();
        result.word = word;
        // Recorded even when the word is not found, so accepts still reports it.
        searchedWords.put(word, this);
        result.rids = new int[0];
        result.scores = new short[0];

        entry.word = word;
        // An absent word returns empty lists.
        if (!wordCursor.findKeyWithMode(entry, 2)) return result;
        int k = 0;
        do {
            log.fine("Found word " + entry.word + " sessions " + entry.sessionCount + " startRec " + entry.startRecord);
            // Grown by the full session count, then cut back to k after the kinds filter. 10
            // sessions with 4 of enabled kinds adds 10 slots and keeps 4.
            result.rids = resizeInts(result.rids, result.rids.length + entry.sessionCount);
            result.scores = resizeShorts(result.scores, result.scores.length + entry.sessionCount);
            for (int n = 0; n < entry.sessionCount; n++) {
                sessionIndex.readRecord(hit, entry.startRecord + n);
                // kinds must have an entry for every hit type read.
                if (kinds[hit.type]) {
                    result.rids[k] = hit.rid;
                    // score combines the word position and the record type
                    result.scores[k] = (short)(hit.wordNumber + hit.type * 1000);
                    k++;
                }
            }
            result.rids = resizeInts(result.rids, k);
            result.scores = resizeShorts(result.scores, k);

            // repeat until keys change
        } while (wordCursor.readNext(entry) && entry.word.equals(word));
        // Sorted so intersect can walk it in ascending rid order.
        result.sort();
        return result;
    }

   /**
    * Each list must be sorted ascending with rids below 999999999, the end sentinel. Returns the
    * rids present in every list, in ascending order. With phrase set, it keeps only records where
    * the words appear in order.
    */
   private int[] intersect(int[][] rids, short[][] scores, boolean phrase) {
      int gotSet; int[] hits = new int[rids.length]; int[] hitPos = new int[rids.length]; int[] hitStart = new int[rids.length];

      // point at them first hits for all lists
      int shortest = Integer.MAX_VALUE;
      for (int j = 0; j < rids.length; j++) {
         // An empty list means no match.
         if (rids[j].length == 0) return new int[0]; // an empty list means no match
         hits[j] = rids[j][0];
         shortest = Math.min(rids[j].length, shortest);
       }

      // prepare to collect matching records
      int keyCount = 0;
      // No lists at all gives no keys and an empty result.
      if (shortest == Integer.MAX_VALUE) shortest = 0;
      // A match must be in the shortest list, so it bounds the match count.
      MatchKey[] keys = new MatchKey[shortest];

      // do the hits intersect
      while (true) {

         // find the lowest value for this pass
         int current = 999999999;
         for (int j = 0; j < rids.length; j++) if (rids[j] != null && hits[j] < current) current = hits[j];

         // if it is the sentinel, then we are done
         if (current == 999999999) {
            if (keyCount > 0) Arrays.sort(keys, 0, keyCount - 1);
            // This also writes the matchRecs field; the constructor's final intersect call sets
            // the value that remains.
            matchRecs = new int[keyCount];
            for (int n = 0; n < matchRecs.length; n++) {
               log.fine("Match " + n + " rid " + keys[n].rid + " score " + keys[n].score);
               matchRecs[n] = keys[n].rid;
               }
            log.fine("Search matches: " + matchRecs.length);
            return matchRecs;
            }

         // save pointers to matched hits for possible word order checking
         for (int j = 0; j < hitPos.length; j++) hitStart[j] = hitPos[j];

         // advance each hit list until it passes the current value
         gotSet = 0;
         for (int j = 0; j < rids.length; j++) {
            if (hits[j] == current) {
               while (hits[j] == current) if (hitPos[j] < rids[j].length - 1) hits[j] = rids[j][++hitPos[j]];
                  else { hits[j] = 999999999; hitPos[j]++; }
               gotSet++;
               }
         }

         // if all the lists point at the same value, we match
         if (gotSet == rids.length) {

            // if doing a phrase search, do a confirming run to match records based on word order
            if (phrase) {

               // get the list of hits between old and new postions for all words in group
               int hitCount = 0;
               // Total entries for this record across all words of the phrase.
               for (int j = 0; j < hitPos.length; j++) hitCount += hitPos[j] - hitStart[j];
               OrderedHit[] newHits = new OrderedHit[hitCount];

               // load the words into the hit array
               hitCount = 0;
               for (int j = 0; j < rids.length; j++) while (hitStart[j] < hitPos[j]) newHits[hitCount++] = new OrderedHit(j, scores[j][hitStart[j]++]);

               // sort them by score value
               Arrays.sort(newHits);

               for (int p = 0; p <= newHits.length - rids.length; p++) {

                  // if they match, the success, quick exit
                  boolean match = true;
                  // Word j must sit at the first word's score plus j. "so" at 1004 and "what" at
                  // 1005 match.
                  for (int j = 1; j < rids.length && match; j++) if (newHits[p + j].list != newHits[p].list + j || newHits[p + j].value != newHits[p].value + j) match = false;
                  if (match) {
                     // Keys arrive in ascending rid order, one per record; break skips later
                     // places in the same record.
                     keys[keyCount++] = new MatchKey(current);
                     break;
                  }
               }
            } else {
               if (keyCount >= keys.length) log.fine("Match problem: shortest " + shortest + " cnt " + keyCount);
               keys[keyCount++] = new MatchKey(current);
            }
         }
      }
   }

   final class MatchKey implements Comparable {
      int rid;
      int score;
      public MatchKey(int arid) {rid = arid;}
      public final int compareTo(Object item) {return rid - ((MatchKey)item).rid;}
    }

   /**
    * The same length returns the same array. A smaller size truncates; a larger one pads with
    * zeros.
    */
   private static final int[] resizeInts(int[] items, int size) {
      if (items.length == size) return items;
      int[] result = new int[size];
      System.arraycopy(items, 0, result, 0, Math.min(items.length, size));
      return result;
    }

   private static final short[] resizeShorts(short[] items, int size) {
      if (items.length == size) return items;
      short[] result = new short[size];
      System.arraycopy(items, 0, result, 0, Math.min(items.length, size));
      return result;
    }

    public final int getId() {return index;}
    public final String getName() {return queryText;}
    public final boolean next() {return false;}
    public final boolean previous() {return false;}
    public final JComponent getComponent() {
        AlignedLabel result = new AlignedLabel("Search: " + getName(), "", Theme.okGreen);
        return result;
    }

    public final int getCount() {return matchRecs.length;}
    /**
     * The index parameter hides the field; it is a 0-based position in matchRecs.
     */
    protected final synchronized int getRid(int index) {return matchRecs[index];}
    public final String getSessionsHelpId() {return "nav.wordSessions";}
    public final String getDetailHelpId() {return "nav.wordDetail";}
    public final String toString() {return "WordModel[" + "" + ",sessions=" + String.valueOf(getCount()) + "]";}
    protected int index;
}
