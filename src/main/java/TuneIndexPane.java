import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.ScrollPaneConstants;

final class TuneIndexPane extends AdjustingScrollPane
				    implements SearchController, LineRenderer
{
    /**
     * Created during field initialization, before the constructor makes it the viewport view.
     */
    private NameList list = new NameList();
    /**
     * Frames that receive every fired NavigationEvent, in the order they were added.
     */
    private Vector listeners;

    private int printStartRow;

    public TuneIndexPane()
    {
	super( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
		    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );

	initListeners();
    }

    private void initListeners()
    {
	listeners = new Vector();

	setViewportView( list );

	// Listening to key events to handle Return, 'i' and the page keys

	KeyListener keys = new KeyListener() {
	    public void keyReleased( KeyEvent e ) { }
	    public void keyPressed( KeyEvent e ) {

		int key = e.getKeyCode();
		if( key == KeyEvent.VK_ENTER ) {
		    CountRow sel =
			(CountRow)list.getSelectedValue();
		    if( sel == null )
			return;
		    fireEvent( 9, sel.id, 0 );
		}

		if( key == KeyEvent.VK_I ) {
		    CountRow sel =
			(CountRow)list.getSelectedValue();
		    if( sel == null )
			return;
		    fireEvent( 8, sel.id, 0 );
		}
		
		if( key == KeyEvent.VK_PAGE_DOWN ) {
		    scrollPageDown();
		    // Consumed so that the list does not also apply its own handling of the page key.
		    e.consume();
		}
		
		if( key == KeyEvent.VK_PAGE_UP ) {
		    scrollPageUp();
		    e.consume();
		}
	    }
	    public void keyTyped( KeyEvent e ) { }
	};
	list.addKeyListener( keys );

	// Listening to mouse events within the list
	
	MouseAdapter table_ml = new MouseAdapter() {
	        public void mouseClicked( MouseEvent e ) {
		    // Only double clicks navigate; single clicks are left to the list's own selection
		    // handling.
		    if( e.getClickCount() == 2 ) {
			int row = list.locationToIndex( e.getPoint() );
			Object sel = list.getModel().getElementAt( row );
			if( sel == null )
			    return;
			CountRow cel = (CountRow)sel;
			fireEvent( 9, cel.id, 0 );
		    }
		}
	};
	list.addMouseListener( table_ml );
    }

    /**
     * Returns -1 when no row is selected; this is also the id recorded in history entries.
     */
    public int getSelectedId()
    {
	CountRow cel = (CountRow)list.getSelectedValue();
	if( cel == null )
	    return -1;
	else
	    return cel.id;
    }

    private void scrollPageDown()
    {
	Point pt = viewport.getViewPosition();
	Dimension dim = viewport.getExtentSize();
	int rowHeight = list.getFixedCellHeight();
	// Moves down one screenful counted in rows. With row height 20, view top 100 and extent 200,
	// this gives row 5 + 10 = 15 and top 300. The row is clamped to the last one, and the top is
	// clamped so the view does not run past the end of the list.
	int row = pt.y/rowHeight + dim.height/rowHeight;
	if( row >= list.getModel().getSize() )
	    row = list.getModel().getSize() - 1;
	pt.y = row*rowHeight;
	if( pt.y + dim.height > viewport.getViewSize().height )
	    pt.y = viewport.getViewSize().height - dim.height;
	list.setSelectedIndex( row );
	viewport.setViewPosition( pt );
    }

    private void scrollPageUp()
    {
	Point pt = viewport.getViewPosition();
	Dimension dim = viewport.getExtentSize();
	int rowHeight = list.getFixedCellHeight();
	// The reverse step: from top 300 with the same sizes, row 15 - 10 = 5 and top 100, stopping at
	// row 0.
	int row = pt.y/rowHeight - dim.height/rowHeight;
	if( row < 0 )
	    row = 0;
	pt.y = row*rowHeight;
	list.setSelectedIndex( row );
	viewport.setViewPosition( pt );
    }

    //-----------------------------------------------------------------
    //				SearchController methods
    //-----------------------------------------------------------------

    public void selectByKey( String key )
    {
	int row = NameList.findIndexByName( key );
	scrollToRow( row );
	list.setSelectedIndex( row );
    }

    public void selectRow( int row )
    {
	// The argument is a record number, which is converted to a list index before use.
	row = NameList.recordToIndex( row );
	scrollToRow( row );
	list.setSelectedIndex( row );
    }

    private void scrollToRow( int row )
    {
	// Places the row half a screen below the top. For example, row 30 at height 20 with extent 200
	// gives 600 - 100 = 500; rows near the start clamp to 0.
	int y = (row*list.getFixedCellHeight()) -
			       (getViewport().getExtentSize().height/2);
	if( y < 0 )
	    y = 0;
	JScrollBar jsb = getVerticalScrollBar();
	jsb.setValue( y );
    }

    public void next()
    {
	JScrollBar jsb = getVerticalScrollBar();
	// Steps by the scrollbar's unit increment; previous does the same upward.
	jsb.setValue( jsb.getValue() + jsb.getUnitIncrement( 1 ) );
    }

    public void previous()
    {
	JScrollBar jsb = getVerticalScrollBar();
	jsb.setValue( jsb.getValue() - jsb.getUnitIncrement( -1 ) );
    }

    public void takeFocus()
    {
	viewport.getView().requestFocus();
    }

    public void setPage( int newPage )
    {
    }

    //-----------------------------------------------------------------
    //			NavigationListener methods
    //-----------------------------------------------------------------

    public boolean accepts( String name )
    {
	if( name.equals("tuneSearch") )
	    return( true );
	if( name.equals("leaderSearch") )
	    return( true );
	if( name.equals("leaderIndex") )
	    return( true );
	if( name.equals("sessionNumberSearch") )
	    return( true );
	if( name.equals("sessionIndex") )
	    return( true );
	return( false );
    }

    public NavigationEntry getHistoryEntry()
    {
	return( new NavigationEntry( 7,
				getSelectedId(), 0, "Tune Index" ) );
    }

    public void setFont( Font f )
    {
	super.setFont( f );
	// The guard covers calls made during superclass construction, before the list field has been
	// initialized.
	if( list != null )
	    list.setFont( f );
    }

    //-----------------------------------------------------------------

    public void addListener( JazzDiscographyFrame listener )
    {
	listeners.addElement( listener );
    }

    public void fireEvent( int code, int param, int page )
    {
	NavigationEvent event =
		    new NavigationEvent( this, code, param, page );
	// Every listener is cast to JazzDiscographyFrame, which is the only type addListener accepts.
	Enumeration e = listeners.elements();
	while( e.hasMoreElements() ) {
	    ((JazzDiscographyFrame)e.nextElement()).navigate( event );

	}
    }

    //-----------------------------------------------------------------
    //		methods required for printing
    //-----------------------------------------------------------------

    public LineRenderer getPrintable()
    {
	return( new ListPrintComponent( list, getVerticalScrollBar(),
							"Tune Index" ) );
    }

    public String getSelectionText()
    {
	return( list.getSelectedName() );
    }

    public String getHelpId()
    {
	return( "nav.tuneIndex" );
    }

    public int getPrintStart()
    {
	JScrollBar adjuster = getVerticalScrollBar();
	int offset = adjuster.getValue();
	int rowHeight = list.getFixedCellHeight();
	// Counts whole rows above the viewport. A scroll value of 130 at row height 20 gives row 6 and
	// a return of 120, dropping the partly hidden row.
	printStartRow = offset/rowHeight;

	// Returns the height of the rows scrolled off above the viewport.

	System.err.println( "TuneIndexPane: printStartRow " + printStartRow +
						" rowHeight " + rowHeight );

	return( rowHeight*printStartRow );
    }

    public int computeOffset( int pageNumber,
					     int lineNumber, int lineCount )
    {
	// Return the start of the row containing the given line

	int rowHeight = list.getFixedCellHeight();

	// Reads the printStartRow left by getPrintStart; beyond this threshold the offset is 0.
	if( pageNumber > printStartRow*rowHeight )
	    return( 0 );

	// Otherwise snaps the line position down to its row start, so 130 at height 20 gives 120. The
	// row is clamped to the last one.
	int firstRowBelow = lineNumber/rowHeight;
	if( firstRowBelow >= list.getModel().getSize() )
	    firstRowBelow = list.getModel().getSize() - 1;

	return( rowHeight*firstRowBelow );
    }

    public void print( Graphics g )
    {
	list.paint( g );
    }

    public int measureHeight( Graphics g )
    {
	g.setFont( new Font( "Serif", Font.PLAIN, 24 ) );
	FontMetrics metrics = g.getFontMetrics();
	// Draws the title in 24-point serif with its baseline at the font height minus the descent, so
	// the text fits within the returned height.
	g.drawString( "Tune Index", 0,
			    metrics.getHeight() - metrics.getDescent() );
	return( metrics.getHeight() );
    }

    public int getMaxSessions()
    {
	return( -1 );
    }

    public void drawLine( Graphics g, int n )
    {
	// Each line request paints the whole list.
	print( g );
    }

    public void setCompressed( boolean compressed )
    {
    }
}
