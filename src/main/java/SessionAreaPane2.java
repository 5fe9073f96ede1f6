/*
 * Scroll pane around a SessionAreaPane that maps between session indices and view positions.
 * scrollToIndex moves the viewport to a cell's location, and getCurrentIndex reads back the index
 * at the current top-left corner. The compressed setting is passed straight to the inner pane.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.ScrollPaneConstants;

final class SessionAreaPane2 extends AdjustingScrollPane
{
    SessionAreaPane entries;
    AuxModel model;

    private DebugLog log;

    public SessionAreaPane2( AuxModel model, WrappedTextPanel header,
    							    int width )
    {
	super( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
		    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
	log = DebugLog.getLogger( "MSessionAreaPane" );

	log.fine( "MSessionAreaPane constructor start" );

	this.model = model;

	entries = new SessionAreaPane( model, header, width );

	setViewportView( entries );

	getViewport().setBackground( Color.white );

	log.fine( "MSessionAreaPane constructor end" );
    }

    public void scrollToIndex( int index )
    {
	Point pt;

	// Index 0 goes to the origin without asking the inner pane. For any other index, a null
	// location leaves the view where it is.
	if( index == 0 )
	    pt = new Point( 0, 0 );
	else {
	    pt = entries.getCellLocation( index );
	    if( pt == null )
		return;
	}
	getViewport().setViewPosition( pt );
    }

    public int getCurrentIndex()
    {
	Point pt = getViewport().getViewPosition();
	return( entries.indexAt( pt ) );
    }

    public void setCompressed( boolean compressed )
    {
	entries.setCompressed( compressed );
    }

    public Dimension getPreferredSize()
    {
	// The preferred size is a fixed 2000 by 2000, whatever the content.
	return( new Dimension(2000, 2000 ) );
    }
}
