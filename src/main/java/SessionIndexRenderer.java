/*
 * Paints one row of a session index list: a striped background, the leader name at the left, the
 * location and date text ending near 85 percent of the width, then the session number and a
 * separator in red at that mark, plus a border when selected. paintComponent draws from the state
 * stored by the last getListCellRendererComponent call. The preferred size is fixed at 600 by 20.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class SessionIndexRenderer
	extends JComponent
	implements ListCellRenderer
{
  int index;
  ListItem session;
  boolean selected;
  boolean focused;

  public final Component getListCellRendererComponent(JList list,
	Object value,
	int index,
	boolean isSelected,
	boolean cellHasFocus)
    {
    this.index = index;
    session = (ListItem)value;
    this.selected = isSelected;
    this.focused = cellHasFocus;
    return this;
    }
  
  public final void paintComponent(Graphics g)
    {
    int i = 0;
    int tw = getWidth()*85/100;

    if (index%2 == 1)
      g.setColor(Theme.panelGray);
    else
      g.setColor(Theme.background);
    g.fillRect(0,0,getWidth(),getHeight());

    g.setColor(getForeground());
    FontMetrics fm = g.getFontMetrics();
    int lh = fm.getLeading() + fm.getAscent();

    int left = 10;
    if (session.leaderName != null)
      {
      g.drawString(session.leaderName, 15, lh);
      // left is where the location text may start: 10 with no leader name, otherwise 10 pixels
      // past the drawn name.
      left = 15 + fm.stringWidth(session.leaderName) + 10;
      }

    // right-align the title before the count column, but not past the label
    int x;
    // Example: width 600 gives tw 510, so text 200 wide starts at 270; if the leader name pushed
    // left to 300, the text starts at 300 instead.
    if ((x = tw - fm.stringWidth(session.locationDate) - 40) < left)
      x = left;
    Rectangle clip = g.getClipBounds();
    // Clipping at tw-10 cuts off long location text before the session number; the original clip
    // is restored afterwards.
    g.setClip(clip.x, clip.y, tw-10, clip.height);
    g.drawString(session.locationDate, x, lh);
    g.setClip(clip);

    g.setColor(Theme.alertRed);
    g.drawString(session.sessionNumber, tw, lh);
    int cx = tw + fm.stringWidth(session.sessionNumber);
    g.drawString(Theme.separator, cx, lh);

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
  
  public final Dimension getPreferredSize ()
    {
    System.err.println("SessionIndexRenderer.getPreferredSize");
    return new Dimension(600, 20);
    }
}
