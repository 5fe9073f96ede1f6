/*
 * Renders one row of a leader list as four columns: first name, last name, location and session
 * count. Rows use alternating background colours, and the selected row gets an outline. Swing
 * reuses the single component for every row. getListCellRendererComponent only stores the row's
 * index, value and flags, and paintComponent draws from those fields.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class ListRowRenderer extends JComponent implements javax.swing.ListCellRenderer {
	/** rowIndex is needed to determine background color */
	int rowIndex;
	LeaderRow item;
	boolean selected;
	boolean focused;

	public ListRowRenderer() {
	}

	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
		boolean cellHasFocus)
	{
		rowIndex = index;
		item = (LeaderRow)value;
		selected = isSelected;
		focused = cellHasFocus;
		return this;
	}

	protected final void paintComponent(Graphics g) {
		// Column starts scale with the width: at width 400 the last name starts at 120, the
		// location at 300 and the count at 380.
		final int startName = getWidth() * 30/100;
		final int startLocation = getWidth() * 75/100;
		final int separation = getWidth() * 95/100;
		int ptr;
		if (rowIndex % 2 == 1) {
			g.setColor(Theme.panelGray);
		} else {
			g.setColor(Theme.background);
		}

		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(getForeground());
		FontMetrics fm = g.getFontMetrics();
		ptr = fm.getLeading() + fm.getAscent();
		String prefix = item.firstName;
		if (prefix.length() > 0) {
			// The first name is right-aligned so it ends two space widths before the last name
			// column. When it is too wide, the indent clamps to 1 and the text may run into the
			// next column.
			int indent = startName - fm.stringWidth(prefix) - fm.charWidth(' ') * 2;
			if (indent < 1) {
				indent = 1;
			}
			g.drawString(prefix, indent, ptr);
		}
		g.drawString(item.lastName, startName, ptr);

		if (item.location.length() > 0) {
			g.drawString(item.location, startLocation, ptr);
		}
		g.drawString(String.valueOf(item.count), separation, ptr);
		if (selected) {
			if (focused) {
				g.setColor(Color.blue);
			} else {
				g.setColor(Color.black);
			}
			// The outline is blue when the selected cell has focus and black otherwise.
			g.drawRect(2, 1, getWidth() - 5, fm.getHeight() - 3);
		}
	}

}
