/*
 * Presses the frame's buttons and menu items through Gui and checks the results on the frame, the
 * current screen, Theme.listFontSize and the system clipboard. Copy is checked from the second
 * menu on a leader detail and by Ctrl+C on an index. Back and the Go menu must return to earlier
 * screens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

/** Jobs 17, 18, 20 and 21: Compress, the font size, Copy, and Back with the Go menu. */
public class ScreenCommandsTest {
    @Test
    public void compressShowsTheSessionsCompactAndIsKeptForTheNextScreen() {
        LeadersTest.showLeader(LeadersTest.DAVIS);
        // The starting flag is read rather than assumed, so the test holds either way, and the
        // second press at the end leaves it as it began.
        boolean before = Gui.get(Gui.frame(), "compressed");
        Gui.press(Gui.get(Gui.frame(), "compressButton"));
        assertEquals(!before, Gui.<Boolean>get(Gui.frame(), "compressed"));
        assertEquals(!before, Gui.<Boolean>get(Gui.screen(), "compressed"));

        // Across another leader, the leader index and a third leader, each newly built screen must
        // still carry the toggled flag.
        LeadersTest.showLeader(LeadersTest.EVANS);
        Gui.press(Gui.get(Gui.frame(), "leaderIndexButton"));
        LeadersTest.showLeader(LeadersTest.COLTRANE);
        assertEquals(!before, Gui.<Boolean>get(Gui.screen(), "compressed"));
        Gui.press(Gui.get(Gui.frame(), "compressButton"));
        assertEquals(before, Gui.<Boolean>get(Gui.frame(), "compressed"));
    }

    @Test
    public void smallerAndLargerChangeTheFontSizeWithinItsBounds() {
        LeadersTest.showLeader(LeadersTest.DAVIS);
        int size = Theme.listFontSize;
        // The larger button is expected to be disabled at the size found, so the test assumes the
        // font starts at its upper bound. One press of smaller lowers it by exactly 1 and enables
        // larger again.
        assertFalse(Gui.<javax.swing.JButton>get(Gui.frame(), "largerButton").isEnabled());
        Gui.press(Gui.get(Gui.frame(), "smallerButton"));
        assertEquals(size - 1, Theme.listFontSize);
        assertEquals(size - 1, ((java.awt.Component)Gui.screen()).getFont().getSize());
        assertTrue(Gui.<javax.swing.JButton>get(Gui.frame(), "largerButton").isEnabled());
        Gui.press(Gui.get(Gui.frame(), "largerButton"));
        assertEquals(size, Theme.listFontSize);
    }

    @Test
    public void copyPutsTheSelectedSessionsOnTheClipboard() throws Exception {
        LeadersTest.showLeader(LeadersTest.COLTRANE);
        LeaderModel coltrane = LeadersTest.leaderDetail();
        Gui.showSession(DetailClicksTest.area(), coltrane, 1, 1);
        Gui.run(() -> coltrane.getSelectionModel().setSelectionInterval(1, 1));
        // Copy is found by position, as the first item of the second menu, so reordering the menus
        // or items breaks this lookup.
        JMenuItem copy = Gui.frame().getJMenuBar().getMenu(1).getItem(0);
        Gui.press(copy);
        String text = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(text, text.startsWith("John Coltrane (American)\n[C7045-11]"));
        assertTrue(text, text.contains("Tommy Flanagan"));
    }

    @Test
    public void ctrlCOnAnIndexCopiesWhatEditCopyDoes() throws Exception {
        Gui.press(Gui.get(Gui.frame(), "leaderIndexButton"));
        javax.swing.JList list = Gui.get(Gui.screen(), "list");
        Gui.run(() -> list.setSelectedIndex(2));
        // Emptying the clipboard first keeps earlier text from passing; the name in row 2 of the
        // leader index is the expected copy.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
        Gui.key(list, java.awt.event.KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_DOWN_MASK);
        assertEquals("Bill Evans", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    public void backAndTheGoMenuReturnToEarlierScreens() {
        LeadersTest.showLeader(LeadersTest.EVANS);
        Gui.press(Gui.get(Gui.frame(), "leaderIndexButton"));
        Gui.press(Gui.get(Gui.frame(), "sessionIndexButton"));
        assertTrue(Gui.screen() instanceof SessionIndexPane);

        Gui.press(Gui.get(Gui.frame(), "backButton"));
        assertTrue(Gui.screen() instanceof LeaderIndexPane);

        // Go is the third menu. After a leader detail, the leader index, the session index and
        // Back, its first item must name that earlier leader detail, and choosing it reopens that
        // leader.
        JMenu go = Gui.frame().getJMenuBar().getMenu(2);
        Gui.run(() -> go.setSelected(true));
        assertEquals("Leader detail: Bill Evans", go.getItem(0).getText());
        Gui.press(go.getItem(0));
        Gui.run(() -> go.setSelected(false));
        assertEquals("Bill Evans", LeadersTest.leaderDetail().getName());
    }
}
