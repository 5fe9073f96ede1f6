import java.awt.Rectangle;

/**
 * Print record about entries on each slice.
 * Consists of (bounds, entry, index).
 */
final class PrintSlice {
    /**
     * The bounds Rectangle is held as given, not copied.
     */
    Rectangle bounds;
    EntryLabel entry;
    int index;

    public PrintSlice(Rectangle bounds, EntryLabel entry, int index) {
	this.bounds = bounds;
	this.entry = entry;
	this.index = index;
    }
}
