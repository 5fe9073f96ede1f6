import xbase.AbstractRecord;

/**
 * Stores information about a musician.
 *
 */

public final class Musician2 extends AbstractRecord
{
    public int rid;				// session reference number
    public int mid;				// musician reference number
    public String symbol;
    public String last;
    public String first;
    public String inst;
    public boolean leader;

    public int musId;
    public int recordId;

    /**
     *  Returns a copy of the <code>Musician</code>.
     *
     *  @return a <code>Musician</code>
     */

    public AbstractRecord copy()
    {
	// Strings are shared with the copy, not duplicated. Any new field has to be copied here as
	// well.
	Musician2 m = new Musician2();
	m.rid = rid;
	m.mid = mid;
	m.symbol = symbol;
	m.last = last;
	m.first = first;
	m.inst = inst;
	m.leader = leader;
	m.musId = musId;
	m.recordId = recordId;
	return( m );
    }

    /**
     *  Returns the displayable name of a <code>Musician</code>.
     *
     *  @return display name
     */

    final String getDisplayName()
    {
	StringBuffer sb = new StringBuffer( 30 );
	// first, last and symbol must be non-null. Empty parts are skipped without adding a separator
	// space.
	if( first.length() > 0 ) {

	    // Long first names lose their trailing digits and spaces.

	    sb.append( getNamePrefix() );
	}

	if( last.length() > 0 ) {
	    if( sb.length() > 0 )
		sb.append( ' ' );
	    sb.append( last );
	}

	// Only a symbol exactly equal to "@" appends the instrument text to the name.
	if( symbol.equals( "@" ) ) {             // not sure variation
	    if( sb.length() > 0 )
		sb.append( ' ' );
	    sb.append( inst );
	}
	return( sb.toString() );
    }

    /**
     * Names under 25 characters, or with a non-digit at index 24, keep their full length.
     * Otherwise digits and spaces are trimmed from the end, starting at the second-to-last
     * character. Example: 24 letters followed by "12" gives length 24. A name made only of digits
     * and spaces gives 0.
     */
    private int getNameLength()
    {
	if( first.length() < 25 )
	    return( first.length() );

	char c;
	if( (c = first.charAt(24)) < '0' || c > '9' )
	    return( first.length() );

	int index;
	for( index = first.length() - 2; index >= 0; index-- )
	    if( (c = first.charAt( index )) != ' ' &&
					    (c < '0' || c > '9') )
		break;
	return( index + 1 );
    }

    private String getNamePrefix()
    {
	if( first.length() < 25 )
	    return( first );
	else
	    return( first.substring( 0, getNameLength() ) );
    }

    /**
     * Returns the instruments for a <code>Musician</code>.
     *
     * @return text of instruments
     */

    public String getInstruments()
    {
	char s = ' ';
	if( symbol.length() > 0 )
	    s = symbol.charAt( 0 );
	// A symbol starting with '@' or '*' hides the instrument; an empty symbol counts as ' '.
	if( s == '@' || s == '*' )               // not sure
	    return( "" );
	else
	    return( inst );
    }

    /**
     *  Indicates whether some other object is "equal to" this one, i.e.
     *  whether two musicians have the same last and first names.
     *
     *  @param obj the reference object with which to compare.
     *  @return      <code>true</code> if this object is the same as the obj
     *               argument;
     *               <code>false</code> otherwise.
     */

    public boolean equals( Object obj )
    {
	// The cast has no type check, so an argument of another type throws ClassCastException and
	// null throws NullPointerException. Only last and first are compared.
	Musician2 other = (Musician2)obj;

	return last.equals( other.last ) && first.equals( other.first );
    }

    /**
     *  Extracts the instrument char from the symbol field.
     *
     *  @return the first character in the string representing symbol.
     */

    public char getSymbolChar()
    {
	if( symbol.length() > 0 )
	    return symbol.charAt( 0 );
	else
	    return ' ';
    }

    /**
     * Returns a string describing this
     * <code>Musician</code>.
     *
     * @return  a string representation of this object.
     */
      
    public String toString()
    {
	return "Musician" +
	    "[rid=" + rid +
	    ",mid=" + mid +
	    ",symbol=" + symbol +
	    ",last=" + last +
	    ",first=" + first +
	    ",inst=" + inst +
	    ",musId=" + musId +
	    ",id=" + recordId + "]";
    }
}
