/*
 * Drives the leader screens of the shared frame: the leader search and index, leader detail
 * paging, and the session number, date and index screens. Leaders are opened by a navigation event
 * carrying their lid. Buttons that open a modal dialog go through Gui.click, which does not wait,
 * so Gui.fill can then find and fill the dialog.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JList;

import org.junit.Test;

/** Jobs 3 to 8: leaders and their sessions, driven from the main window. */
public class LeadersTest {
    /**
     * Lids of the sample's three leaders. The index lists Coltrane first, so lid order is not name
     * order.
     */
    static final int DAVIS = 1, COLTRANE = 2, EVANS = 3;

    static LeaderModel leaderDetail() {
        return ((LeaderDetail)Gui.screen()).getLeader();
    }

    /** The detail screen shows the session of that row at its top. */
    static void atSession(int row) {
        // Waits up to Gui's ten seconds for the selection to reach the row, rather than checking
        // once.
        Gui.waitFor("session " + row + " at the top", () -> ((LeaderDetail)Gui.screen()).getSelectedIndex() == row);
    }

    static void showLeader(int lid) {
        Gui.run(() -> Gui.frame().navigate(new NavigationEvent(LeadersTest.class, 3, lid, 0)));
    }

    @Test
    public void leaderSearchLandsOnTheLeaderOrTheNextOne() {
        Gui.frame();
        Gui.click("leaderSearchButton");
        Gui.fill("Leader Search", "OK", "Miles", "Davis");
        LeaderIndexPane index = (LeaderIndexPane)Gui.screen();
        assertEquals(DAVIS, (int)Gui.read(index::getSelectedId));

        Gui.click("leaderSearchButton");
        Gui.fill("Leader Search", "OK", "Kenny", "Dorham");
        // Dorham is absent, so the selection falls on the next name, Evans, like the next-key seek
        // in IndexRulesTest.
        assertEquals(EVANS, (int)Gui.read(index::getSelectedId));
    }

    @Test
    public void leaderIndexListsLeadersAndOpensTheirDetailAndSessionIndex() {
        Gui.frame();
        Gui.press(Gui.get(Gui.frame(), "leaderIndexButton"));
        LeaderIndexPane index = (LeaderIndexPane)Gui.screen();
        JList list = Gui.get(index, "list");
        assertEquals(3, list.getModel().getSize());
        LeaderRow first = Gui.<LeaderRow>row(list, 0);
        assertEquals("Coltrane", first.lastName);
        assertEquals("American", first.location);
        // Rows are in name order, so row 0 is Coltrane with two sessions.
        assertEquals(2, first.count);

        Gui.run(() -> list.setSelectedIndex(1));
        // Enter on row 1, Davis, opens the selected leader's detail.
        Gui.key(list, KeyEvent.VK_ENTER);
        assertEquals("Miles Davis", leaderDetail().getName());

        Gui.press(Gui.get(Gui.frame(), "leaderIndexButton"));
        JList again = Gui.get(Gui.screen(), "list");
        Gui.run(() -> again.setSelectedIndex(2));
        Gui.key(again, KeyEvent.VK_I);
        SessionIndexPane sessions = (SessionIndexPane)Gui.screen();
        assertEquals("Bill Evans", sessions.getOwner().getName());
        assertEquals(3, sessions.getOwner().getCount());
    }

    @Test(timeout = 60000)
    public void leaderDetailShowsSessionsInDateOrderAndMovesToTheNextLeader() {
        showLeader(COLTRANE);
        // Next from Coltrane, the first in name order, moves to Davis.
        Gui.press(Gui.get(Gui.frame(), "nextButton"));
        LeaderModel davis = leaderDetail();
        assertEquals("Miles Davis", davis.getName());
        // Davis's six session numbers in date order; row 1 is the October 1955 session checked
        // below.
        String[] numbers = { "D4512", "D4560", "D4575", "D4640", "D4641", "D4850" };
        assertEquals(numbers.length, davis.getCount());
        for (int i = 0; i < numbers.length; i++)
            assertEquals(numbers[i], davis.getSession(i).getSessionNumber());
        assertEquals("New York, October 26, 1955", davis.getSession(1).getLocationDate());
        // Kind Of Blue's titles still wrap, a word a line, when the screen is narrowed to nothing.
        WrappedTextView tunes = Gui.read(() -> (WrappedTextView)davis.getSession(3).getComponent(3));
        Gui.run(() -> tunes.setSize(0, tunes.getHeight()));
        // Width zero is the narrowest case: wrapping must still give a positive height.
        assertTrue(Gui.read(() -> tunes.getPreferredSize().height) > 0);

        Gui.press(Gui.get(Gui.frame(), "previousButton"));
        assertEquals("John Coltrane", leaderDetail().getName());
    }

    @Test
    public void sessionNumberSearchShowsTheSessionOrSaysItIsNotThere() {
        Gui.frame();
        Gui.click("sessionNumberSearchButton");
        Gui.fill("Session# Search", "OK", "D4560-11");
        assertEquals("Miles Davis", leaderDetail().getName());
        // The number carries a suffix, yet session D4560 is found, at row 1 of Davis's detail.
        atSession(1);

        Gui.click("sessionNumberSearchButton");
        Gui.fill("Session# Search", "OK", "X9999");
        // A missing number shows a message box; Gui.message reads it and presses OK.
        assertEquals("Cannot find session X9999", Gui.message());
    }

    @Test
    public void sessionDateSearchMovesToTheFirstSessionOnOrAfterTheDate() {
        showLeader(DAVIS);
        Gui.click("sessionSearchButton");
        Gui.fill("Session Search", "OK", "1956", "", "");
        // With only a year given, the detail moves to row 2, D4575, because the first two rows
        // come before 1956.
        atSession(2);

        Gui.click("sessionSearchButton");
        Gui.fill("Session Search", "OK", "1990", "1", "1");
        // A date after every session gives a message instead of a move.
        assertEquals("No session found", Gui.message());
    }

    @Test
    public void sessionIndexListsTheLeadersSessionsAndOpensOneInTheDetail() {
        showLeader(DAVIS);
        Gui.press(Gui.get(Gui.frame(), "sessionIndexButton"));
        SessionIndexPane index = (SessionIndexPane)Gui.screen();
        JList list = Gui.get(index, "list");
        assertEquals(6, list.getModel().getSize());
        ListItem item = Gui.<ListItem>row(list, 3);
        assertEquals("D4640", item.sessionNumber);
        // Rows follow the detail's date order, so row 3 is D4640.
        assertEquals("New York, March 2, 1959", item.locationDate);

        Gui.run(() -> list.setSelectedIndex(3));
        Gui.key(list, KeyEvent.VK_ENTER);
        assertEquals("Miles Davis", leaderDetail().getName());
        // Enter on row 3 returns to Davis's detail with that session at the top.
        atSession(3);
    }
}
