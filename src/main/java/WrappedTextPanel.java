/*
 * A panel that draws text word-wrapped to its width, indented by a margin, with an optional label
 * drawn to the left of that margin. computeHeight wraps the text with WrappedText and caches the
 * result in lines, and paintComponent reuses it. Painting therefore shows the wrap from the latest
 * size query, or wraps at paint time if there was none. printComponent enlarges the font by
 * Theme.zoomFactor while it draws. onToggle sets whether line leading is dropped to give tighter
 * lines.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel showing text with automatic word wrap and an optional label.
 */

final class WrappedTextPanel extends JPanel implements BooleanListener, IndexMapper
{
    private String    text;
    private String    label;
    private WrappedText  lines;
    private boolean   underlined;
    private int       margin;

    private AuxModel  highlighter = null;

    private boolean   trimLeading;

    static
    {
        new Color(30,30,30);
    }

    public WrappedTextPanel(String initText, String initLabel, boolean initUnderlined, int width, int initMargin)
    {
        text = initText;
        label = initLabel;
        // This width drives wrapping in getPreferredSize, which recomputes the height.
        setSize(width, 10);
        underlined = initUnderlined;
        margin = initMargin;
        trimLeading = true;
        lines = null;
    }

    public final void setHighlighter(AuxModel initHighlighter)
    {
        highlighter = initHighlighter;
    }

    public final int getPrintHeight(int width)
    {
        // Wraps with the zoomed font so the height matches printComponent's output; this also
        // replaces the cached lines with that zoomed wrap.
        Font bigFont = getFont().deriveFont(getFont().getSize2D() * Theme.zoomFactor);
        return computeHeight(width, bigFont);
    }

    public final Dimension getPreferredSize()
    {
        int i = getWidth();
        return new Dimension(i, computeHeight(i, getFont()));
    }

    private int computeHeight(int i, Font f)
    {
        FontMetrics fm = getFontMetrics(f);
        // The line step is the font height scaled by Theme.scalePercent, minus leading in compact
        // mode. Example: height 16 at 125 percent gives 20, or 18 with a leading of 2 trimmed.
        int k = fm.getHeight() * Theme.scalePercent / 100;
        if (trimLeading) k -= fm.getLeading();
        // The wrap width leaves the margin plus 75 pixels unused; both width arguments get the
        // same value.
        lines = new WrappedText(text, fm, i - margin - 75, i - margin - 75);
        // The total height is lines times the step plus the maximum descent, so descenders on the
        // last line fit.
        return lines.size() * k + fm.getMaxDescent();
    }

    public final Dimension getMaximumSize()
    {
        Dimension d = getPreferredSize();
        d.width = 9999;

        return d;
    }

    public final void printComponent(Graphics g)
    {
        Font pf = getFont();
        Font f = pf.deriveFont(pf.getSize2D() * Theme.zoomFactor);
        setFont(f);
        g.setFont(f);
        paintComponent(g);
        // Restores the original font so on-screen painting keeps its normal size.
        setFont(pf);
    }

    public final void paintComponent(Graphics g)
    {
        FontMetrics fm = g.getFontMetrics();
        int lm = margin;
        if (label != null)
        {
            // The label is moved left by its width plus two spaces, so it ends two space widths
            // before the text column. A label wider than the margin starts at a negative x and is
            // cut off.
            lm -= fm.stringWidth(label) + fm.charWidth(' ') * 2;
        }

        Font f = getFont();
        if (lines == null)
        {
            // Wraps here only when no earlier size query has cached lines.
            lines = new WrappedText(text, fm, getWidth() - margin - 75, getWidth() - margin - 75);
        }

        int k = fm.getHeight() * Theme.scalePercent / 100;
        if (trimLeading) k -= fm.getLeading();

        int y = fm.getLeading() + fm.getAscent();

        HighlightTextPainter printer = new HighlightTextPainter(g, highlighter, fm.getAscent());

        g.setColor(getBackground());
        g.fillRect(0,0,getWidth(),getHeight());
        g.setColor(getForeground());

        if (label != null)
        {
            g.drawString(label, lm, y);
            if (underlined)
            {
                g.drawLine(lm, y+2, lm+fm.stringWidth(label), y+2);
            }
        }

        for (int i=0; i < lines.size(); i++)
        {
            if (highlighter != null)
            {
                printer.drawText(lines.getLine(i), margin, y);
            }
            else
            {
                g.drawString(lines.getLine(i), margin, y);
            }
            y += k;
        }
    }

    public final void onToggle(boolean compact)
    {
        // Only changes the spacing used by the next height computation and paint; nothing is
        // repainted here.
        trimLeading = compact;
    }

    public final String describe()
    {
        if (label != null)
        {
            // Gives the label, a space, the text and a newline; with no label, just the text and a
            // newline.
            return new StringBuffer().append(label).append(" ").append(text).append("\n").toString();
        }
        else
        {
            return new StringBuffer().append(text).append("\n").toString();
        }
    }
}
