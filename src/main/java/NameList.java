import java.awt.Font;
import java.io.IOException;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import xbase.XbaseIndex;

public final class NameList extends JList {
    String lastKey;
    ListModel model;
    XbaseIndex index;

    /**
     * Create a NameList control to show a table of names.
     * 
     */
    public NameList() {
    	initialize();
    }

    private void initialize() {
        lastKey = "~"; // something near the end of the name list
    	setFont(new Font("Serif", Font.PLAIN, Theme.listFontSize));
    	setFixedCellWidth(600);
    	setTransferHandler(null);   // Ctrl-C goes on to the Edit menu's Copy
        try {
            index = Theme.tuneFile.openIndex("Id");
        } catch (IOException e) {
        	return;
        }
        model = new AbstractListModel() {

            // Row i shows the tune with tid i+1, so the size is the tune file's record count.
            public final int getSize() {
                return Theme.tuneFile.getRecordCount();
            }

            int cursor;
            Tune tune;
            {
                cursor = -1;
                tune = new Tune();
            }

            public final Object getElementAt(int i) {
				try {
					// Reference comparison: the cursor is reused only while tune.title is still
					// the very string saved after the previous lookup. Rows within 80 of it are
					// reached by stepping the index instead of a fresh lookup.
					if (tune.title == lastKey && Math.abs(cursor - i) < 80) {
	                                        while (cursor < i && index
						.readNext(tune))
	                                                cursor++;
	                                        while (cursor > i && index
						.readPrevious(tune))
	                                                cursor--;
	                                } else {
	                                        // Row i holds tid i+1.
	                                        tune.tid = i + 1;
	                                        index.findKeyWithMode(tune, 3);
	                                        cursor = i;
                                }
	                        lastKey = tune.title;
		        } catch (IOException e) {
		            // On a read error the row shows whatever tune still holds.
		            return new CountRow(tune.tid, tune.title, tune.sessions);
		        }
                return new CountRow(tune.tid, tune.title, tune.sessions);
            }
        };
        setModel(model);
        setCellRenderer(new MusicianCountRenderer());
        addListSelectionListener(new ListSelectionListener() {
			public final void valueChanged(ListSelectionEvent l) {
				if (l.getValueIsAdjusting()) {
					return;
				}
		        getMinSelectionIndex();
			}
		});
    }
    
    /**
     * Get the name associated with the currently selected row.
     * @return The name selected in the list control.
     */
    public final String getSelectedName() {
    	String name = null;
        int i = getSelectedIndex();
        if (i != -1) {
	        CountRow countRow = (CountRow) model.getElementAt(i);
	        if (countRow != null)
	        	name = countRow.title;
        }
        return name;
    }

    /**
     * Find the list row for a name, ignoring case.
     * @param s The name to look for.
     * @return The zero-based list index or -1 if not found.
     */
    public static int findIndexByName(String s) {
    	Tune tune = new Tune();
    	tune.title = s.toUpperCase();
        try {
        	XbaseIndex nameIndex;
        	nameIndex = Theme.tuneFile.openIndex("Name");
            if (!nameIndex.findKeyWithMode(tune, 3))
	            return -1;
            nameIndex.getRecordNumber();
        } catch(IOException e) {
        }
        // The list row is tid minus one, matching the model's row-to-tid mapping.
        return tune.tid - 1;
    }

    /**
     * Convert a record number to a list index.
     * @param i One-based record number.
     * @return Zero-based list index.
     */
    public static int recordToIndex(int i) {
        // Record numbers 1..count map to rows 0..count-1; anything else gives -1.
        if (i < 1 || i > Theme.tuneFile.getRecordCount())
	        return -1;
        return i - 1;
    }

    public final void setFont(Font font) {
    	super.setFont(font);
    	// The fixed height follows the font, so every later font change resizes the rows.
    	setFixedCellHeight(getFontMetrics(getFont()).getHeight());
    }

    // Type-ahead matching is disabled for this list
	public final int getNextMatch(String prefix, int startIndex, Position.Bias bias) {
		return -1;
	}


}
