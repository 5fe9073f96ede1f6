/*
 * Draws a single session-listing row: the name at the left margin, a gray band from the end of the
 * name to the right edge, an optional red-ball icon and the detail text. Detail text goes through
 * HighlightTextPainter when a link target is set. Row height comes from the font's line height,
 * scaled by Theme.scalePercent, plus 4 pixels, and compact mode set through onToggle takes the
 * leading back out. paintComponent records nameWidth, which isIconHit depends on, so hit tests
 * fail until the row has been painted once.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

final class MusicianLabel extends JComponent implements BooleanListener, IndexMapper {
    private String name, detail;
    private boolean compact;
    private boolean hasIcon;
    private AuxModel linkTarget;
    private int nameWidth;

    private static ImageIcon redBall;

    static {
        // Loaded once for the class from the system class path and shared by every label.
        redBall = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("pics/redball.gif")));
    }

    public MusicianLabel(String name, String detail, boolean hasIcon) {
        this.name = name;
        this.detail = detail;
        this.hasIcon = hasIcon;
        nameWidth = 0;
    }

    //===========================
    // IndexMapper interface
    //===========================

    public final int getPrintHeight(int width) {
        // The width argument is ignored; only the font zoomed by Theme.zoomFactor matters, so a
        // 12-point font is measured at 15.6 points.
        Font font = getFont();
        float s = font.getSize2D();
        font = font.deriveFont(s * Theme.zoomFactor);
        return computeHeight(font);
    }

    //===========================
    // JComponent interface
    //===========================

    public final Dimension getPreferredSize() {
        int w = getWidth();
        Font font = getFont();
        return new Dimension(w, computeHeight(font));
    }

    private int computeHeight(Font font) {
        FontMetrics fm = getFontMetrics(font);
        // For example, a line height of 15 at 100 percent gives 19. In compact mode, with a
        // leading of 1 and leadingAdjust of 1, it gives 17.
        int h = fm.getHeight() * Theme.scalePercent / 100;
        h = h + 4;	// working space
        if (compact)
            h -= fm.getLeading() + Theme.leadingAdjust;
        return h;
    }

    public final Dimension getMinimumSize()
        {return getPreferredSize();}

    public final Dimension getMaximumSize() {
        Dimension d = getPreferredSize();
        // A fixed maximum width lets box layouts stretch the row horizontally while its height
        // stays at the preferred value.
        d.width = 7000;
        return d;
    }

    public final void printComponent(Graphics g) {
        Font font0 = getFont();
        float s = font0.getSize2D();
        Font font = font0.deriveFont(s * Theme.zoomFactor);
        // The component's font is swapped because paintComponent reads getFont; the original font
        // is put back afterwards so screen painting is unaffected.
        setFont(font);
        g.setFont(font);
        paintComponent(g);
        setFont(font0);	// restore
    }

    public final void paintComponent(Graphics g) {
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        // Stored for isIconHit, so the hit area follows the most recent paint, whether on screen
        // or for print.
        nameWidth = fm.stringWidth(name) + Theme.leftMargin + 5;

        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(Theme.shadeGray);
        int y = 2 + fm.getLeading()*Theme.scalePercent/100;
        if (compact)
            y -= fm.getLeading() + Theme.leadingAdjust;
        g.fillRect(nameWidth, y, getWidth(), fm.getAscent());

        g.setColor(getForeground());
        if (hasIcon) {
            int
            dy = (fm.getAscent() - redBall.getIconHeight()) / 2;
            // The icon is centred vertically within the text ascent, 10 pixels past the end of the
            // name.
            redBall.paintIcon(this, g, nameWidth+10, y + dy);
        }

        int h = fm.getLeading() + fm.getAscent() * Theme.scalePercent/100;
        if (compact)
            h -= fm.getLeading() + Theme.leadingAdjust;

        g.drawString(name, Theme.leftMargin, h);

        if (detail != null) {
            // Detail text starts 70 pixels after the name, leaving room for the icon drawn at plus
            // 10.
            int x = nameWidth + 70;
            int w = fm.stringWidth(detail);

            g.setColor(getForeground());
            if (linkTarget != null) {
                HighlightTextPainter tp = new HighlightTextPainter(g, linkTarget, fm.getAscent());
                tp.drawText(detail, x, h);
            }
            else g.drawString(detail, x, h);
        }
    }

    //===========================
    // MusicianLabel interface
    //===========================

    public final void setTarget(AuxModel target) {
        linkTarget = target;
    }

    public final boolean isIconHit(Point pt) {
        if (nameWidth == 0) return false;
        // Only x is tested, so any height within the icon's column counts as a hit.
        if (pt.x >= (nameWidth + 10) && pt.x < (nameWidth + 10 + redBall.getIconWidth()))
            return true;
        return false;
    }

    public final void onToggle(boolean compact)
        {this.compact = compact;}

    public final String getLabelText() {
        String s = name;
        if (detail != null)
            s += " " + detail;
        // Yields the name and, if present, a space and the detail, always ending in a newline.
        return s + "\n";
    }
}
