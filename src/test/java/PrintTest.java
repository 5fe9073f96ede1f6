/*
 * Calls DiscographyPrinter's print method directly, one page index at a time, on white images the
 * size of the paper, then inspects pixels. inked finds any non-white pixel in a box, and darker
 * finds any channel below a level. The tests check that a detail screen's pages keep their ink
 * inside a 36-point margin over a range of paper heights, and that a lower session limit gives
 * fewer pages. They also check that an index fits one page and that a centred title's ink sits in
 * the middle.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 19: printing a screen through DiscographyPrinter's Printable, as the print job calls it. */
public class PrintTest {
    static final int MARGIN = 36;

    static PageFormat page(int width, int height) {
        Paper paper = new Paper();
        paper.setSize(width, height);
        // The imageable area leaves MARGIN on all four sides: paper 612 by 792 gives 540 by 720
        // starting at 36, 36.
        paper.setImageableArea(MARGIN, MARGIN, width - 2 * MARGIN, height - 2 * MARGIN);
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        return format;
    }

    /** Each page printed onto an image of the paper, until the printer says there is no more. */
    static List<BufferedImage> print(LineRenderer source, int sessions, PageFormat format) {
        DiscographyPrinter printer = new DiscographyPrinter(source);
        Gui.set(printer, "maxSessions", sessions);   // as answered to the printer's question
        List<BufferedImage> pages = new ArrayList<>();
        Gui.run(() -> {
            // At most 20 pages are tried, so the loop ends even if print never returns
            // NO_SUCH_PAGE.
            for (int i = 0; i < 20; i++) {
                BufferedImage image = new BufferedImage((int)format.getWidth(), (int)format.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                if (printer.print(g, format, i) == Printable.NO_SUCH_PAGE) return;
                pages.add(image);
            }
        });
        return pages;
    }

    static boolean inked(BufferedImage image, int x0, int y0, int x1, int y1) {
        return darker(image, 255, x0, y0, x1, y1);
    }

    /** Whether some pixel of the box has a colour channel below the level: 255 for any ink, 128 for dark text. */
    static boolean darker(BufferedImage image, int level, int x0, int y0, int x1, int y1) {
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++) {
                Color c = new Color(image.getRGB(x, y));
                // The smallest channel decides: light grey 240, 240, 240 counts as ink at level
                // 255 but not as dark text at 128.
                if (Math.min(c.getRed(), Math.min(c.getGreen(), c.getBlue())) < level) return true;
            }
        return false;
    }

    @Test
    public void aDetailScreenPrintsOnPagesWithinTheirMargins() {
        LeadersTest.showLeader(LeadersTest.DAVIS);
        Gui.showSession(DetailClicksTest.area(), LeadersTest.leaderDetail(), 0, 0);
        List<BufferedImage> pages = null;
        // Nine paper heights are tried, 300 to 700 in steps of 50. The bottom check starts 2
        // pixels under the bottom margin, allowing that much slack.
        for (int height = 300; height <= 700; height += 50) {
            pages = print(Gui.screen().getPrintable(), 50, page(1200, height));
            assertTrue(pages.size() >= 2);
            for (BufferedImage p : pages) {
                assertTrue(inked(p, MARGIN, MARGIN, p.getWidth() - MARGIN, p.getHeight() - MARGIN));
                assertFalse("printed below the margin of a page " + height + " high",
                    inked(p, 0, p.getHeight() - MARGIN + 2, p.getWidth(), p.getHeight()));
            }
        }
        // pages still holds the 700-high run with 50 sessions, and a limit of one session must
        // give fewer pages on the same paper.
        assertTrue(print(Gui.screen().getPrintable(), 1, page(1200, 700)).size() < pages.size());
    }

    @Test
    public void anIndexPrintsOnePageFromItsFirstRowShown() {
        Gui.press(Gui.get(Gui.frame(), "musicianIndexButton"));
        List<BufferedImage> pages = print(Gui.screen().getPrintable(), -1, page(612, 792));
        assertEquals(1, pages.size());
        // the rows under the title hold the names in the list's dark text, not in their stripe's colour
        assertTrue(darker(pages.get(0), 128, MARGIN, 60, 612 - MARGIN, 120));
    }

    @Test
    public void aCentredTitleIsPrintedInTheMiddle() {
        AlignedLabel title = new AlignedLabel("Date Search: 1959", "", Theme.okGreen);
        title.setAlignment(javax.swing.SwingConstants.CENTER);
        title.setSize(1000, 40);
        BufferedImage image = new BufferedImage(1000, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 1000, 40);
        title.print(g);
        int left = 0;
        while (!inked(image, left, 0, left + 1, 40)) left++;
        // The two scans find the first and last inked columns; ink from 420 to 590 gives a
        // midpoint of 505, within the allowed 10 of 500.
        int right = 999;
        while (!inked(image, right, 0, right + 1, 40)) right--;
        assertTrue(left + " to " + right, Math.abs((left + right) / 2 - 500) < 10);
    }
}
