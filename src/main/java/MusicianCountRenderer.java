/*
 * Draws one row of a list of CountRow values: a background striped by row parity, the row's title
 * at the left, and its count at 80 percent of the width. The selected row gets a border, blue when
 * the cell has focus and black otherwise. getListCellRendererComponent only stores the cell's
 * state in fields, and paintComponent draws from them, so one instance serves every cell.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class MusicianCountRenderer
	extends JComponent
	implements ListCellRenderer
{
  int index;
  CountRow row;
  boolean selected;
  boolean focused;

  public final Component getListCellRendererComponent(JList list,
	Object value,
	int index,
	boolean isSelected,
	boolean cellHasFocus)
    {
    this.index = index;
    row = (CountRow)value;
    this.selected = isSelected;
    this.focused = cellHasFocus;
    return this;
    }
  
  public final void paintComponent(Graphics g)
    {
    int lh;
    int col2 = getWidth()*15/100,
	col3 = getWidth()*85/100,
	col4 = getWidth()*10/100,
	col5 = getWidth()*8/10;

    // Odd rows use panel gray and even rows use the background colour.
    if (index%2 == 1)
      g.setColor(Theme.panelGray);
    else
      g.setColor(Theme.background);
    g.fillRect(0,0,getWidth(),getHeight());

    g.setColor(getForeground());

    FontMetrics fm = g.getFontMetrics();
    lh = fm.getLeading() + fm.getAscent();

    g.drawString(row.title, 15,lh); 

    g.drawString(String.valueOf(row.count),col5,lh);

    if (selected)
      {
      //draw border
      if (focused)
        g.setColor(Color.blue);
      else
        g.setColor(Color.black);
      g.drawRect(2,1,getWidth()-5,fm.getHeight()-3);
    }
}
}
