/*
 * Starts the application. It sets the root log level, shows a small splash window on Mac OS only,
 * sends standard error to a timestamped debug file, logs the Java and OS environment, then builds
 * the main frame. The splash stays up for the whole frame construction and is disposed only after
 * that constructor returns.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.util.Locale;

//######################################################################
// Application entry point
//######################################################################

public class JazzLauncher
{
    /*
     * Invoke main routine in a non-static context.
     *
     */
    public static void main( String[] args )
    {
	DebugLog root = DebugLog.getRoot(); // initialization
	root.setLevel( 3 );

	DebugLog master = DebugLog.getLogger( "start" );

	Frame splash = null;
	// The splash is placed near the screen centre by offsetting half the screen size by a fixed 80
	// by 40 pixels. On other systems splash stays null, so nothing is disposed at the end.
	if ( System.getProperty("os.name").startsWith("Mac OS") ) {
	    Toolkit toolkit = Toolkit.getDefaultToolkit();
	    BorderLayout layout = new BorderLayout( 30, 30 );
	    splash = new Frame( "JazzCD" );
	    splash.setLayout( layout );
	    splash.add( new Label( "   Jazz CD - loading...    " ) );
	    Dimension dim = toolkit.getScreenSize();
	    splash.setLocation( dim.width/2-80, dim.height/2-40 );
	    splash.pack();
	    splash.show();
	}

        // If debug.txt cannot be opened, the exception is ignored and standard error keeps its
        // previous target.
        try {
            System.setErr(
		new TimestampedPrintStream( new FileOutputStream("debug.txt")));
        } catch( Exception e ) { }

	master.info( "Java vendor:  "
	    + System.getProperty("java.vendor") );
	master.info( "Java version: "
	    + System.getProperty("java.version") );
	master.info( "Java VM version: "
	    + System.getProperty("java.vm.version") );
	master.info( "OS name:      "
	    + System.getProperty("os.name") );
	master.info( "OS arch:      "
	    + System.getProperty("os.arch") );
	master.info( "OS version:   "
	    + System.getProperty("os.version") );
	master.info( "Jazz version: "
	    + JazzDiscographyFrame.getVersionString() );
	master.info( "Default locale: " + Locale.getDefault() );

	// The command-line arguments are passed unchanged to the main frame.
	new JazzDiscographyFrame( args );

	if ( splash != null )
	    splash.dispose();
    }
}
