import java.awt.FontMetrics;
import java.util.Vector;

/**
 *  A list of line spans describing a string wrapped on word boundaries into
 *  lines of a given width.
 *  <p>
 *  Line breaks are performed on word boundaries, or on characters in
 *  a word that would otherwise cause the length of the line to exceed
 *  the wrap width.
 */

final class WrappedText extends Vector
{
    private char[] chars;

    /**
     *  Constructs and wraps a string.
     *
     *  @param text text to wrap
     *  @param metrics font metrics for the text to be wrapped (used to determine
     *			string length and line breaks)
     *  @param width1 maximum number of pixels available for the first line
     *  @param width2 maximum number of pixels available for the following lines
     */

    public WrappedText( String text, FontMetrics metrics,
					int width1, int width2 )
    {
	int start = 0;                  // start of span not yet split into lines
	int width = width1;             // max pixels available for first line

	// The characters are kept so that getLine can cut out spans without the original string.
	chars = text.toCharArray();

	// Look for newline characters delimiting input lines.  Pass each line
	// to the overflow test below.

	int length = chars.length;
	for( int i = 0; i < length; i++ ) {
	    // Each newline ends a span. Consecutive newlines give empty spans, a trailing newline adds
	    // no empty last line, and empty text yields no lines.
	    if( chars[i] == '\n' ) {
		addElement( new LineSpan( start, i - start ) );
		start = i + 1;                  // omit the newline
	    }
	}
	if( start < length )
	    addElement( new LineSpan( start, length - start ) ); // last input line

	// Check each line to see whether it is too long

	for( int i = 0; i < size(); i++ ) {

	    int xPos = 0;               // computed string width
	    int lineLength;             // position of the character being measured
	    LineSpan span = (LineSpan)elementAt( i );

	    for( lineLength = span.start;  // untested characters
			    lineLength < span.start + span.length;
						lineLength++ ) {
		xPos += metrics.charWidth( chars[ lineLength ] );
		// The first character always stays on its line, even if it is wider than the limit. Every
		// line therefore advances and the loop ends.
		if( xPos > width && lineLength > span.start ) {    // reached margin; the first character stays on the line
		    int j;              // first character that doesn't fit
		    for( j = lineLength; j > span.start; j-- )
			if( chars[j] == ' ' )
			    break;
		    if( j == span.start )       // no space
			j = lineLength;         // break in the middle of word
		    // Example: "ab cd ef" at 10 pixels per character with width 50 overflows at index 5, a
		    // space. The line becomes "ab cd " and the rest "ef".
		    int rest = ( chars[j] == ' ' ) ? j + 1 : j; // a word broken inside keeps its character
		    LineSpan next = new LineSpan( rest, (span.start + span.length) - rest );
		    insertElementAt( next, i + 1 ); // push rest of span to next line
		    while( j < length && chars[j] == ' ' )
			j++;
		    span.length = j - span.start;
		    width = width2;
		    break;
		}
	    }
	}
    }

    /**
     *  Returns a line of text (a substring of the string passed to the
     *  constructor).
     *
     *  @param i index of the requested line in the text
     */

    public String getLine( int i )
    {
	if( i < 0 || i >= size() )
	    return( null );

	LineSpan span = (LineSpan)elementAt( i );
	return new String( chars, span.start, span.length );
    }
}
