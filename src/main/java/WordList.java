/**
 * Holds a label with parallel rid and score arrays; sort hands rids to ArraySwapper.
 */
final class WordList {
    int[] rids;
    short[] scores;
    String word;

   public final void sort() {
      new ArraySwapper(this).sort(rids);
   }

    public final String toString() {return "WordList[" + "word=" + word + ",size=" + (rids == null ? 0 : rids.length) + "]";}
}
