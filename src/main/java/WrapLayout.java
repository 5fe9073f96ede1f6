/*
 * Lays out children left to right at their preferred size, starts a new row when the next child
 * would cross the container's right edge, and centres each child vertically within its row.
 * layoutContainer places the children. preferredLayoutSize predicts the height these rows need at
 * the current width, or at defaultWidth when the container has no width yet. The add and remove
 * hooks do nothing because each pass reads the children directly from the container.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;

final class WrapLayout implements LayoutManager {
    private int hgap;
    private int vgap;
    private int defaultWidth = 0;

    public WrapLayout() {
        hgap = vgap = 0;
    }

    public WrapLayout(int hgap, int vgap, int defaultWidth) {
        this.hgap = hgap;
        this.vgap = vgap;
        this.defaultWidth = defaultWidth;
    }

    public final void addLayoutComponent(String s, Component c) { }

    public final void removeLayoutComponent(Component c) { }

    public final void layoutContainer(Container target) {
        Component []   children = target.getComponents();
        Dimension      parent   = target.getSize();
        Dimension      dim      = new Dimension();
        Point          p        = null;
        int            width    = parent.width;
        int            x        = hgap;
        int            y        = vgap;
        int            rowHeight = 0;
        int            i;
        int            rowStart = 0;

        for (i = 0; i < children.length; i++) {
            dim = children[i].getPreferredSize();
            // The test counts a trailing gap; for example, with width 300 and hgap 5, two 95-wide
            // children leave x at 205, so a 100-wide child gives 310 and wraps.
            if (x + hgap + dim.width > width) {
                // Before moving down, re-centres the finished row; a 20-high child in a 30-high
                // row moves to y + 5.
                for (int j = rowStart; j < i; j++) {
                    Dimension size = children[j].getSize();
                    if (size.height != rowHeight) {
                        int delta = (rowHeight - size.height)/2;
                        p = children[j].getLocation();
                        p.y = y + delta;
                        children[j].setLocation(p);
                    }
                }
                x = hgap;
                y += rowHeight;
                rowHeight = 0;
                rowStart = i;
            }
            // A child wider than the container still gets its full preferred width, alone on its
            // row.
            children[i].setBounds(x, y, dim.width,  dim.height);
            x += hgap + dim.width;
            if (dim.height > rowHeight) {
                rowHeight = dim.height;
            }
        }

        // The last row never triggers a wrap, so it is centred here.
        for (int j = rowStart; j < i; j++) {
            dim = children[j].getSize();
            if (dim.height != rowHeight) {
                int delta = (rowHeight - dim.height)/2;
                p = children[j].getLocation();
                p.y = y + delta;
                children[j].setLocation(p);
            }
        }
    }

    public final Dimension minimumLayoutSize(Container target) {
        int height = 0;
        // The minimum is a fixed 100 pixels wide and as tall as the tallest child's current
        // height, as if everything fits in one row.
        int width  = 100;
        int i;
        Component []   children = target.getComponents();

        for (i = 0; i < children.length; i++) {
            height = Math.max(height, children[i].getHeight());
        }

        return new Dimension(width, height);
    }

    public final Dimension preferredLayoutSize(Container target) {
        int          width         = target.getSize().width;
        Component [] children      = target.getComponents();
        int          rowHeight     = 0;
        int          rowWidth      = 0;
        Dimension    dim;
        Dimension    pref;

        // A container that has not been laid out yet has width 0, so defaultWidth is used; if that
        // is also 0, nothing wraps.
        if (width == 0) {
            width = defaultWidth;
        }

        dim = new Dimension(0, vgap);
        for (int i = 0; i < children.length; i++) {
            pref = children[i].getPreferredSize();
            if((rowWidth += hgap + pref.width) > width && width > 0) {
                dim.height += rowHeight + vgap;
                // A new row starts at vgap, so even a row of very short children counts at least
                // vgap in height.
                rowHeight = vgap;
                rowWidth = hgap + pref.width;
            }
            if(pref.height > rowHeight) {
                rowHeight = pref.height;
            }
        }

        dim.height += rowHeight + vgap;
        if (width > 0) {
            dim.width = width;
        } else {
            // With no width, everything counts as one row: the summed widths plus a trailing gap.
            dim.width = rowWidth+hgap;
        }
        return dim;
    }
}
