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

/**
 * Provide a navigation pane for the musician index. This class handles
 * all the keyboard and mouse event handling for the list as well as the
 * paging and scrolling logic.
 */
final class MusicianIndexPane
   extends AdjustingScrollPane
   implements SearchController, LineRenderer
{
   /**
    * A field initializer runs after the superclass constructor, so setFont can find this still
    * null.
    */
   private IndexList musicianList = new IndexList();

   private Vector listeners;
   private int printStartRow;

   /**
    * Initialize the list navigation pane.
    */
   public MusicianIndexPane()
   {
      // Event wiring is done after super returns, once musicianList exists.
      super(22, 30);
      initListeners();
   }

   private void initListeners()
   {
      listeners = new Vector();

      setViewportView(musicianList);

      // enter and 'I' navigate from the selected item,
      // page keys move the selection a screen at a time
      KeyListener key = new KeyListener() {
            public final void keyReleased(KeyEvent evt)
            {
            }
            public final void keyPressed(KeyEvent evt)
            {
               int keycode = evt.getKeyCode();

               if (keycode == KeyEvent.VK_ENTER) {
                  MusicianIndexElement elem = (MusicianIndexElement)musicianList.getSelectedValue();
                  if (elem == null) {
                     return;
                  }

                  // Enter sends type 6 and 'I' sends type 5, both with the selected id. Nothing
                  // happens with no selection.
                  fireEvent(6, elem.id, 0);
               }

               if (keycode == KeyEvent.VK_I) {
                  MusicianIndexElement elem = (MusicianIndexElement)musicianList.getSelectedValue();
                  if (elem == null) {
                     return;
                  }

                  fireEvent(5, elem.id, 0);
               }

               if (keycode == KeyEvent.VK_PAGE_DOWN) {
                  pageDown();
                  // Consuming the event stops the list's own page handling from moving the
                  // selection a second time.
                  evt.consume();
               }

               if (keycode == KeyEvent.VK_PAGE_UP) {
                  pageUp();
                  evt.consume();
               }
            }
            public final void keyTyped(KeyEvent evt)
            {
            }
         };

      musicianList.addKeyListener(key);

      MouseAdapter listen = new MouseAdapter() {
            public final void mouseClicked(MouseEvent me)
            {
               // locationToIndex gives the nearest row, so a double-click below the last row opens
               // the last musician.
               if (me.getClickCount() == 2) {
                  final int index = musicianList.locationToIndex(me.getPoint());
                  final Object runiter = musicianList.getModel().getElementAt(index);
                  MusicianIndexElement elem = (MusicianIndexElement)runiter;
                  if (elem == null) {
                     return;
                  }

                  fireEvent(6, elem.id, 0);
               }
            }
         };

      musicianList.addMouseListener(listen);
   }

   public final int getSelectedId()
   {
      MusicianIndexElement elem = (MusicianIndexElement)musicianList.getSelectedValue();
      if (elem == null) {
         return -1;
      }

      return elem.id;
   }

   /**
    * Assumes the list has a positive fixed cell height. With row height 20, y 400 and extent 300,
    * the new row is 20 + 15 = 35 and y becomes 700. Both values are then clamped to the end of the
    * list.
    */
   private void pageDown()
   {
      Point cursor = viewport.getViewPosition();
      Dimension screen = viewport.getExtentSize();
      int rowHeight = musicianList.getFixedCellHeight();

      // check for end of list

      int newrow = (cursor.y / rowHeight) + (screen.height / rowHeight);
      if (newrow >= musicianList.getModel().getSize()) {
         newrow = musicianList.getModel().getSize() - 1;
      }
      cursor.y = newrow * rowHeight;
      if (cursor.y + screen.height > viewport.getViewSize().height) {
         cursor.y = viewport.getViewSize().height - screen.height;
      }

      musicianList.setSelectedIndex(newrow);
      viewport.setViewPosition(cursor);
   }

   private void pageUp()
   {
      Point cursor = viewport.getViewPosition();
      Dimension screen = viewport.getExtentSize();
      int rowHeight = musicianList.getFixedCellHeight();

      // check for top of list

      int newrow = (cursor.y / rowHeight) - (screen.height / rowHeight);
      if (newrow < 0) {
         newrow = 0;
      }
      cursor.y = newrow * rowHeight;

      musicianList.setSelectedIndex(newrow);
      viewport.setViewPosition(cursor);
   }

   /**
    * Select the musician matching the given name and scroll the
    * matching row into the middle of the view.
    */
   public final void selectByName(String firstname, String lastname)
   {
      // get a row number

      int row = IndexList.findIndexByName(firstname, lastname);

      // scroll the scroll pane to the row containing the match
      // and then select the matched row

      scrollToRow(row);
      musicianList.setSelectedIndex(row);
   }

   /**
    * Select the row for the given number and scroll it into the
    * middle of the view.
    *
    * @param srchid the number to look up in the index list
    */
   public final void scrollTo(int srchid)
   {
      int row = IndexList.rowForNumber(srchid);

      scrollToRow(row);

      musicianList.setSelectedIndex(row);
   }

   private void scrollToRow(final int row)
   {
      // scroll the scroll pane to the row containing the match
      // position the view to center on that row we want

      int vpos = row * musicianList.getFixedCellHeight();
      vpos = vpos - (getViewport().getExtentSize().height / 2);
      if (vpos < 0) {
         vpos = 0;
      }
      JScrollBar bar = getVerticalScrollBar();
      bar.setValue(vpos);
   }

   /**
    * Scroll the list down by one unit.
    */
   public final void next()
   {
      // Scrolls by one unit without changing the selection.
      JScrollBar bar = getVerticalScrollBar();
      int pos = bar.getValue();
      pos += bar.getUnitIncrement(+1);
      bar.setValue(pos);
   }

   /**
    * Scroll the list up by one unit.
    */
   public final void previous()
   {
      JScrollBar bar = getVerticalScrollBar();
      int pos = bar.getValue();
      pos -= bar.getUnitIncrement(-1);
      bar.setValue(pos);
   }

   /**
    * Give the focus to the list view.
    */
   public final void takeFocus()
   {
      getViewport().getView().requestFocus();
   }

   /**
    * Page selection is not used by the musician index.
    *
    * @param pageno the number of the page to scroll to
    */
   public final void setPage(final int pageno)
   {
   }

   public final boolean accepts(final String key)
   {
      if (key.equals("musicianSearch")) {
         return true;
      }

      if (key.equals("leaderSearch")) {
         return true;
      }

      if (key.equals("leaderIndex")) {
         return true;
      }

      if (key.equals("sessionNumberSearch")) {
         return true;
      }

      if (key.equals("sessionIndex")) {
         return true;
      }

      return false;
   }

   public final NavigationEntry getHistoryEntry()
   {
      int id = getSelectedId();
      // Records -1 as the id when nothing is selected.
      return new NavigationEntry(4, id, 0, "Musician Index");
   }

   /**
    * Set the font for this navigation view panel.
    *
    * @param f the new font to use
    */
   public final void setFont(Font f)
   {
      super.setFont(f);
      if (musicianList != null) {
         musicianList.setFont(f);
      }
   }

   public final void addListener(JazzDiscographyFrame wnd)
   {
      listeners.addElement(wnd);
   }

   public final void fireEvent(final int type,
                               final int lid, final int rid)
   {
      NavigationEvent e = new NavigationEvent(this, type, lid, rid);
      Enumeration iter = listeners.elements();
      while (iter.hasMoreElements()) {
         JazzDiscographyFrame obj = (JazzDiscographyFrame)iter.nextElement();
         obj.navigate(e);
      }
   }

   /**
    * Get a printable view of the musician list.
    */
   public final LineRenderer getPrintable()
   {
      return new ListPrintComponent(musicianList,
                                    getVerticalScrollBar(),
                                    "Musician Index");
   }

   public final String getSelectionText()
   {
      return musicianList.getSelectedText();
   }
   public final String getHelpId()
   {
      return "nav.musicianIndex";
   }
   public final int getPrintStart()
   {
      JScrollBar bar = getVerticalScrollBar();
      int row = bar.getValue();
      int rh = musicianList.getFixedCellHeight();

      // Rounds the scroll position down to a row boundary. Value 430 at row height 20 gives row 21
      // and start 420.
      printStartRow = row / rh;

      System.err.println("MusicianIndexPane: printStartRow " + printStartRow
                         + " rowHeight " + rh);

      return printStartRow * rh;
   }
   public final int computeOffset(int lid, int rid, int len)
   {
      int rh = musicianList.getFixedCellHeight();
      // Returns 0 when lid lies past the print start. Otherwise rid is treated as a pixel position
      // and mapped to a row no later than the last one.
      if (lid > printStartRow * rh) {
         return 0;
      }

      int offset = rid / rh;
      if (offset >= musicianList.getModel().getSize()) {
         offset = musicianList.getModel().getSize() - 1;
      }

      System.err.println("MusicianIndexPane print offset: row " + offset
                         + " printStartRow " + printStartRow);

      return offset * rh;
   }
   public final int getMaxSessions()
   {
      // The index returns -1 here, unlike the detail panes.
      return -1;
   }
   public final void drawLine(Graphics g, int pos)
   {
      print(g);
   }
   public final void print(Graphics g)
   {
      musicianList.paint(g);
   }
   public final int measureHeight(Graphics g)
   {
      g.setFont(new Font("Serif", Font.PLAIN, 24));
      FontMetrics fm = g.getFontMetrics();
      // The baseline is placed at height minus descent, so the title sits at the top of the line
      // whose height is returned.
      g.drawString("Musician Index", 0,
                   fm.getHeight() - fm.getDescent());
      return fm.getHeight();
   }
   public final void setCompressed(final boolean compressed)
   {
   }
}
