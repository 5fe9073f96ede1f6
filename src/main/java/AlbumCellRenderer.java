/*
 * Paints one row of a musician list as four columns. The first name is right-aligned before the
 * 20% mark, the last name starts at 20%, the instruments at 55% and the session count at 95% of
 * the width. getListCellRendererComponent only stores the row's index, value and selection and
 * focus state, then returns this same component. paintComponent reads that state, so one instance
 * draws every row in turn.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class AlbumCellRenderer extends JComponent implements javax.swing.ListCellRenderer
{
    int index;
    MusicianIndexElement musician;
    boolean selected;
    boolean focused;

    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused)
    {
        this.index = index;
        // List values must be MusicianIndexElement; any other type throws ClassCastException here.
        musician = (MusicianIndexElement)value;
        this.selected = selected;
        this.focused = focused;
        return this;
    }

    public final void paintComponent(Graphics g)
    {
        final int col1 = getWidth() * 20 / 100;
        final int col2 = getWidth() * 55 / 100;
        final int col3 = getWidth() * 95 / 100;

        int dx = 0;

        // Odd rows get panel gray and even rows the background color, so rows alternate.
        if (index % 2 == 1)
        {
            g.setColor(Theme.panelGray);
        }
        else
        {
            g.setColor(Theme.background);
        }
        g.fillRect(0,0,getWidth(),getHeight());
        g.setColor(getForeground());

        FontMetrics fm = g.getFontMetrics();
        int y = fm.getLeading() + fm.getAscent();
        if (musician.first.length() > 0)
        {
            // Right-aligns the first name to end two space widths before col1; a name too wide for
            // that is clamped to start at x=1.
            int x = col1 - fm.stringWidth(musician.first) - (fm.charWidth(' ') * 2);
            if (x < 1) x = 1;
            g.drawString(musician.first, x, y);
        }

        Rectangle r2 = g.getClipBounds();
        // The clip ends 3 pixels before col2, so a long last name is cut off before the
        // instruments column; the saved clip is restored right after.
        g.setClip(r2.x, r2.y, col2-3, r2.height);
        g.drawString(musician.last, col1, y);
        g.setClip(r2);

        Rectangle r3 = g.getClipBounds();
        g.setClip(r3.x, r3.y, col3-3, r3.height);
        g.drawString(musician.instruments, col2, y);
        g.setClip(r3);

        g.drawString(String.valueOf(musician.sessions), col3, y);

        if (selected)
        {
            if (focused)
            {
                g.setColor(Color.blue);
            }
            else
            {
                g.setColor(Color.black);
            }
            // The outline is blue when the list has focus and black otherwise, inset 2 pixels and
            // one text line tall.
            g.drawRect(2, 1, getWidth()-5, fm.getHeight()-3);
        }
    }
}
