final class ArraySwapper
extends IntQuickSort
{
  // Reference to QuickSort's owning object
  private final WordSearchModel.SortOwner owner;

  ArraySwapper(WordSearchModel.SortOwner o)
  {
    super();
    owner = o;
  }

  public final void
  swap(int[] ints, int i, int j)
  {
    int tempInt;
    tempInt = ints[i];
    ints[i] = ints[j];
    ints[j] = tempInt;

    short tempShort;
    tempShort = owner.shorts[i];
    owner.shorts[i] = owner.shorts[j];
    owner.shorts[j] = tempShort;
  }
}
