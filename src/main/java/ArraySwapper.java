/**
 * Quicksort swap step that also swaps the owning WordList's scores at the same two positions, so
 * each score stays with its int.
 */
final class ArraySwapper
extends IntQuickSort
{
  // Reference to QuickSort's owning object
  private final WordList owner;

  ArraySwapper(WordList o)
  {
    super();
    owner = o;
  }

  public final void
  swap(int[] ints, int i, int j)
  {
    int tempInt = ints[i];
    ints[i] = ints[j];
    ints[j] = tempInt;

    short tempShort = owner.scores[i];
    owner.scores[i] = owner.scores[j];
    owner.scores[j] = tempShort;
  }
}
