/*
 * JList of musicians read on demand from the Theme musician file through an index opened on "Id".
 * The model reports the file's record count as its size and builds each row into one reused
 * Musician buffer, remembering the last row read. Static helpers map a name or an id to a row as
 * id - 1, and the cell height follows the font.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.IOException;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import xbase.XbaseIndex;

public final class IndexList extends JList
{
  String lastFirstName;
  String lastLastName;

  ListModel      cellModel;

  XbaseIndex    cursor;

  public IndexList() { initialize(); }

  private void
  initialize()
  {
    // Placeholders until the first read. getElementAt compares these by reference with the
    // buffer's names to tell whether the buffer still holds the record it last stored.
    lastFirstName = "~";
    lastLastName = "~";
    setFont(new Font("Serif", Font.PLAIN, Theme.listFontSize));
    setFixedCellWidth(600);
    setTransferHandler(null);   // Ctrl-C goes on to the Edit menu's Copy

    try {
      // If the index cannot be opened, setup stops here and the list keeps its default model,
      // renderer and listeners.
      cursor = Theme.musicianFile.openIndex("Id");
    } catch (IOException ie) { return; }

    cellModel = new AbstractListModel() {
      Musician musician = new Musician();
      int lastIndex     = -1;

      public final int getSize() { return Theme.musicianFile.getRecordCount(); }

      public final Object getElementAt(int index) {
        try{
          // step from the last position when it is close by,
          // otherwise look the record up by id
          if(musician.firstName == lastFirstName && musician.lastName == lastLastName &&
             Math.abs(lastIndex - index) < 80) {
            while(lastIndex < index && cursor.readNext(musician))
              lastIndex++;
            while(lastIndex > index && cursor.readPrevious(musician))
              lastIndex--;
          } else {
            // Row 0 is looked up as musician id 1.
            musician.musicianId = index + 1;
            cursor.findKeyWithMode(musician, 3);
            lastIndex = index;
          }
          lastFirstName  = musician.firstName;
          lastLastName = musician.lastName;
        } catch (IOException ie) { }
        return new MusicianIndexElement(musician.musicianId,
                                        musician.lastName,
                                        musician.getBaseName(),
                                        musician.sessionCount,
                                        musician.firstYear,
                                        musician.lastYear,
                                        musician.instruments);
      }
    };

    setModel(cellModel);

    setCellRenderer(new AlbumCellRenderer());

    addListSelectionListener(
      new ListSelectionListener() {
        public final void valueChanged(ListSelectionEvent e) {
          // ignore intermediate selection changes
          if(e.getValueIsAdjusting())
            return;
          getMinSelectionIndex();
        }
      }
    );
  }

  public final String
  getSelectedText()
  {
    int index = getSelectedIndex();
    String selection = null;
    if(index != -1) {
      MusicianIndexElement mie;
      mie = (MusicianIndexElement)cellModel.getElementAt(index);
      if(mie != null) {
        selection = mie.first;
        // With a first name the text is "first last", otherwise just the last name. Instruments,
        // if any, follow in parentheses, e.g. "Ann Lee (piano)".
        if(mie.first.length() > 0) {
          selection += " ";
          selection += mie.last;
        } else
          selection = mie.last;
        if(mie.instruments.length() > 0) {
          selection += " (";
          selection += mie.instruments;
          selection += ")";
        }
      }
    }
    return selection;
  }

  public final int
  getNextMatch(String prefix, int start, Position.Bias bias)
  {
    // Returning -1 turns off JList's jump to the next row that starts with typed text.
    return -1;
  }

  public static int
  findIndexByName(String firstName, String lastName)
  {
    Musician musician = new Musician();
    musician.lastName    = lastName;
    musician.firstName   = firstName;
    try{
      XbaseIndex cursor = Theme.musicianFile.openIndex("Name");
      // With no matching key in the "Name" index the result is -1; otherwise the found id less one
      // is the row.
      if(!cursor.findKeyWithMode(musician, 3))
        return -1;
    } catch(IOException ie) { }

    return musician.musicianId - 1;
  }

  public static int
  rowForNumber(int id)
  {
    // Ids outside 1..record count give -1; for example, id 1 is row 0.
    if(id < 1 || id > Theme.musicianFile.getRecordCount())
      return -1;

    return id - 1;
  }

  public final void
  setFont(Font newFont)
  {
    super.setFont(newFont);
    FontMetrics fm = getFontMetrics(getFont());
    // Every font change, including the one in initialize, resizes rows to exactly one text line.
    setFixedCellHeight(fm.getHeight());
  }
}
