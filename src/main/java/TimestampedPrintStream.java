import java.io.OutputStream;
import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.Date;

/**
 * A system out or system error sink that displays the time since 
 * object initialization before each output message.
 *
 */

final class TimestampedPrintStream extends PrintStream
{
    /**
     * Elapsed times are measured from when this stream was constructed.
     */
    private long startTime = ( new Date() ).getTime();
    private NumberFormat numberFormat = NumberFormat.getInstance();

    /** Constructs an print stream writing to <code>System.out</code> */
    public TimestampedPrintStream()
    {
	this(System.out, false);
    }

    /**
     *  Constructs a print stream to a given output stream.
     *
     *  @param  out - the output stream sink
     */

    public TimestampedPrintStream( OutputStream out )
    {
	this(out, false);
    }

    /**
     *  Constructs a print stream to a given output stream.
     *
     *  @param  out - the output stream sink
     *  @param  autoFlush - <code>true</code> to flush the stream after each
     *				output
     */

    private TimestampedPrintStream( OutputStream out, boolean autoFlush )
    {
	super( out, autoFlush );
	// Three fraction digits show milliseconds, e.g. 1234 ms prints as 1.234. Grouping and the
	// decimal separator follow the default locale.
	numberFormat.setMinimumFractionDigits( 3 );
    }

    /**
     *  Prints a line with an elapsed time prefix.
     *
     *  @param msg - message to print
     */

    public void println( String msg )
    {
	// Only this overload adds the prefix. Other print and println methods write their text without
	// it.
	long now = (new Date()).getTime();
	double delta = (now - startTime) / 1000.0;
	super.println( numberFormat.format( delta ) + ": " + msg );
    }
}
