import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.ListCellRenderer;

/**
 * Encapsulates knowledge about how to print list items.
 */
public final class ListPrintComponent implements LineRenderer {

    private JList list;
    private JScrollBar scrollBar;

    private String title;
    private JComponent header;

    // print state
    private int startRow;

    public ListPrintComponent(JList list, JScrollBar scrollBar, String title) {
	this.list = list;
	this.scrollBar = scrollBar;
	this.title = title;
    }

    public ListPrintComponent(JList list, JScrollBar scrollBar, JComponent header) {
	this.list = list;
	this.scrollBar = scrollBar;
	this.header = header;
    }

    /**
     * Snaps the scroll offset down to a row boundary. For example, offset 250 and row height 20
     * give startRow 12 and return 240. The list needs a positive fixed cell height.
     */
    public final int getPrintStart() {
	// compute the row bounds of the print range
	int offset = scrollBar.getValue();
	int rowHeight = list.getFixedCellHeight();
	startRow = offset / rowHeight;

	System.err.println("ListPrintComponent: printStartRow " + startRow + " rowHeight " + rowHeight);

	// the page offset of the first complete line
	return startRow * rowHeight;
    }

    /**
     * Relies on startRow set by getPrintStart, so that must run first. nPages is used as a page
     * height in pixels.
     */
    public final int computeOffset(int currentOffset, int nPages, int extent) {
	// once past the starting row there is nothing more to advance
	int rowHeight = list.getFixedCellHeight();
	if (currentOffset > startRow * rowHeight) {
	    return 0;
	}

	// compute how many lines will fit on page
	int printRowCount = nPages / rowHeight;
	// number of rows may be less than size of the list!
	if (printRowCount > list.getModel().getSize()) {
	    printRowCount = list.getModel().getSize();
	}

	// return how much to advance the page
	return printRowCount * rowHeight;
    }

    public final void drawLine(Graphics g, int page) {
	Rectangle clip = g.getClipBounds();
	System.err.println("ListPrintComponent print: clip " + clip);
	int rowHeight = list.getFixedCellHeight();
	// page is a pixel offset. A partly fitting row at the bottom is dropped by the integer
	// division, e.g. page 240, clip 700, height 20 prints rows 12 to 46.
	int startRow = page / rowHeight;
	int endRow = (page + clip.height) / rowHeight;
	System.err.println("ListPrintComponent print: start row " + startRow + " endrow " + endRow);

	ListCellRenderer r = list.getCellRenderer();
	// rows take the list's colour and font, as the list lends them on screen
	CellRendererPane pane = new CellRendererPane();
	pane.setForeground(list.getForeground());
	pane.setFont(list.getFont());
	Component c;
	Object value;

	// create another clipping region in viewport coordinates
	g.setClip(clip.x, 0, clip.width, clip.height);

	// loop from top of page to bottom of page, skipping empty elements
	for (int i = startRow; i < endRow; i++) {
	    if ((value = list.getModel().getElementAt(i)) != null) {
		// Rows are rendered as neither selected nor focused, so printouts show no highlight.
		c = r.getListCellRendererComponent(null, value, i, false, false);
		pane.paintComponent(g, c, list, 0, 0, clip.width, rowHeight);

		// move ahead to the next line
		g.translate(0, rowHeight);
	    }
	}
    }

    public final int measureHeight(Graphics g) {
	if (header != null) {
	    // The header is printed at the fixed print width of 1024 and a height of 29.
	    header.setSize(getWidth(), 29);
	    header.print(g);
	    return 29;
	}

	// Without a header component, draw the title on the page.

	g.setColor(Color.black);
	Font titleFont = new Font("Serif", Font.BOLD, 24);
	g.setFont(titleFont);

	FontMetrics titleMetrics;

	titleMetrics = g.getFontMetrics();
	int titleBaseline = titleMetrics.getLeading() + titleMetrics.getAscent();
	g.setFont(titleFont);
	// A centred title is never placed left of the margin.
	int xOffset = Math.max(Theme.leftMargin, (getWidth() - titleMetrics.stringWidth(title)) / 2);
	g.drawString(title, xOffset, titleBaseline);
	return titleMetrics.getHeight();
    }

    public final int getMaxSessions() {
	return -1;
    }

    public final int getWidth() {
	return 1024;
    }
}
