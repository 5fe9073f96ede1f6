/*
 * The first test clears the log file named by the STUB_BROWSER_LOG variable, presses the button
 * and polls until the log holds the newsletter address. The second test changes the font size,
 * compressed mode and window position, then closes the window while System.exit is turned into an
 * exception. It then starts again and expects all three settings back. Jazzcd.properties is
 * deleted before and after.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;

/** Jobs 23 and 24: the Free Jazz Letter button, and Exit with the saved settings. */
public class NewsletterAndExitTest {
    @Test
    public void theFreeJazzLetterButtonHandsItsAddressToTheBrowser() {
        File log = new File(System.getenv("STUB_BROWSER_LOG"));
        // Deleting first keeps a log left by an earlier run from passing the check.
        log.delete();
        Gui.press(Gui.button(Gui.frame().getContentPane(), "Free Jazz Letter"));
        Gui.waitFor("the browser", () -> {
            try {
                return log.exists() && Files.readString(log.toPath()).contains("http://www.newsletter.example/newsletter.html");
            } catch (java.io.IOException e) {
                return false;
            }
        });
    }

    @Test
    @SuppressWarnings("removal")
    public void closingTheWindowSavesItsSettingsForTheNextStart() {
        File settings = new File("Jazzcd.properties");
        settings.delete();
        try {
            JazzDiscographyFrame frame = Gui.start();
            // Two presses of the smaller button follow, so the expected size is two below the
            // current one.
            int size = Theme.listFontSize - 2;
            Gui.press(Gui.get(frame, "smallerButton"));
            Gui.press(Gui.get(frame, "smallerButton"));
            LeadersTest.showLeader(LeadersTest.EVANS);
            Gui.press(Gui.get(frame, "compressButton"));
            Gui.run(() -> frame.setLocation(40, 30));

            // checkExit throws instead of letting the VM stop, and the empty checkPermission lets
            // every other check pass while this manager is installed.
            System.setSecurityManager(new SecurityManager() {
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }

                public void checkPermission(Permission p) {
                }
            });
            try {
                Gui.run(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
                throw new AssertionError("the program did not end");
            } catch (RuntimeException ended) {
                // The SecurityException is expected two causes deep in what Gui.run throws, with
                // status 0 in its message.
                assertEquals("exit 0", ended.getCause().getCause().getMessage());
            } finally {
                System.setSecurityManager(null);
            }

            JazzDiscographyFrame again = Gui.start();
            assertEquals(size, Theme.listFontSize);
            assertTrue(Gui.<Boolean>get(again, "compressed"));
            assertEquals(new Point(40, 30), again.getLocation());
        } finally {
            settings.delete();
            Gui.start();
        }
    }
}
