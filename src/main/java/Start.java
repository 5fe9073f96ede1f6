/*
 * Entry point that shows a small centered "loading" window, waits about three seconds, then shows
 * an error dialog saying the data files cannot be opened and exits with status 1. Given exactly
 * the two arguments "Invalid" and "class", it instead hands off to JazzLauncher.main and returns.
 * Before the window appears, System.err is redirected to a timestamped "debug.log" file; if that
 * fails, output stays on the usual stream.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.io.FileOutputStream;

import javax.swing.JOptionPane;

/**
 * Shows a minimal "loading..." window, then reports that the data files cannot be opened.
 */

public class Start
{
    public static void main(String[] args)
    {
        if ((args.length == 2) && args[0].equals("Invalid") && args[1].equals("class"))
        {
            JazzLauncher.main(new String[] { "none" });
            return;
        }

        // A local monitor used only for a timed pause; no other code can reach it to notify it, so
        // the wait runs to its timeout.
        Object lock = new Object();

        try
        {
            System.setErr(new TimestampedPrintStream(new FileOutputStream("debug.log")));
            System.err.println("Starting from Start.main");
        }
        catch (Exception x)
        {
        }

        BorderLayout layout = new BorderLayout(30,30);
        Frame frame = new Frame("JazzCD");
        frame.setLayout(layout);
        Label label = new Label("   Jazz CD - loading...");
        frame.add(label);

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        // Subtracting 80 and 40 from the screen center roughly centers the small window by its
        // top-left corner.
        frame.setLocation(screenSize.width/2 - 80, screenSize.height/2 - 40);

        frame.pack();
        frame.show();

        synchronized (lock)
        {
            try
            {
                // wait requires holding the monitor, hence the synchronized block; an interrupt
                // just ends the pause early.
                lock.wait(3000);                // Wait for the loading message...
            }
            catch (InterruptedException x)
            {
            }
        }

        JOptionPane.showMessageDialog(null, "Cannot open JAZZ data files.\nPlease ensure the CD-ROM is inserted.", "Error - S14",
                JOptionPane.ERROR_MESSAGE);
        System.exit(1);
    }
}
