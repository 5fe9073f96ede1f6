/*
 * Shows every leader record as one row of a single-selection list, reading rows on demand from the
 * leader table's Seq index instead of loading them all. Rows are zero-based while the stored
 * sortOrder starts at one, so getElementAt seeks sortOrder row + 1, and getIndexOf and findIdIndex
 * subtract one to turn a lookup into a row.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.IOException;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.text.Position;

import xbase.XbaseIndex;

public final class LeaderListBox extends JList {

  ListModel model;
  XbaseIndex sequenceIndex;
  XbaseIndex nameIndex;

  public LeaderListBox() {
    buildUi();
  }

  private void buildUi() {
    Font font = new Font("Serif", Font.PLAIN, Theme.listFontSize);
    setFont(font);
    setFixedCellWidth(600);
    setTransferHandler(null);   // Ctrl-C goes on to the Edit menu's Copy

    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    try {
      sequenceIndex = Theme.leaderTable.openIndex("Seq");
      nameIndex = Theme.leaderTable.openIndex("Name");
    }
    catch (IOException e) {
      // Without both indexes no model or renderer is installed, and the list keeps the empty model
      // JList starts with.
      return;
    }

    // One reusable record and the row it was last positioned on are kept, so runs of nearby
    // requests from the renderer step through the index rather than seek.
    model = new AbstractListModel() {
      int lastSortOrder= -1;
      int cursorRow= -1;
      Leader leader= new Leader();

      public final int getSize() {
        return Theme.leaderTable.getRecordCount();
      }

      public final Object getElementAt(int row) {
        if (row >= getSize()) {
          return null;
        }

        // When the requested row is close to the last one read, step the
        // cursor forward or back instead of searching the index again.

        if (leader.sortOrder == lastSortOrder
            && Math.abs(cursorRow - row) < 80) {
          // For example, with the cursor on row 10, a request for row 50 makes 40 readNext calls;
          // if the index runs out first, the loop stops and the last record read is used.
          try {
            while (cursorRow < row) {
              if (sequenceIndex.readNext(leader)) {
                cursorRow++;
              }
              else {
                break;
              }
            }
            while (cursorRow > row) {
              if (sequenceIndex.readPrevious(leader)) {
                cursorRow--;
              }
              else {
                break;
              }
            }
          }
          catch (IOException e) {
          }
        }
        else {
          leader.sortOrder = row + 1;          // first row is one not zero
          try {
            sequenceIndex.findKeyWithMode(leader, 3);
          }
          catch (IOException e) {
          }
          cursorRow = row;
        }
        lastSortOrder = leader.sortOrder;
        return new LeaderRow(leader.lastName,
                             leader.getFirstNameStem(),
                             leader.location,
                             leader.lid,
                             leader.sessionCount);
      }
    };
    setModel(model);
    setCellRenderer(new ListRowRenderer());
  }

  /**
   * Gives "first last", or only the last name when the first is empty, e.g. X and Y give "X Y";
   * null with no selection or no row.
   */
  public final String getSelectedLabel() {
    String s = null;
    int row;
    if ((row = getSelectedIndex()) != -1) {
      LeaderRow m;
      if ((m = (LeaderRow)model.getElementAt(row)) != null) {
        if (m.firstName.length() > 0) {
          s = (new StringBuffer(m.firstName)).append(" ").append(m.lastName).toString();
        }
        else {
          s = m.lastName;
        }
      }
    }
    return s;
  }

  /**
   * Looks up the Name index with upper-cased names; on a match the record's sortOrder gives the
   * row, e.g. sortOrder 5 gives row 4. A miss or an I/O error returns -1.
   */
  public final int getIndexOf(String first_name, String last_name) {
    Leader leader = new Leader();
    leader.lastName = last_name.toUpperCase();
    leader.firstName = first_name.toUpperCase();
    try {
      if (!nameIndex.findKeyWithMode(leader, 3)) {
        return -1;
      }
    }
    catch (IOException e) {
      System.out.println("LeaderIndex.getIndexOf exception: " + e.getMessage());
      return -1;
    }
    return leader.sortOrder - 1;     // first index is 1 not 0
  }

  /**
   * Opens the Lid index on each call and maps an id to its row the same way, returning -1 on a
   * miss or I/O error.
   */
  public static int findIdIndex(int lid) {
    try {
      XbaseIndex idx = Theme.leaderTable.openIndex("Lid");
      Leader leader = new Leader();
      leader.lid = lid;
      if (!idx.findKey(leader)) {
        return -1;
      }
      return leader.sortOrder - 1;       // First index is 1, not zero
    }
    catch (IOException e) {
      return -1;
    }
  }

  /**
   * Keeps the fixed row height equal to the font's line height, including for the font set in
   * buildUi.
   */
  public final void setFont(Font font) {
    super.setFont(font);
    FontMetrics metrics = getFontMetrics(getFont());
    setFixedCellHeight(metrics.getHeight());
  }

  /**
   * Returning -1 turns off JList's prefix matching, so typed letters never move the selection.
   */
  public final int getNextMatch(String prefix, int startIndex, Position.Bias bias) {
    return -1;
  }
}
