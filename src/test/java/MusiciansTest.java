/*
 * Drives the musician screens of the shared frame: search, index, detail sorting and paging, the
 * musician's session index, and word highlighting. Musicians are found by name through
 * Gui.musicianId rather than by fixed ids. Paging keeps the same AuxModel and loads the next
 * musician into it, so one reference follows the screen. Highlighting is checked by painting a
 * session part into an image and looking for the model's highlight colour.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JList;

import org.junit.Test;

/** Jobs 9 and 10: Musician Search, Musician Index, Musician Detail and its session index. */
public class MusiciansTest {
    /**
     * Session numbers in the model's current order, so a sort can be compared as a list.
     */
    static String[] sessions(AuxModel model) {
        String[] numbers = new String[model.getCount()];
        for (int i = 0; i < numbers.length; i++) numbers[i] = model.getSession(i).getSessionNumber();
        return numbers;
    }

    static void showMusician(String last, String first) {
        Gui.run(() -> Gui.frame().navigate(new NavigationEvent(MusiciansTest.class, 6, Gui.musicianId(last, first), 0)));
    }

    /** Whether a part of a session (2 the place-and-date line, 4 the note) paints a word in the highlight of the screen's model. */
    static boolean highlighted(String session, int part) {
        AuxModel model = ((DetailPane)Gui.screen()).getModel();
        // The row is the session's place in the current order; an unknown number gives -1.
        Component line = Gui.showSession(DetailClicksTest.area(), model, Arrays.asList(sessions(model)).indexOf(session), part);
        BufferedImage image = new BufferedImage(line.getWidth(), line.getHeight(), BufferedImage.TYPE_INT_RGB);
        Gui.run(() -> line.paint(image.getGraphics()));
        // Scans every pixel and counts only an exact match, so blended antialiased pixels do not
        // count. Because the image holds opaque pixels, only an opaque highlight colour can match.
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if (image.getRGB(x, y) == model.getHighlightTextColor().getRGB()) return true;
        return false;
    }

    @Test
    public void plainTextHighlightsASearchsWordsButNoMusiciansId() {
        showMusician("CHAMBERS", "PAUL");   // id 2; D4640 is of March 2, 1959, and its note tells of "the other 2 titles"
        assertFalse(highlighted("D4640", 2));
        // With no search yet, neither part may light up from digits that equal the id.
        assertFalse(highlighted("D4640", 4));
        SearchesTest.wordSearch("Hackensack");
        // After the word search, D4575's place-and-date line must show the highlight.
        assertTrue(highlighted("D4575", 2));
    }

    @Test
    public void musicianSearchLandsOnTheMusicianOrTheNextOne() {
        Gui.frame();
        Gui.click("musicianSearchButton");
        Gui.fill("Musician Search", "OK", "Paul", "Chambers");
        MusicianIndexPane index = (MusicianIndexPane)Gui.screen();
        assertEquals(Gui.musicianId("CHAMBERS", "PAUL"), (int)Gui.read(index::getSelectedId));

        Gui.click("musicianSearchButton");
        Gui.fill("Musician Search", "OK", "Eric", "Dolphy");
        // Dolphy is absent, so the selection falls on the next name, Drew.
        assertEquals(Gui.musicianId("DREW", "KENNY"), (int)Gui.read(index::getSelectedId));
    }

    @Test
    public void musicianIndexListsMusiciansAndOpensTheirDetailAndSessionIndex() {
        Gui.press(Gui.get(Gui.frame(), "musicianIndexButton"));
        MusicianIndexPane index = (MusicianIndexPane)Gui.screen();
        JList list = Gui.get(index, "musicianList");
        assertEquals(27, list.getModel().getSize());
        MusicianIndexElement first = Gui.<MusicianIndexElement>row(list, 0);
        assertEquals("Adderley", first.last);
        assertEquals("as", first.instruments);
        // There are 27 musicians. Row 0, first by last name, is Adderley, with his instrument text
        // and one session.
        assertEquals(1, first.sessions);

        // Selecting row id minus 1 relies on the ids running 1, 2, 3 down the list in row order.
        Gui.run(() -> list.setSelectedIndex(Gui.musicianId("GARLAND", "RED") - 1));
        Gui.key(list, KeyEvent.VK_ENTER);
        assertEquals("Red Garland", ((MusicianDetail)Gui.screen()).getModel().getName());

        Gui.press(Gui.get(Gui.frame(), "musicianIndexButton"));
        JList again = Gui.get(Gui.screen(), "musicianList");
        Gui.run(() -> again.setSelectedIndex(Gui.musicianId("EVANS", "BILL") - 1));
        Gui.key(again, KeyEvent.VK_I);
        SessionIndexPane sessions = (SessionIndexPane)Gui.screen();
        assertEquals("Bill Evans", sessions.getOwner().getName());
        assertEquals(4, sessions.getOwner().getCount());
    }

    @Test
    public void musicianDetailSortsTheSessionsAndMovesToTheNextMusician() {
        showMusician("COLTRANE", "JOHN");
        MusicianDetail detail = (MusicianDetail)Gui.screen();
        AuxModel coltrane = detail.getModel();
        SortChoicePanel header = Gui.get(detail, "detailComponent");
        Gui.press(Gui.get(header, "chronButton"));
        assertTrue(Gui.<javax.swing.JRadioButton>get(header, "chronButton").isSelected());
        assertEquals("[D4560, D4575, C7020, D4640, C7045]", java.util.Arrays.toString(sessions(coltrane)));
        Gui.press(Gui.get(header, "alphaButton"));
        // Chronological order puts C7020 between D4575 and D4640. Alphabetical order compares the
        // numbers as strings, so the C sessions come first.
        assertEquals("[C7020, C7045, D4560, D4575, D4640]", java.util.Arrays.toString(sessions(coltrane)));
        Gui.press(Gui.get(Gui.get(detail, "detailComponent"), "chronButton"));
        // accepts takes a musician id as a string and holds for the musician now shown.
        assertTrue(coltrane.accepts(String.valueOf(Gui.musicianId("COLTRANE", "JOHN"))));

        Gui.press(Gui.get(Gui.frame(), "nextButton"));
        assertEquals("Miles Davis", coltrane.getName());
        assertTrue(coltrane.accepts(String.valueOf(Gui.musicianId("DAVIS", "MILES"))));
        // Next loads Miles Davis into the same model, so accepts now holds for his id and no
        // longer for Coltrane's.
        assertFalse(coltrane.accepts(String.valueOf(Gui.musicianId("COLTRANE", "JOHN"))));
        Gui.press(Gui.get(Gui.frame(), "previousButton"));
        assertEquals("John Coltrane", coltrane.getName());
    }

    @Test
    public void theMusiciansSessionIndexOpensASessionInTheMusiciansDetail() {
        showMusician("CHAMBERS", "PAUL");
        Gui.press(Gui.get(Gui.frame(), "sessionIndexButton"));
        SessionIndexPane index = (SessionIndexPane)Gui.screen();
        JList list = Gui.get(index, "list");
        assertEquals(5, list.getModel().getSize());
        ListItem item = Gui.<ListItem>row(list, 0);
        assertEquals("Miles Davis", item.leaderName);
        // Row 0 names its leader, Miles Davis, not the musician who owns the index.
        assertEquals("D4560", item.sessionNumber);

        Gui.run(() -> list.setSelectedIndex(2));
        Gui.key(list, KeyEvent.VK_ENTER);
        // Enter opens the session in the musician's own detail, so the screen stays on Paul
        // Chambers.
        assertEquals("Paul Chambers", ((MusicianDetail)Gui.screen()).getModel().getName());
    }
}
