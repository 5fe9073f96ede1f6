/**
 * Holds a hit value and its list number; instances sort by value, ascending.
 */
final class OrderedHit implements Comparable {
    int value, list;

    public OrderedHit(int group, int value) {
        this.list = group;
        this.value = value;
    }

    public final int compareTo(Object item) {return value - ((OrderedHit)item).value;}
}
