import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.RepaintManager;

public final class LeaderIndexPane
extends AdjustingScrollPane
implements SearchController, LineRenderer
{
  private LeaderListBox list = new LeaderListBox();

  /**
   * ModelListeners in registration order; fireEvent calls each of them in turn.
   */
  private Vector        listeners;

  public
  LeaderIndexPane()
  {
    super(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    setUpPane();
  }

  private void
  setUpPane()
  {
    setViewportView(list);

    listeners = new Vector();
    KeyListener kl = new KeyListener(){
        public final void keyReleased(KeyEvent e) { }  
        public final void keyPressed(KeyEvent e) {
          int code = e.getKeyCode();
          if(code == KeyEvent.VK_ENTER) {
            LeaderRow lr;
            // With no selection the key is ignored.
            if((lr = (LeaderRow)list.getSelectedValue()) == null)
              return;
            fireEvent(3, lr.id, 0); 
          }
          if(code == KeyEvent.VK_I) {
            LeaderRow lr;
            if((lr = (LeaderRow)list.getSelectedValue()) == null)
              return;
            fireEvent(2, lr.id, 0); 
          }
          if(code == KeyEvent.VK_PAGE_DOWN) {
            selectLastVisibleRow();
            // Consuming the key keeps the list's own page-key binding from moving the selection
            // again.
            e.consume();
          }
          if(code == KeyEvent.VK_PAGE_UP) {
            selectFirstVisibleRow();
            e.consume();
          }
        }
        public final void keyTyped(KeyEvent e) { }
      };

    list.addKeyListener(kl);

    MouseAdapter ml = new MouseAdapter() {
        public final void mouseClicked(MouseEvent event) {
          if(event.getClickCount() == 2) {
            int lineNo = list.locationToIndex(event.getPoint());
            LeaderRow lr;
            lr = (LeaderRow)list.getModel().getElementAt(lineNo);
            if(lr == null)
              return;
            fireEvent(3, lr.id, 0); 
          }
        }
      };
    list.addMouseListener(ml);
  }

  public final int
  getSelectedId()
  {
    LeaderRow lr;
    if((lr = (LeaderRow)list.getSelectedValue()) == null)
      return -1;
    return lr.id;
  }

  /**
   * Selects the row one viewport below the top row, capped at the last row, and scrolls it to the
   * top without passing the end. For example, y 100, extent 200 and height 20 give row 5 + 10 = 15
   * at y 300.
   */
  private void
  selectLastVisibleRow()
  {
    Point pos = viewport.getViewPosition();
    Dimension ext = viewport.getExtentSize();
    int height = list.getFixedCellHeight();
    int row = pos.y/height + ext.height/height;
    if(row >= list.getModel().getSize())
      row = list.getModel().getSize() - 1;
    pos.y = row*height;
    // Keeps the view from scrolling past the list's bottom edge.
    if(pos.y + ext.height > viewport.getViewSize().height)
      pos.y = viewport.getViewSize().height - ext.height;
    list.setSelectedIndex(row);
    viewport.setViewPosition(pos);
  }

  /**
   * Page-up mirror: goes one viewport's worth of rows up, floored at row 0. For example, y 300,
   * extent 200 and height 20 give row 15 - 10 = 5 at y 100.
   */
  private void
  selectFirstVisibleRow()
  {
    Point pos = viewport.getViewPosition();
    Dimension ext = viewport.getExtentSize();
    int height = list.getFixedCellHeight();
    int row = pos.y/height - ext.height/height;
    if(row < 0)
      row = 0;
    pos.y = row*height;
    list.setSelectedIndex(row);
    viewport.setViewPosition(pos);
  }

  public final void
  selectByName(String firstName, String lastName) 
  {
    // the returned manager is not used
    RepaintManager.currentManager(this);
    list.clearSelection();
    int rowNo   = list.getIndexOf(firstName, lastName);
    list.setSelectedIndex(rowNo);
    scrollToRow(rowNo);
  }

  public final void
  selectByNumber(int id)
  {
    int rowNo;
    // An id the list cannot find leaves the selection and the scroll unchanged.
    if((rowNo = LeaderListBox.findIdIndex(id)) == -1)
      return;
    scrollToRow(rowNo);
    list.setSelectedIndex(rowNo);
  }

  private void
  scrollToRow(int row)
  {
    // Places the row's top half a viewport below the view top, floored at 0. For example, row 30,
    // height 20 and extent 200 give 600 - 100 = 500.
    int offset = row*list.getFixedCellHeight();
    offset = offset - getViewport().getExtentSize().height/2;
    if(offset < 0)
      offset = 0;
    JScrollBar sc = getVerticalScrollBar();
    sc.setValue(offset);
  }

  public final void
  next()
  {
    JScrollBar sc = getVerticalScrollBar();
    // Moves the view by one scroll-bar unit rather than one row; the bar's model clamps the value
    // to its range.
    int incr      = sc.getUnitIncrement(1);
    int value     = sc.getValue();
    sc.setValue(value + incr);
  }

  public final void
  previous()
  {
    JScrollBar sc = getVerticalScrollBar();
    int incr      = sc.getUnitIncrement(-1);
    int value     = sc.getValue();
    sc.setValue(value - incr);
  }

  public final void 
  takeFocus() 
  {
    getViewport().getView().requestFocus();
  }

  public final void 
  setPage(int no)
  {
  }

  public final boolean
  accepts(String name)
  {
    if(name.equals("leaderSearch"))
      return true;
    if(name.equals("musicianSearch"))
      return true;
    if(name.equals("musicianIndex"))
      return true;
    if(name.equals("sessionNumberSearch"))
      return true;
    if(name.equals("sessionIndex"))
      return true;
    return false;
  }

  public final NavigationEntry
  getHistoryEntry()
  {
    // Type 1, with the selected id or -1 and a fixed title.
    return new NavigationEntry(1, getSelectedId(), 0, 
                               "Leader Index");
  }

  public final void
  setFont(Font font)
  {
    super.setFont(font);
    // list is still null when this runs inside the superclass constructor, before field
    // initializers.
    if(list != null)
      list.setFont(font);
  }

  public final void
  addListener(ModelListener listener)
  {
    listeners.addElement(listener);
  }

  public final void
  fireEvent(int type, int ref1, int ref2)
  {
    NavigationEvent ne = new NavigationEvent(this, type, ref1, ref2);
    for(Enumeration e = listeners.elements(); e.hasMoreElements(); )
      ((ModelListener) e.nextElement()).navigate(ne);
  }

  public final void 
  setCompressed(boolean compressed) { }

  // Printing and LineRenderer methods

  public final String
  getSelectionText()
  {
    return list.getSelectedLabel();
  }

  public final LineRenderer
  getPrintable()
  {
    return new ListPrintComponent(list, getVerticalScrollBar(), "Leader Index");
  }

  public final String
  getHelpId()
  {
    return "nav.leaderIndex";
  }

  private int printStartRow;

  /**
   * Records the first whole row at the scroll value and returns its y. For example, value 95 with
   * height 20 gives printStartRow 4 and 80.
   */
  public final int
  getPrintStart()
  {
    JScrollBar bar = getVerticalScrollBar();
    int off        = bar.getValue();
    int rowHeight  = list.getFixedCellHeight();

    printStartRow = off/rowHeight;

    System.err.println("LeaderIndexPane: printStartRow " + printStartRow + 
                       " rowHeight " + rowHeight);

    return printStartRow*rowHeight;
  }

  public final int
  computeOffset(int size, int offset1, int offset2)
  {
    // size of list * list cell height
    int rowHeight = list.getFixedCellHeight();
    // When size is larger than printStartRow rows the offset is 0. Otherwise offset1 snaps down to
    // a row top, capped at the row count; for example, 130 at height 20 gives 120.
    if(size > printStartRow * rowHeight)
      return 0;
    int row = offset1/rowHeight;
    if(row > list.getModel().getSize())
      row = list.getModel().getSize();
    return row*rowHeight;
  }

  // draws the title and returns its height
  public final int
  measureHeight(Graphics g)
  {
    g.setFont(new Font("Serif", Font.PLAIN, 24));

    FontMetrics fm   = g.getFontMetrics();
    String str       = "Leader Index";
    // A baseline at height less descent puts the title's top at y 0.
    int yOff         = fm.getHeight() - fm.getDescent();
    g.drawString(str, 0, yOff);
    return fm.getHeight();
  }

  public final void
  drawLine(Graphics g, int lineNo)
  {
    print(g);
  }

  public final void
  print(Graphics g)
  {
    // render the list rows that fall inside the clip
    Rectangle r = g.getClipBounds();

    System.err.println("LeaderIndex print: clip " + r);

    int rowHeight  = list.getFixedCellHeight();
    // Covers rows from the clip top up to, but not including, the row at its bottom. For example,
    // clip y 200, height 100 and row height 20 give rows 10 to 14.
    int startRow   = r.y/rowHeight;
    int endRow     = (r.y + r.height)/rowHeight;

    System.err.println("LeaderIndex print: start row " + startRow + " endrow " + endRow);

    ListCellRenderer lcr = list.getCellRenderer();

    // The clip moves to y 0 because each row paints at the origin and g shifts down one row per
    // step. g is left translated by the rows drawn.
    g.setClip(r.x, 0, r.width, r.height);

    for(int i = startRow; i < endRow; i++) {
      LeaderRow element = (LeaderRow)list.getModel().getElementAt(i);
      if(element == null)
        continue;

      // The renderer is called with no JList and in an unselected, unfocused state.
      Component comp = lcr.getListCellRendererComponent(null, element, i, false, false);

      comp.setSize(r.width, rowHeight);

      System.err.println("element " + element + " comp " + comp + 
			 " yoffset " + (i - startRow)*rowHeight +
			 " cwidth " + comp.getWidth() + 
			 " height " + comp.getHeight());

      comp.print(g);
      g.translate(0, rowHeight);
    }
  }

  public final int
  getMaxSessions()
  {
    return -1;
  }
}
