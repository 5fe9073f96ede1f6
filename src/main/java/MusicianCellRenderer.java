/*
 * Paints one row of a musician list. A single renderer instance is reused for every row, so
 * getListCellRendererComponent only records the row number and the Musician2 and returns itself,
 * and paintComponent draws from those fields. Rows alternate background shades, with the name at
 * the left and the instruments starting at half the width.
 */
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 *  Renderer for one row in a musician list.
 *
 */

final class MusicianCellRenderer extends JComponent implements
					ListCellRenderer
{

    int row;
    Musician2 musician;

    public Component getListCellRendererComponent(
	    JList list, Object obj, int row,
	    boolean isSelected, boolean cellHasFocus )
    {
	this.row = row;
	// Every list element must be a Musician2, or this cast throws.
	musician = (Musician2)obj;
	return this;
    }

    public void paintComponent( Graphics g )
    {
	int column2Start = getWidth()*5/10;
	// Odd rows get the panel gray and even rows the background colour, so rows 0 and 2 are plain
	// and row 1 is gray.
	if( (row % 2) == 1 )
	    g.setColor( Theme.panelGray );
	else
	    g.setColor( Theme.background );
	g.fillRect( 0, 0, getWidth(), getHeight() );

	g.setColor( getForeground() );
	FontMetrics metrics = g.getFontMetrics();
	int y = metrics.getLeading() + metrics.getAscent();
	g.drawString( musician.getDisplayName(), 5, y );
	String inst = musician.getInstruments();
	if( inst.length() > 0 )
	    g.drawString( inst, column2Start, y );
    }
}
