import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JList;

import org.junit.Test;

/** Jobs 11 and 12: Tune Search, Tune Index, Tune Detail and its session index. */
public class TunesTest {
    static CountRow selected() {
        JList list = Gui.get(Gui.screen(), "list");
        return Gui.row(list, list.getSelectedIndex());
    }

    @Test
    public void tuneSearchLandsOnTheTuneOrTheNextOne() {
        Gui.frame();
        Gui.click("tuneSearchButton");
        // Case and the leading apostrophe don't matter here, and "Cherokee" lands on "Countdown",
        // the title after it.
        Gui.fill("Tune Search", "OK", "round midnight");
        assertEquals("'Round Midnight", selected().title);

        Gui.click("tuneSearchButton");
        Gui.fill("Tune Search", "OK", "Cherokee");
        assertEquals("Countdown", selected().title);
    }

    @Test
    public void tuneIndexListsTunesAndOpensTheirDetailAndSessionIndex() {
        Gui.press(Gui.get(Gui.frame(), "tuneIndexButton"));
        JList list = Gui.get(Gui.screen(), "list");
        // The index must hold one row per record of the tune file.
        assertEquals(Theme.tuneFile.getRecordCount(), list.getModel().getSize());
        CountRow first = Gui.<CountRow>row(list, 0);
        assertEquals("Ah-Leu-Cha", first.title);
        assertEquals(1, first.count);

        Gui.run(() -> list.setSelectedIndex(NameList.findIndexByName("Budo")));
        Gui.key(list, KeyEvent.VK_ENTER);
        TuneDetailPanel detail = (TuneDetailPanel)Gui.screen();
        assertEquals("Budo", detail.getModel().getName());
        assertEquals("[D4512, D4560]", java.util.Arrays.toString(MusiciansTest.sessions(detail.getModel())));

        Gui.press(Gui.get(Gui.frame(), "tuneIndexButton"));
        JList again = Gui.get(Gui.screen(), "list");
        Gui.run(() -> again.setSelectedIndex(NameList.findIndexByName("Blue In Green")));
        Gui.key(again, KeyEvent.VK_I);
        SessionIndexPane sessions = (SessionIndexPane)Gui.screen();
        assertEquals("Blue In Green", sessions.getOwner().getName());
        JList rows = Gui.get(sessions, "list");
        assertEquals("Bill Evans", (Gui.<ListItem>row(rows, 1)).leaderName);

        Gui.run(() -> rows.setSelectedIndex(1));
        Gui.key(rows, KeyEvent.VK_ENTER);
        assertEquals("Blue In Green", ((TuneDetailPanel)Gui.screen()).getModel().getName());
    }

    /** Whether a part of a session shown on screen is painted with the highlight colour. */
    static boolean highlighted(java.awt.Component part) {
        // Each side is at least 1 because BufferedImage refuses a zero width or height.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Math.max(1, part.getWidth()), Math.max(1, part.getHeight()), java.awt.image.BufferedImage.TYPE_INT_RGB);
        Gui.run(() -> part.paint(image.createGraphics()));
        // Only an exact RGB match counts, so a blended or anti-aliased shade of the yellow is not
        // taken as highlight.
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if (image.getRGB(x, y) == Theme.highlightYellow.getRGB()) return true;
        return false;
    }

    @Test
    public void tuneDetailHighlightsTheTuneAndNoMusicianOfTheSameNumber() {
        Gui.frame();
        int blueInGreen = NameList.findIndexByName("Blue In Green") + 1;
        // The tune's id equals a musician's id. The part at 0, 3 must be highlighted and the part
        // at 0, 1 must not, showing the highlight follows the tune number and not a musician with
        // the same number.
        assertEquals(blueInGreen, Gui.musicianId("COLTRANE", "JOHN"));
        Gui.run(() -> Gui.frame().navigate(new NavigationEvent(this, 9, blueInGreen, 0)));
        AuxModel tune = ((TuneDetailPanel)Gui.screen()).getModel();
        assertTrue(highlighted(Gui.showSession(DetailClicksTest.area(), tune, 0, 3)));
        assertFalse(highlighted(Gui.showSession(DetailClicksTest.area(), tune, 0, 1)));
    }

    @Test
    public void tuneDetailHighlightsItsTuneAndMovesToTheNextTune() {
        Gui.frame();
        int budo = NameList.findIndexByName("Budo") + 1;
        Gui.run(() -> Gui.frame().navigate(new NavigationEvent(this, 9, budo, 0)));
        AuxModel tune = ((TuneDetailPanel)Gui.screen()).getModel();
        // accepts takes the tune id as text. After Next, the same model holds the following tune,
        // with an id one higher, and no longer accepts the old one.
        assertTrue(tune.accepts(String.valueOf(budo)));

        Gui.press(Gui.get(Gui.frame(), "nextButton"));
        assertEquals("Countdown", tune.getName());
        assertTrue(tune.accepts(String.valueOf(budo + 1)));
        assertFalse(tune.accepts(String.valueOf(budo)));
        assertEquals("[C7045]", java.util.Arrays.toString(MusiciansTest.sessions(tune)));
    }
}
