/*
 * Pairs a rectangle with the row and column it belongs to.
 */
import java.awt.Rectangle;

final class BoundsEntry {

  Rectangle bounds;
  int row;
  int column;

  public BoundsEntry(Rectangle bounds, int row, int column) {
    this.bounds = bounds;
    this.row = row;
    this.column = column;
  }
}
