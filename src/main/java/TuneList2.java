/*
 * List of sessions for a search screen. Its model holds no data and asks the owner for the row
 * count and for each row when needed. Rows become ListItem objects drawn by SessionIndexRenderer.
 * getSelectedDescription builds one line of text for the selected row, and setFont keeps the row
 * height matched to the font and passes the font on to the owner.
 */
import java.awt.Font;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.text.Position;

public final class TuneList2 extends JList {
	private SearchScreen owner;
	ListModel model;
	
    public TuneList2(SearchScreen owner){
        this.owner = owner;
        initialize();
    }//end of ctor for TuneList2
    
    private void initialize() {
				setFont(new Font("Serif", Font.PLAIN, Theme.listFontSize));
				// A fixed cell height and width let the list size its rows without rendering each
				// item.
				setFixedCellHeight(getFontMetrics(getFont()).getHeight());
				setFixedCellWidth(600);
				setTransferHandler(null);   // Ctrl-C goes on to the Edit menu's Copy

				model = new AbstractListModel() {

						public final int getSize() { return owner.getCount(); }
						public final Object getElementAt(int index) {
								SessionElement e = owner.getSession(index);
								// A new ListItem is built on every call, from the owner's session
								// at that position.
								return new ListItem(e.getLocationDate(), null, e.getSessionNumber(), e.getLeaderName(), e.getRid());
						}
				};
				setModel(model);
				setCellRenderer(new SessionIndexRenderer());
		}

 
    /**
     * Returning -1 turns off the list's type-ahead selection by prefix.
     */
    public final int getNextMatch(String findme, int nodeId, Position.Bias dir) { return -1; }

    public final String getSelectedDescription() {
				int index;
				String result = null;
				ListItem item;

				if (-1 != (index = getSelectedIndex())) {
						item = (ListItem)model.getElementAt(index);
						if (null != item) {
								String date = "";
								if (null != item.leaderName) {
										date += item.leaderName + ", ";
								}
								if (null != item.locationDate) {
										date += item.locationDate;
								}
								if (null != item.detail) {
										date += ", " + item.detail;
								}
								// For example, leader "Ellington", date "New York" and session
								// number 12 give "Ellington, New York 12".
								result = date +  " " + item.sessionNumber;
						}
				}
				return result;
		}

    public final void setFont(Font font) {
        super.setFont(font);
        setFixedCellHeight(getFontMetrics(getFont()).getHeight());
        // owner is null until the constructor body assigns it, so calls made before then only
        // update the list.
        if (null != owner) {
            owner.setFont(font);
        }
    }
}//end of TuneList2
