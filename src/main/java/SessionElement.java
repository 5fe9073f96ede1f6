/*
 * Holds one session's details and builds its display components on demand. Details arrive through
 * setDetails, possibly from another thread; until then rid is -1, and each detail accessor calls
 * awaitDetails, which asks the idle listener for the session and blocks until setDetails wakes it.
 * reset returns an element to that empty state so it can be loaded again. getComponent creates
 * each of the five parts on first request and caches it, and setHighlighted and setFonts update
 * whichever parts already exist. The three fonts are static, so every element shares them.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

/**
 *  An element displayed within a <code>SessionAreaPane</code>.
 */

public final class SessionElement
{
    public int lid;
    public int rid;                     // session RECID
    public int index;                   // overall index in table

    private String sessionNumber;
    private String locationDate;
    private String title;
    private String group;
    private String note;
    private String year;
    private String month;
    private String day;
    private String leaderName;
    /**
     * Combined with marked in hasCarryIcon; only setDetails sets it.
     */
    private boolean carry;

    /**
     * This and the four parts below stay null until getComponent builds them, and reset clears
     * them again.
     */
    private MusicianLabel bracketedLabel;

    private TextLabel locationLabel;
    private WrappedTextView tuneListPane;
    private EntryLine musicianListPane;
    private WrappedTextPanel notePane;

    private static Font smallFont = null;              // Note text

    private MusicianList musicianList;
    private TuneList tuneList;
    /**
     * Static, so one element's setFonts changes the fonts used by parts that any element builds
     * afterwards.
     */
    private static Font plainFont;
    private static Font boldFont;

    private AuxModel listener;		    // Passed to the created components
    private AuxModel idleListener;	    // Asked to load the session details
    private boolean marked = false;         // Session is marked
    private boolean highlighted = false;    // Session is highlighted
    private static DebugLog logger = DebugLog.getLogger("thread");

    /**
     *  @param rid index of the corresponding session in the database
     *  @param index sequential session number
     */

    public SessionElement( int rid, int index )
    {
	this.rid = rid;
	this.index = index;
	sessionNumber = null;
	locationDate = null;
	bracketedLabel = null;
	locationLabel = null;
	tuneListPane = null;
	musicianListPane = null;
	notePane = null;
	musicianList = null;
	tuneList = null;

	// Fonts are created only while they are still null. The small font is four fifths of the plain
	// size in integer arithmetic, so a size of 15 gives 12.
	if( plainFont == null )
	    plainFont = new Font(
		"Serif", Font.PLAIN, Theme.listFontSize );
	if( boldFont == null )
	    boldFont = new Font(
		"Serif", Font.BOLD, Theme.listFontSize );
	if( smallFont == null )
	    smallFont = new Font( plainFont.getName(), plainFont.getStyle(),
		    plainFont.getSize()*4/5 );
	listener = null;
	idleListener = null;
    }

    public void reset()
    {
	// Returns at once if the element is already reset. Marking, highlighting, lid, carry and both
	// listeners survive; only rid, the texts and the parts are cleared, so the next detail
	// accessor blocks again.
	if( rid == -1 )
	    return;

	rid = -1;
	sessionNumber = null;
	locationDate = null;
	sessionNumber = null;
	title = null;
	group = null;
	note = null;
	year = null;
	month = null;
	day = null;
	leaderName = null;
	bracketedLabel = null;
	musicianListPane = null;
	musicianList = null;
	locationLabel = null;
	tuneListPane = null;
	tuneList = null;
	notePane = null;
    }

    /**
     *  Sets the listener that is asked to load the session details when
     *  they are requested before they are available.
     */
    public void setIdleListener( AuxModel listener )
    {
	idleListener = listener;
    }

    // Accessors for attributes.

    public int getRid()
    {
	// Every detail accessor follows this pattern: while rid is -1, it first blocks in awaitDetails
	// until setDetails has run.
	if (rid == -1) awaitDetails();
	return rid;
    }

    public int getLid()
    {
	if (rid == -1) awaitDetails();
	return lid;
    }

    public String getLocationDate()
    {
	if (rid == -1) awaitDetails();
	return locationDate;
    }

    public String getSessionNumber()
    {
	if (rid == -1) awaitDetails();
	return sessionNumber;
    }

    private String getTitle()
    {
	if (rid == -1) awaitDetails();
	return title;
    }

    private String getGroup()
    {
	if (rid == -1) awaitDetails();
	return group;
    }

    private String getNote()
    {
	if (rid == -1) awaitDetails();
	return note;
    }

    public String getYear()
    {
	if (rid == -1) awaitDetails();
	return year;
    }

    public String getMonth()
    {
	if (rid == -1) awaitDetails();
	return month;
    }

    public String getDay()
    {
	if (rid == -1) awaitDetails();
	return day;
    }

    public String getLeaderName()
    {
	if (rid == -1) awaitDetails();
	return leaderName;
    }

    private boolean hasCarryIcon()
    {
	if (rid == -1) awaitDetails();
	// The carry icon is suppressed for marked sessions.
	return carry && !marked;
    }

    /**
     * Runs while holding this object's monitor, the same one setDetails needs.
     */
    private synchronized void awaitDetails()
    {
	logger.fine( "waiting for idx " + index );

	// Ask the idle listener to load the details; they may already be
	// set when it returns.

	if (idleListener != null)
	    idleListener.requestSession(index);
	// requestSession may call setDetails on this same thread, which the reentrant monitor allows.
	// Waiting after that would block forever, because notifyAll has already fired.
	if (rid != -1)
	    return;

	// Wait until setDetails() reports that the details are available.

	try {
	    // wait releases the monitor, which lets another thread enter setDetails. An interrupt ends
	    // the wait silently.
	    wait();
	} catch (InterruptedException e) {
	}
	logger.fine( "got session idx " + index + " rid " + rid );
    }

    /**
     * Synchronized so that threads blocked in awaitDetails are woken only after all the fields
     * below have been stored.
     */
    public synchronized void setDetails( int lid, int rid, String number,
	String title, String group, String locdate, String note, String year,
	String month, String day, String leaderName, boolean carry )
    {
	logger.finer( "setDetails: " + index );
	this.lid = lid;
	this.rid = rid;
	sessionNumber = number;
	this.title = title;
	this.group = group;
	locationDate = locdate;
	this.note = note;
	this.year = year;
	this.month = month;
	this.day = day;
	this.leaderName = leaderName;
	this.carry = carry;
	notifyAll();
    }

    public void setListener( AuxModel auxModel )
    {
	// Only parts built after this call receive the listener; parts already cached keep the one
	// they were given.
	listener = auxModel;
    }

    public void setMusicianList( MusicianList list )
    {
	logger.finer( "setMusicianList: " + index );
	musicianList = list;
    }

    /**
     * Unlike the detail accessors, this method and getTuneList never wait, and they may return
     * null.
     */
    public MusicianList getMusicianList()
    {
	return musicianList;
    }

    public void setTuneList( TuneList list )
    {
	logger.finer( "setTuneList: " + index );
	tuneList = list;
    }

    public TuneList getTuneList()
    {
	return tuneList;
    }

    /**
     *  Delayed initialization for this SessionElement.  Creates components
     *  as needed.
     */

    public Component getComponent( int key )
    {
	// Keys 0 to 4 select the part. Any other key returns null and caches nothing.
	switch( key ) {
	  case 0:
	    if( bracketedLabel != null )
		return( bracketedLabel );

	    // Arguments are evaluated left to right, so getSessionNumber has already waited for the
	    // details before the leaderName field is read directly.
	    bracketedLabel = new MusicianLabel( "[" + getSessionNumber() + Theme.separator + "]",
				leaderName, hasCarryIcon() );
	    bracketedLabel.setFont( boldFont );
	    bracketedLabel.setForeground( Theme.alertRed );
	    bracketedLabel.setBackground( getBackground() );
	    bracketedLabel.setTarget( listener );
	    return( bracketedLabel );

	  case 1:
	    if( musicianListPane != null )
		return( musicianListPane );
	    // A list set earlier through setMusicianList is reused. Otherwise one is built for this
	    // rid with the marked flag as it stands now, so later setMarked calls do not change it.
	    if( musicianList == null )
		setMusicianList( new MusicianList( getRid(), marked ) );
	    musicianListPane = new EntryLine( getTitle(), getGroup(), musicianList );
	    musicianListPane.setFonts( plainFont, boldFont );
	    musicianListPane.setHighlighter( listener );
	    musicianListPane.setBackground( getBackground() );
	    return musicianListPane;

	  case 2:
	    if( locationLabel != null )
		return( locationLabel );
	    locationLabel = new TextLabel( getLocationDate() );
	    locationLabel.setFont( plainFont );
	    locationLabel.setBackground( getBackground() );
	    locationLabel.setHighlighter( listener );
	    return( locationLabel );

	  case 3:
	    if( tuneListPane != null )
		return( tuneListPane );
	    // As with the musician list, a tune list supplied earlier takes precedence.
	    if( tuneList == null )
		setTuneList( new TuneList( getRid() ) );
            tuneListPane = new WrappedTextView( tuneList );
	    tuneListPane.setFont( plainFont );
	    tuneListPane.setBackground( getBackground() );
	    tuneListPane.setSelector( listener );
	    return tuneListPane;

	  case 4:

	    if( notePane != null )
		return notePane;
	    String note = getNote();
	    // An empty note builds nothing and returns null. Because nothing is cached, the note is
	    // checked again on each call.
	    if( note.length() > 0 ) {
		notePane = new WrappedTextPanel( note, "Note:", true, 500, Theme.columnGap );
		notePane.setFont( smallFont );
		notePane.setBackground( getBackground() );
		notePane.setHighlighter( listener );
	    }
	    return notePane;
	}
	return null;
    }

    private Color getBackground()
    {
	// Uses the same colour rule as setHighlighted, so parts built later match the parts already
	// built.
	return( highlighted ? Theme.lightGray : Color.white );
    }

    /**
     *  Sets the fonts used to display session list entries.
     *
     */

    public void setFonts( Font normal, Font bold, Font small )
    {
	// The fonts are stored in the shared static fields, but only this element's existing parts are
	// refreshed. Other elements' parts keep their old fonts until they are rebuilt.
	plainFont = normal;
	boldFont = bold;
	smallFont = small;

	if( bracketedLabel != null )
	    bracketedLabel.setFont( bold );

	if( locationLabel != null )
	    locationLabel.setFont( normal );

	// plainFont equals normal at this point, since it was just assigned.
	if( tuneListPane != null )
	    tuneListPane.setFont( plainFont );

	if( musicianListPane != null )
	    musicianListPane.setFonts( plainFont, bold );

	if( notePane != null )
	    notePane.setFont( small );

    }

    /**
     *  @return <code>true</code> if the session is marked, <code>false</code>
     *		if not
     */

    public boolean isMarked()
    {
	return( marked );
    }

    /**
     *  Marks a <code>SessionElement</code>.
     *
     *  @param flag <code>true</code> if the session is to be marked,
     *		<code>false</code> if not
     */

    public void setMarked( boolean flag )
    {
	// Only the flag changes. A bracketed label already built keeps its carry icon state, and a
	// musician list keeps the mark it was built with.
	marked = flag;
    }
    
    /**
     *  Highlights a <code>SessionElement</code>, or turns highlighting off.
     *
     *  @param flag <code>true</code> to highlight the session.
     */

    public void setHighlighted( boolean flag )
    {
	highlighted = flag;
	// Uses the same colours as getBackground, so parts built later match these.
	Color color = flag ? Theme.lightGray : Color.white;

	if( bracketedLabel != null )
	    bracketedLabel.setBackground( color );
	if( musicianListPane != null )
	    musicianListPane.setBackground( color );
	if( locationLabel != null )
	    locationLabel.setBackground( color );

	if( tuneListPane != null )
	    tuneListPane.setBackground( color );
	if( notePane != null )
	    notePane.setBackground( color );
    }

    /**
     *  Returns the text representation of a <code>SessionElement</code>.
     *
     *  @return a string containing the text representation of the
     *		session
     */

    public String getText()
    {
	String text = "";

	// Only parts already built contribute, joined with no separator, so an element that was never
	// displayed yields an empty string.
	if( bracketedLabel != null )
	    text += bracketedLabel.getLabelText();
	if( musicianListPane != null )
	    text += musicianListPane.getText();
	if( locationLabel != null )
	    text += locationLabel.getText();

	if( tuneListPane != null )
	    text += tuneListPane.getPlainText();
	if( notePane != null )
	    text += notePane.describe();
	return( text );
    }

    public String toString()
    {
	// Reads the fields directly, so it never blocks. An element still awaiting details shows rid
	// -1 and null texts.
	return "SessionElement[lid=" + lid + ",rid=" + rid + ",sessionNumber="
		+ sessionNumber + ",locationDate=" + locationDate + ",title="
		+ title + ",group=" + group + ",year=" + year + ",month="
		+ month + ",day=" + day + "]";
    }
}
