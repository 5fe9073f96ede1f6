/*
 * Paints a fixed-height black bar that shows the musician's name in 24-point yellow serif text.
 * The name is read from the model on every paint, so the bar follows changes in the model.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

final class TitleBar extends JComponent
{
    private Font titleFont;
    private MusicianModel source;

    public TitleBar(MusicianModel source)
    {
        this.source = source;
        setBackground(Color.black);
        setForeground(Theme.accentYellow);
        titleFont = new Font("Serif", Font.PLAIN, 24);
    }

    public final Dimension getPreferredSize()
    { 
        FontMetrics fm = getFontMetrics(titleFont);
        // The height is one line of the title font, and 350 is the preferred width.
        return new Dimension(350, fm.getHeight());
    }

    public final Dimension getMinimumSize()
        {return getPreferredSize();}

    public final Dimension getMaximumSize() {
        Dimension d = getPreferredSize();
        // Widened so that layouts can stretch the bar across wide windows, up to 2000 pixels.
        d.width = 2000;
        return d;
    }

    public final void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(getForeground());
        g.setFont(titleFont);
        FontMetrics fm = g.getFontMetrics();
        String s = source.getName();
        // The baseline sits at leading plus ascent, so the text's top lies just inside the bar,
        // with the text 20 pixels from the left.
        g.drawString(s, 20, fm.getLeading()+fm.getAscent());
    }
}
