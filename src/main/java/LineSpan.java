/**
 *  Description of one line of wrapped text
 *
 */

final class LineSpan
{
    /**
     * Index into the wrapped character array, not a pixel offset.
     */
    int start;          // start of line
    int length;         // length in characters

    public LineSpan( int start, int length )
    {
	this.start = start;
	this.length = length;
    }
}
