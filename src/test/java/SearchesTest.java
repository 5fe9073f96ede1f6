/*
 * Runs Multi-search, Word Search and Date Search through helpers that open each dialog and fill
 * its fields in order. Each test then compares the session numbers of the resulting detail screen
 * with an expected list, in the screen's own order, or reads the message shown when nothing
 * matches or the input is refused. openASessionFromTheIndexAndComeBack checks a result's session
 * index: its row count, Enter on the last row opening the given detail class, and Back returning
 * to the index.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;

import org.junit.Test;

/** Jobs 13 to 15: Multi-search, Word Search and Date Search, with their session indexes. */
public class SearchesTest {
    static String found() {
        // Valid only when the current screen is a DetailPane; after a search that ends in a
        // message, tests read Gui.message instead.
        return Arrays.toString(MusiciansTest.sessions(((DetailPane)Gui.screen()).getModel()));
    }

    static void multiSearch(String... fields) {
        Gui.click("multiSearchButton");
        Gui.fill("Search", "OK", fields);
    }

    /** Word Search with only the check boxes given ticked, or all of them. */
    static void wordSearch(String text, int... boxes) {
        Gui.act("wordSearchAction");
        JDialog d = Gui.dialog("Text search");
        JCheckBox[] checks = Gui.get(d, "checkBoxes");
        Gui.run(() -> {
            // The first loop sets every box to the no-argument case: all ticked when no indexes
            // are given, all cleared otherwise. The second loop then ticks the given ones, so
            // wordSearch("coltrane", 0) leaves box 0 alone ticked.
            for (int i = 0; i < checks.length; i++) checks[i].setSelected(boxes.length == 0);
            for (int b : boxes) checks[b].setSelected(true);
        });
        Gui.fill("Text search", "OK", text);
    }

    static void dateSearch(String... fields) {
        Gui.act("dateSearchAction");
        Gui.fill("Search by year/month/day", "OK", fields);
    }

    /** The result's session index lists its sessions; Enter opens the last in the detail screen, and Back returns. */
    static void openASessionFromTheIndexAndComeBack(int sessions, Class<?> detail) {
        Gui.press(Gui.get(Gui.frame(), "sessionIndexButton"));
        JList list = Gui.get(Gui.screen(), "list");
        assertEquals(sessions, list.getModel().getSize());
        // The last row is sessions - 1, so a three-session result selects row 2.
        Gui.run(() -> list.setSelectedIndex(sessions - 1));
        Gui.key(list, KeyEvent.VK_ENTER);
        assertTrue(detail.isInstance(Gui.screen()));
        Gui.press(Gui.get(Gui.frame(), "backButton"));
        assertTrue(Gui.screen() instanceof SessionIndexPane);
    }

    @Test
    public void multiSearchFindsTheSessionsWithAllTheNamesAndTunes() {
        Gui.frame();
        multiSearch("Paul", "Chambers", "Philly Joe", "Jones");
        assertEquals("[D4560, D4575, C7020]", found());
        assertEquals("Paul Chambers & Philly Joe Jones", ((DetailPane)Gui.screen()).getModel().getName());

        // The two empty strings leave the fifth and sixth fields blank, so "budo" goes into the
        // seventh.
        multiSearch("John", "Coltrane", "Paul", "Chambers", "", "", "budo");
        assertEquals("[D4560]", found());
    }

    @Test
    public void multiSearchReportsANameNotFoundAndWarnsOfAnAmbiguousOne() {
        Gui.frame();
        multiSearch("Bud", "Powell", "Paul", "Chambers");
        assertEquals("Musician not found: Bud Powell\n", Gui.message());

        multiSearch("Bill", "Evans", "Paul", "Chambers");
        // A name matching several people only warns and the search still runs, unlike the unknown
        // name above, whose test reads only the message.
        assertTrue(Gui.message().endsWith("may match more than one person:\nBill Evans\n"));
        assertEquals("[D4640]", found());
    }

    @Test
    public void multiSearchSessionIndexOpensItsDetailAndComesBack() {
        Gui.frame();
        multiSearch("Paul", "Chambers", "Philly Joe", "Jones");
        openASessionFromTheIndexAndComeBack(3, MultiSearchDetail.class);
    }

    @Test
    public void wordSearchJoinsWordsWithAndOrAndPhrases() {
        Gui.frame();
        // Words separated by blanks must all occur, "or" joins alternatives, and quotes keep a
        // phrase together. The search with a lone dot still finds one session, and its model must
        // accept "oleo".
        wordSearch("coltrane chambers");
        assertEquals("[C7020, C7045, D4560, D4575, D4640]", found());
        wordSearch("oleo or jeru");
        assertEquals("[D4512, D4575]", found());
        wordSearch("\"kind of blue\"");
        assertEquals("[D4640, D4641]", found());
        wordSearch("\"waltz for debby\"");
        assertEquals("[E5067]", found());
        wordSearch("\"giant\" coltrane");
        assertEquals("[C7045]", found());
        wordSearch("oleo .");
        assertEquals("[D4575]", found());
        assertTrue(((AuxModel)((DetailPane)Gui.screen()).getModel()).accepts("oleo"));
    }

    @Test
    public void wordSearchKeepsToTheTickedKindsOfTextAndSaysWhenNothingMatches() {
        Gui.frame();
        // Box 0 alone gives two of the five sessions that all boxes give, and box 7 alone gives
        // all five.
        wordSearch("coltrane", 0);
        assertEquals("[C7020, C7045]", found());
        wordSearch("coltrane", 7);
        assertEquals("[C7020, C7045, D4560, D4575, D4640]", found());
        wordSearch("zawinul");
        assertEquals("No matching sessions found", Gui.message());
    }

    @Test
    public void wordSearchSessionIndexOpensItsDetailAndComesBack() {
        Gui.frame();
        wordSearch("hackensack");
        openASessionFromTheIndexAndComeBack(2, WordSearchDetail.class);
        assertTrue(((SessionIndexPane)Gui.screen()).getOwner() instanceof WordSearchModel);
    }

    @Test
    public void dateSearchFindsTheSessionsOfAYearOrARange() {
        Gui.frame();
        // A year alone spans to its last day, as the screen's name shows. The second call leaves
        // its third field empty and gives 1957 in the fourth, and a second field of 123 gives the
        // no-match message rather than an error.
        dateSearch("1959");
        assertEquals("[D4640, D4641, C7045, E5045]", found());
        assertEquals("1959 to 1959/12/31", ((DetailPane)Gui.screen()).getModel().getName());
        dateSearch("1955", "10", "", "1957");
        assertEquals("[D4560, D4575, C7020]", found());
        dateSearch("1930");
        assertEquals("No matching sessions found", Gui.message());
        dateSearch("1959", "123");
        assertEquals("No matching sessions found", Gui.message());
    }

    @Test
    public void dateSearchByMonthAndDayFindsThatDayInEveryYear() {
        Gui.frame();
        // With the year blank, month 10 and day 26 match sessions of that date in any year, shown
        // on a ShortDateSearchDetail.
        dateSearch("", "10", "26");
        assertEquals("[D4560, D4575]", found());
        assertTrue(Gui.screen() instanceof ShortDateSearchDetail);

        openASessionFromTheIndexAndComeBack(2, ShortDateSearchDetail.class);
        assertTrue(((SessionIndexPane)Gui.screen()).getOwner() instanceof DateSearchModel2);
    }

    @Test
    public void dateSearchAsksAgainWithoutAYearOrAMonthAndDay() {
        Gui.frame();
        SearchController before = Gui.screen();
        dateSearch("", "10", "");
        // A month without a day and no year is refused; the dialog stays open, and Cancel must
        // leave the screen that was shown before.
        assertEquals("Both month and day must be entered\nif the year is not selected", Gui.message());
        Gui.press(Gui.button(Gui.dialog("Search by year/month/day"), "Cancel"));
        assertEquals(before, Gui.screen());
    }

    @Test
    public void sessionDateSearchWorksInTheSearchDetailScreens() {
        Gui.frame();
        dateSearch("1959");
        Gui.click("sessionSearchButton");
        Gui.fill("Session Search", "OK", "2001");
        assertEquals("No session found", Gui.message());
    }
}
