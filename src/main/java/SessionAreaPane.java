/*
 * Lays out and paints a scrollable vertical stack of cells, a header then five components per
 * model session, by stamping each through a CellRendererPane instead of adding it as a child. The
 * heights array holds each cell's pixel height; it starts with fixed guesses, and each paint
 * replaces the heights of the cells it draws with measured ones, resizing the pane when any
 * change. Scrolling, hit testing and session offsets all sum that array. Printing uses
 * printHeights, which snapshotHeights copies from heights before printOffset splits the stack into
 * pages and printSection draws one.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.Scrollable;

final class SessionAreaPane extends JComponent
  implements Scrollable {

	/*
	Cell 0 holds the optional header; every session then contributes
	five cells.  The layout is handled entirely in this class: the
	preferred size is computed from the heights of the cells.
	*/
	
  private int width;
  private CellRendererPane rendererPane;
  private int cellCount;
  /**
   * Cell 1 + 5s + k is part k of session s; the guesses 20, 80, 20, 80, 20 make an unpainted
   * session count as 220 pixels.
   */
  private int[] heights;
  private AuxModel model;
  private boolean compressed;
  private WrappedTextPanel header;

  /**
   * Page layout heights, kept apart so measuring for print leaves the screen layout alone;
   * printOffset overwrites entries as it measures.
   */
  private int[] printHeights;

  private DebugLog log= DebugLog.getLogger("MSessionAreaPane");

  public SessionAreaPane(AuxModel model, WrappedTextPanel header, int width) {
    this.width = width;
    this.model = model;
    this.header = header;

    log.fine("MSessionArea constructor start");

    this.setBackground(Theme.background);
    rendererPane = new CellRendererPane();
    add(rendererPane);
    this.compressed = false;
    this.cellCount = ((this.model.getCount() * 5) + 1);
    this.heights = new int[cellCount];
    if (this.header == null) {
      this.heights[0] = 0;
    }
    else {
      this.heights[0] = 20;
    }
    for (int i=1; i<cellCount; i+=5) {
      this.heights[i] = 20;
      this.heights[i + 1] = 80;
      this.heights[i + 2] = 20;
      this.heights[i + 3] = 80;
      this.heights[i + 4] = 20;
    }
    this.printHeights = new int[cellCount];
    log.fine("MSessionArea constructor done");
  }

  public final Dimension getPreferredScrollableViewportSize() {
    return new Dimension(width, 300);
  }

  /**
   * Steps to a session boundary. With a 20-pixel header and 220-pixel sessions, scrolling down
   * from y 100 returns 140, reaching 240; scrolling up from 300 returns 60, also reaching 240, and
   * from exactly 240 returns 220, reaching 20.
   */
  public final int getScrollableBlockIncrement(Rectangle visibleRect,
				int orientation, int direction) {

    int max = heights[0];

    if (direction < 0) {
      if (visibleRect.y <= heights[0]) {
		return visibleRect.y;
      }
      else {
		max = heights[0];
		int prev = max;
		for (int i=1; max < visibleRect.y && i < cellCount; i+=5) {
		  prev = max;
		  max += heights[i] + heights[i + 1]
				 + heights[i + 2] + heights[i + 3]
				 + heights[i + 4];
		}
		return visibleRect.y - prev;
      }
    }
    else {
      if (visibleRect.y < heights[0]) {
		return heights[0] - visibleRect.y;
      }
      else {
		for (int i=1; max <= visibleRect.y && i < cellCount; i+=5) {
		  max += heights[i] + heights[i + 1]
				 + heights[i + 2] + heights[i + 3]
				 + heights[i + 4];
		}
		return max - visibleRect.y;
      }
    }
  }

  public final int getScrollableUnitIncrement(Rectangle visibleRect,
				int orientation, int direction) {
    return 100;
  }

  public final boolean getScrollableTracksViewportHeight() {
    return false;
  }

  public final boolean getScrollableTracksViewportWidth() {
    return true;
  }

  public final Dimension getPreferredSize() {
    int totalHeight = 0;
    for (int i=0; i<cellCount; i++) {
      totalHeight += heights[i];
    }
    if (totalHeight < 100) {
      totalHeight = 100;
    }
    return new Dimension(width, totalHeight);
  }

  /**
   * If any painted cell's height changed, the pane resizes to the new total so later paints and
   * scrolling use real sizes; a missing component zeroes its height.
   */
  public final void paintComponent(Graphics g) {
    Rectangle clip = g.getClipBounds();
    int cidx = 0;
    int d = 0;
    while (cidx < heights.length) {
      if (d + heights[cidx] > clip.y) {
		break;
      }
      d += heights[cidx];
      ++cidx;
    }
    if (cidx >= heights.length) {
      return;
    }
    int clipOffsetY = clip.y - d;
    int maxY = clip.y + clip.height;
    width = getWidth();
    boolean sizeChanged = false;

    // This equals d, the top of the first visible cell, so that cell is drawn whole even when the
    // clip starts inside it.
    int y = clip.y - clipOffsetY;

    while (y < maxY && cidx < cellCount) {
      Component c = getCellComponent(cidx);
      if (c == null) {
		if (heights[cidx] != 0) {
		  heights[cidx] = 0;
		  sizeChanged = true;
		}
		++cidx;
		continue;
      }

      int startY = y, newHeight;
      newHeight = paintCell(g, c, y);
      if (heights[cidx] != newHeight - startY) {
		heights[cidx] = newHeight - startY;
		sizeChanged = true;
      }
      y = newHeight;
      ++cidx;
    }
    if (sizeChanged) {
      setSize(getPreferredSize());
    }
  }

  /**
   * Out-of-range indexes give null; otherwise (index − 1) / 5 picks the session and (index − 1) %
   * 5 the part, so cell 8 is part 2 of session 1.
   */
  private Component getCellComponent(int childIndex) {
    if (childIndex < 0 || childIndex >= cellCount) {
      return null;
    }
    if (childIndex == 0) {
      return this.header;
    }
    --childIndex;
    SessionElement l = null;
    l = model.getSession(childIndex / 5);
    return l.getComponent(childIndex % 5);
  }

  /**
   * Every cell component must be a BooleanListener; sizing it to the pane width first means its
   * preferred height is asked for at that width. It is left at its painted bounds and the bottom y
   * is returned.
   */
  private int paintCell(Graphics g, Component c, int y) {
    if (c == null) {
      return y;
    }
    BooleanListener bl = (BooleanListener)c;
    bl.onToggle(compressed);
    c.setSize(getWidth(), 100);
    Dimension prefSize = c.getPreferredSize();
    rendererPane.paintComponent(g, c, this,
				     0, y,
				     getWidth(), prefSize.height);
    c.setSize(prefSize);
    c.setLocation(0, y);
    return y + prefSize.height;
  }

  public final Point getCellLocation(int rid) {
    int n = model.indexOfRid(rid);
    if (n == -1) {
      return null;
    }
    else {
      return getOffsetOf(n);
    }
  }

  /**
   * Top y of session n: header plus five heights per earlier session, e.g. session 2 with guessed
   * heights is 20 + 2 × 220 = 460.
   */
  private Point getOffsetOf(int n) {
    if (n == -1) {
      return new Point(0, 0);
    }
    int y = heights[0];
    for (int i=0; i<n; i++) {
      int j = i * 5 + 1;
      y +=  heights[j++]
  			+ heights[j++]
  			+ heights[j++]
  			+ heights[j++]
  			+ heights[j];
    }
    return new Point(0, y);
  }

  public final void setSize(Dimension d) {
    super.setSize(d);
    width = d.width;
  }

  public final Component getComponentAt(int x, int y) {
    int d= 0;
    for (int i= 0; i < heights.length; i++) {
      if (y < d + heights[i]) {
		return getCellComponent(i);
      }
      d+= heights[i];
    }
    return null;
  }

  public final SessionElement getSessionAt(int y) {
    int d= 0;
    for (int i= 0; i < heights.length; i++) {
      if (y < d + heights[i]) {
		if (i == 0) {
		  return null;
		}
		else {
		  return model.getSession(--i / 5);
		}
      }
      d+= heights[i];
    }
    return null;
  }

  /**
   * Walks cells from the last upward, storing each preferred height at the pane width, and stops
   * once those stored heights total at least amount.
   */
  public final void compactHeights(int amount) {

    int savings = 0;

    for (int i=cellCount-1; savings<amount && i>=0; i--) {
      Component c = getCellComponent(i);
      if (c != null) {
		BooleanListener bl = (BooleanListener)c;
		bl.onToggle(compressed);
		c.setSize(getWidth(), 10);
		Dimension prefSize = c.getPreferredSize();
		heights[i] = prefSize.height;
		savings+= heights[i];
      }
    }
    setSize(getPreferredSize());
  }

  /**
   * A point in cell 7 gives (7 − 1) / 5 = 1; the header and the space below the last cell give -1.
   */
  public final int indexAt(Point p) {
    int index= 0;
    int d= 0;
    while (d + heights[index] <= p.y) {
      d+= heights[index];
      index++;
      if (index == cellCount) return -1;   // below the last cell
    }
    if (index == 0) {
      return -1;
    }
    else {
      return (index - 1) / 5;
    }
  }
  
  public final void setCompressed(boolean compressed) {
  	this.compressed = compressed;
  }

  /**
   * Must precede printOffset and printSection; returns the given session's top as the place
   * printing starts.
   */
  public final Point snapshotHeights(int sessionIdx) {

    System.err.println("Copying component heights");
    System.arraycopy(heights, 0, printHeights, 0, cellCount);
    return getOffsetOf(sessionIdx);
  }

  /**
   * Finds the cell holding y, then measures following cells' print heights at the current width
   * until maxY is passed or the sessions from firstSession onward, maxSessions of them, are used
   * up. A WrappedTextView crossing maxY is cut at a line via snapToLine; any other overflowing
   * cell is pushed to the next page. Returns -1 when y lies past the last cell.
   */
  public final int printOffset(int y, int maxY, int firstSession, int maxSessions) {
    int cy = 0;
    int cidx = 0;

    while (cidx < cellCount && (cy + printHeights[cidx] <= y)) {
      cy += printHeights[cidx];
      ++cidx;
    }
    if (cidx >= cellCount) {
      return -1;
    }

    // For the header, cidx 0, Java's truncating division gives (0 − 1) / 5 = 0, so it counts as
    // session 0.
    int sessionIdx = (cidx - 1) / 5;
    int cmaxY = cy;
    int sp = y;

    while (cidx < cellCount
		   && sessionIdx < firstSession + maxSessions) {

      SessionElement l = model.getSession(sessionIdx);
      System.err.println(  "LeaderDetail printoffset session "
				   + l.getSessionNumber()
				   + " idx " + sessionIdx
				   + " cidx " + cidx
				   + " y " + cmaxY);

      IndexMapper cell = (IndexMapper)getCellComponent(cidx);
      if (cell != null) {
		int height = cell.getPrintHeight(width);
                printHeights[cidx] = height;

		if (cmaxY + height > maxY && cell instanceof WrappedTextView) {
		  sp = cmaxY + ((WrappedTextView)cell).snapToLine(maxY - cmaxY);
		  break;
		}
		else {
                    cmaxY += height;
		}
      }
      else {
		printHeights[cidx] = 0;
      }

      if (cmaxY > maxY) {
		break;
      }

      sp = cmaxY;
      ++cidx;
      sessionIdx = (cidx - 1) / 5;
    }
    return sp;
  }

  /**
   * Shifts the graphics up by the part of the first cell above y, then prints each cell clipped to
   * its print height, shortened at the page bottom, moving the origin down after each; null cells
   * are skipped.
   */
  public final void printSection(Graphics g, int y) {

    Rectangle clip = g.getClipBounds();
    int cidx = 0;
    int d = 0;

    while (cidx < cellCount) {
      if (d + printHeights[cidx] > y) {
		break;
      }
      d += printHeights[cidx];
      ++cidx;
    }
    if (cidx >= cellCount) {
      return;
    }
    int clipOffsetY = y - d;
    int maxY = y + clip.height;
    System.err.println("clip: " + clip.toString() + " maxY " + maxY);
    width = getWidth();

    int cy = y - clipOffsetY;
    g.translate(0, -clipOffsetY);
    while (cy < maxY && cidx < cellCount) {
      Component c = getCellComponent(cidx);
      if (c != null) {
    int sessionIdx = (cidx - 1) / 5;
    SessionElement l = model.getSession(sessionIdx);
    System.err.println("Paint: " + l.getSessionNumber()
                       + " idx " + sessionIdx
                       + " cidx " + cidx
                       + " y " + cy);
        int height = printHeights[cidx];
		if (cy + height > maxY) {
		  height = maxY - cy;
		}
		g.setClip(clip.x, clipOffsetY, clip.width, height);

		c.setSize(clip.width, height);
        c.print(g);

		g.translate(0, height);
		cy += height;
      }
      ++cidx;
      clipOffsetY = 0;
    }
  }
}
