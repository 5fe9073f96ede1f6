/*
 * A fixed-height black strip that draws "Search: " followed by the search model's name, in green
 * 16-point serif text. Its height equals one line of that font, and its width prefers 350 but may
 * stretch to 2000.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Bar showing the current search text.
 */

final class SearchBar extends javax.swing.JComponent
{
    private Font font;
    private MultiSearchModel searchModel;

    public SearchBar(MultiSearchModel sm)
    {
        searchModel = sm;

        setBackground(Color.black);
        setForeground(Color.green);

        font = new Font("Serif", Font.PLAIN, 16);
    }

    public final Dimension getPreferredSize()
    {
        // Measures the font field rather than the inherited font, so the height matches the text
        // drawn in paintComponent.
        FontMetrics font_metrics = getFontMetrics(font);
        return new Dimension(350, font_metrics.getHeight());
    }

    public final Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public final Dimension getMaximumSize()
    {
        Dimension size = getPreferredSize();
        // Lets a layout widen the bar while its height stays fixed at one line.
        size.width = 2000;
        return size;
    }

    /**
     * Paints the search prompt.
     */
    public final void paintComponent(Graphics g)
    {
        //
        // Set/Reset
        //
        g.setColor(getBackground());
        g.fillRect(0,0,
            getWidth(),
            getHeight());
        g.setColor(getForeground());
        g.setFont(font);

        FontMetrics font_metrics = g.getFontMetrics();

        // The name is read on every paint, so a changed search text appears only after a repaint.
        String prompt = new StringBuffer().append("Search: ").append(searchModel.getName()).toString();
        int prompt_width = font_metrics.stringWidth(prompt);
        // A baseline at leading plus ascent puts the top of the text at the bar's top edge; the
        // text starts 20 pixels from the left.
        g.drawString(prompt,
            20,
            font_metrics.getLeading() + font_metrics.getAscent());
    }
}
