/*
 * Starts the program through Gui.start and checks the welcome screen and the DEMO title, then the
 * first leader's detail after Enter Database. It then checks help: menu entries and the
 * abbreviations action set the help broker's current ID, and the Hints menu shows the current
 * screen's help ID in the frame's help viewer. Finally, a dialog's Hints button must open that
 * dialog's page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.help.JHelpContentViewer;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.Test;

/** Jobs 1, 2 and 22: start on the sample data, enter the database, and the help. */
public class StartTest {
    @Test
    public void startOpensTheWelcomeScreenOnTheSampleData() {
        JazzDiscographyFrame frame = Gui.start();
        assertTrue(frame.isShowing());
        assertTrue(Gui.screen() instanceof WelcomePanel);
        assertEquals("The Jazz Discography - DEMO", frame.getTitle());
    }

    @Test
    public void enterDatabaseShowsTheFirstLeadersSessions() {
        Gui.start();
        Gui.press(Gui.button(Gui.frame(), "Enter Database"));
        LeaderDetail detail = (LeaderDetail)Gui.screen();
        // The first leader is expected to have two sessions, with C7020 first and a second one
        // titled "Giant Steps".
        assertEquals("John Coltrane", detail.getLeader().getName());
        assertEquals(2, detail.getLeader().getCount());
        assertEquals("C7020", detail.getLeader().getSession(0).getSessionNumber());
        assertEquals("Giant Steps", Gui.<String>get(detail.getLeader().getSession(1), "title"));
    }

    @Test
    public void eachHelpEntryAndHintsButtonSelectsItsPage() {
        JazzDiscographyFrame frame = Gui.frame();
        JMenuBar bar = frame.getJMenuBar();
        // Menus and items are found by position: Help as the fifth menu, Hints as the fourth.
        JMenu help = bar.getMenu(4);
        Gui.press(help.getItem(0));
        assertEquals("contents", JazzDiscographyFrame.helpBroker.getCurrentID().id);
        assertTrue(JazzDiscographyFrame.helpBroker.isDisplayed());
        Gui.press(help.getItem(1));
        assertEquals("guidedtour", JazzDiscographyFrame.helpBroker.getCurrentID().id);
        // The action is called directly with a null event, so it must work without one.
        Gui.run(() -> Gui.<javax.swing.Action>get(frame, "abbreviationsAction").actionPerformed(null));
        assertEquals("abbreviations", JazzDiscographyFrame.helpBroker.getCurrentID().id);

        JMenu hints = bar.getMenu(3);
        Gui.run(() -> hints.setSelected(true));
        JHelpContentViewer viewer = Gui.get(frame, "helpViewer");
        // While Hints is selected, the viewer's page must be the one named by the screen's
        // getHelpId.
        assertEquals(Gui.screen().getHelpId(), viewer.getModel().getCurrentID().id);
        Gui.run(() -> hints.setSelected(false));

        Gui.click("tuneSearchButton");
        Gui.press(Gui.button(Gui.dialog("Tune Search"), "Hints"));
        assertEquals("tunesearch", JazzDiscographyFrame.helpBroker.getCurrentID().id);
        Gui.press(Gui.button(Gui.dialog("Tune Search"), "Cancel"));
    }
}
