/**
 * Sorts an int array into ascending order in place by recursive quicksort, partitioning around the
 * value at the middle index; sort covers the whole array.
 */
public class IntQuickSort {
  public final void quickSort(int a[], int ilo, int ihi) { 
    int lo = ilo;
    int hi = ihi;
    int mid;
    // Ranges with fewer than two elements return at once, so an empty array (ihi -1) is left
    // alone.
    if (ihi > ilo) {
      mid = a[(ilo + ihi) / 2];
      while(lo <= hi) {
        while((lo < ihi) && (a[lo] < mid))
          ++lo;
        while((hi > ilo) && (a[hi] > mid))
          --hi;
        if(lo <= hi) {
          swap(a, lo, hi);
          ++lo;
          --hi;
        }
      }
      if(ilo < hi)
        quickSort(a, ilo, hi);
      if(lo < ihi)
        quickSort(a, lo, ihi);
    }
  }

  public void swap(int a[], int i, int j) {
    int t = a[i];
    a[i] = a[j];
    a[j] = t;
  }

  public final void sort(int[] a) {
    quickSort(a, 0, a.length - 1);
  }
}
