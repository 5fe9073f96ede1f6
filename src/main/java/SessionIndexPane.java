/*
 * Panel showing the owning SearchScreen's header above a scrollable TuneList2 of sessions, with
 * vertical glue below. Enter or a double click sends a NavigationEvent whose type depends on the
 * owner's model class and whose refs are the owner's id and the row item's id. The left and right
 * arrows ask the owner for its previous or next set and reselect row 0. Owner change events
 * trigger a repaint and refocus, and history entries, help ids and print output are built from the
 * owner and the list's fixed row height.
 */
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SessionIndexPane
extends JPanel
implements SearchController, LineRenderer, ChangeListener
{
  private TuneList2                 list;
  private JScrollPane                   scrollPane;
  /**
   * Supplies the header, id, name, paging and change events; its model class picks the event and
   * history types.
   */
  private SearchScreen                   owner;
  /**
   * Viewport of scrollPane, taken once the list is its view; the paging methods move it directly.
   */
  private JViewport                 viewport;

  private Vector                        listeners;

  public
  SessionIndexPane(SearchScreen so)
  {
    owner = so;
    listeners = new Vector();
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    header = owner.getComponent();
    add(header);

    scrollPane = 
      new AdjustingScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
                              JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    scrollPane.setPreferredSize(new Dimension(2000, 2000));
                                              
    list = new TuneList2(owner);
    scrollPane.setViewportView(list);
    add(scrollPane);
    add(Box.createVerticalGlue());
    KeyListener kl = new KeyListener(){
        public final void keyReleased(KeyEvent e) { }  
        public final void keyPressed(KeyEvent e) {
          int code = e.getKeyCode();
          if(code == KeyEvent.VK_ENTER) {
            ListItem choice = (ListItem)list.getSelectedValue();
            // fireSelection ignores a null choice, so Enter with nothing selected does nothing.
            fireSelection(choice);
          }
          if(code == KeyEvent.VK_RIGHT)
            next();
          if(code == KeyEvent.VK_LEFT)
            previous();
          if(code == KeyEvent.VK_PAGE_DOWN) {
            selectLastVisibleRow();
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
            // -1, meaning no row, ends the click without an event.
            if(lineNo == -1)
              return;
            ListItem choice;
            choice = (ListItem)list.getModel().getElementAt(lineNo);
            fireSelection(choice);
          }
        }
      };
    list.addMouseListener(ml);

    // Owner changes reach stateChanged, which passes them to a sorting header, repaints and
    // refocuses the list.
    owner.addChangeListener(this);
    viewport = scrollPane.getViewport();
  }
  
  public final Dimension
  getPreferredSize()
  {
    Dimension d = super.getPreferredSize();
    System.err.println("SessionIndexPane.preferredSize: " + d);
    return d;
  }

  private void
  fireSelection(ListItem choice)
  {
    // The checks are separate ifs, so an owner matching none of the classes sends nothing, and one
    // matching several sends one event per match.
    if(choice == null)
      return;
    if(owner instanceof LeaderModel)
      fireEvent(3, owner.getId(), choice.id);
    if(owner instanceof MusicianModel)
      fireEvent(6, owner.getId(), choice.id);
    if(owner instanceof TuneModel)
      fireEvent(9, owner.getId(), choice.id);
    if(owner instanceof MultiSearchModel)
      fireEvent(11, owner.getId(), choice.id);
    if(owner instanceof WordSearchModel)
      fireEvent(13, owner.getId(), choice.id);
    if(owner instanceof DateSearchModel)
      fireEvent(15, owner.getId(), choice.id);
    if(owner instanceof DateSearchModel2)
      fireEvent(17, owner.getId(), choice.id);
  }

  /**
   * Page down selects the row one viewport below the top row, capped at the last row, and scrolls
   * it to the top without passing the end. For example, y 60, extent 300 and height 15 give row 4
   * + 20 = 24 at y 360.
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
    if(pos.y + ext.height > viewport.getViewSize().height)
      pos.y = viewport.getViewSize().height - ext.height;
    list.setSelectedIndex(row);
    viewport.setViewPosition(pos);
  }

  private void
  selectFirstVisibleRow()
  {
    // Page up moves one viewport's worth of rows above the top row, floored at 0, and that row
    // becomes the top. For example, y 360, extent 300 and height 15 give row 4 at y 60.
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

  public final int
  getOwnerId()
  {
    return owner.getId();
  }

  public final void
  selectRow(int row)
  {
    // Out-of-range rows are ignored. Other rows are selected and centred, using the row top less
    // half the viewport height, floored at 0. For example, row 40, height 15 and extent 300 give
    // 600 - 150 = 450.
    if(row < 0 || row >= list.getModel().getSize())
      return;
    list.setSelectedIndex(row);
    int offset = row*list.getFixedCellHeight();
    offset = offset - scrollPane.getViewport().getExtentSize().height/2;
    if(offset < 0)
      offset = 0;
    JScrollBar sc = scrollPane.getVerticalScrollBar();
    sc.setValue(offset);
  }

  public final void
  next()
  {
    // The selection resets to the first row only when the owner actually moves to another set.
    if(owner.next()) {
      selectRow(0);
      repaint();
    }
  }

  public final void
  previous()
  {
    if(owner.previous()) {
      selectRow(0);
      repaint();
    }
  }

  public final void 
  takeFocus() 
  {
    scrollPane.getViewport().getView().requestFocus();
  }

  public final void 
  setPage(int index)
  {
    // A page index is treated as a row.
    selectRow(index);
  }
  
  public final void
  setFont(Font newFont)
  {
    super.setFont(newFont);

    // list is still null for any font set before the constructor creates it.
    if(list != null)
      list.setFont(newFont);
  }


  private JComponent header;

  public final SearchScreen
  getOwner()
  {
    return owner;
  }

  public final boolean
  accepts(String name)
  {
    if(name.equals("leaderIndex"))
      return true;
    if(name.equals("leaderSearch"))
      return true;
    if(name.equals("leaderNext"))
      return true;
    if(name.equals("sessionNumberSearch"))
      return true;
    if(name.equals("sessionSearch"))
      return true;
    if(name.equals("leaderDetail"))
      return true;
    if(name.equals("musicianIndex"))
      return true;
    if(name.equals("musicianSearch"))
      return true;
    return false;
  }

  public final NavigationEntry
  getHistoryEntry()
  {
    // Type 0 and "?" remain when the owner matches none of the classes; a later match overrides an
    // earlier one.
    int type = 0;
    String title = "?";
    if(owner instanceof LeaderModel) {
      type  = 2;
      title = "Leader session index: ";
    }
    if(owner instanceof MusicianModel) {
      type  = 5;
      title = "Musician session index: ";
    }
    if(owner instanceof TuneModel) {
      type  = 8;
      title = "Tune session index: ";
    }
    if(owner instanceof MultiSearchModel) {
      type  = 10;
      title = "Multi-search session index: ";
    }
    if(owner instanceof WordSearchModel) {
      type  = 12;
      title = "Word search session index: ";
    }
    if(owner instanceof DateSearchModel) {
      type  = 14;
      title = "Date search session index: ";
    }
    if(owner instanceof DateSearchModel2) {
      type  = 16;
      title = "Date search session index: ";
    }
    ListItem li;
    // Stores the selected item's id, not its row, or 0 when nothing is selected.
    int lineNo = 0;
    if((li = (ListItem)list.getSelectedValue()) != null)
      lineNo = li.id;
    return new NavigationEntry(type, owner.getId(), lineNo, title + owner.getName()); 
  }

  public final void
  addListener(ModelListener listener)
  {
    listeners.addElement(listener);
  }

  private void
  fireEvent(int type, int ref1, int ref2)
  {
    NavigationEvent ne = new NavigationEvent(this, type, ref1, ref2);
    // Listeners are told in registration order.
    for(Enumeration e = listeners.elements(); e.hasMoreElements(); )
      ((ModelListener) e.nextElement()).navigate(ne);
  }

  public final void
  stateChanged(ChangeEvent e)
  {
    // A header that is a SortChoicePanel receives the event too; the list is then repainted and
    // given focus.
    if(header instanceof SortChoicePanel)
      ((SortChoicePanel)header).stateChanged(e);

    repaint();
    takeFocus();
  }

  // measuring and printing
  public final LineRenderer
  getPrintable()
  {
    return new ListPrintComponent(list, scrollPane.getVerticalScrollBar(),
                                  owner.getComponent());
  }

  public final String
  getSelectionText()
  {
    return list.getSelectedDescription();
  }

  public final void
  setCompressed(boolean compressed) { }

  public final String
  getHelpId()
  {
    return owner.getSessionsHelpId();
  }

  public final int
  getMaxSessions()
  {
    return -1;
  }

  private int printStartRow;

  public final int
  getPrintStart()
  {
    JScrollBar bar = scrollPane.getVerticalScrollBar();
    int off        = bar.getValue();
    int rowHeight  = list.getFixedCellHeight();

    // First whole row at the scroll value, kept for computeOffset. For example, value 100 at
    // height 15 gives row 6 and returns 90.
    printStartRow  =  off/rowHeight;

    System.err.println("SessionIndexPane: printStartRow " + printStartRow + 
                       " rowHeight " + rowHeight);

    return printStartRow*rowHeight;
  }

  public final int
  computeOffset(int size, int offset1, int offset2)
  {
    // size of list * list cell height
    int rowHeight =  list.getFixedCellHeight();
    // The offset is 0 when size exceeds printStartRow rows. Otherwise offset1 snaps down to a row
    // top, capped at the last row; for example, 100 at height 15 gives 90.
    if(size > printStartRow * rowHeight)
      return 0;
    int row       =  offset1/rowHeight;
    if(row >= list.getModel().getSize())
      row = list.getModel().getSize() - 1;
    return row*rowHeight;
  }

  public final int
  measureHeight(Graphics g)
  {
    // measure title, caption
    g.setFont(new Font("Serif", Font.PLAIN, 24));

    FontMetrics fm = g.getFontMetrics();

    // Only leader, musician, tune and multi-search owners get a caption; others draw nothing but
    // still report one line's height.
    String str   = null;
    if(owner instanceof LeaderModel)
      str = "Leader:";
    if(owner instanceof MusicianModel)
      str = "Musician:";
    if(owner instanceof TuneModel)
      str = "Tune:";
    if(owner instanceof MultiSearchModel)
      str = "Search:";

    if(str != null) {
      int yOff = fm.getHeight() - fm.getDescent();
      g.drawString(str, 0, yOff);
      String name = owner.getName();
      int off  = fm.stringWidth(name);
      // The name starts 15 pixels after the label. Except for "Search:", it is centred when
      // centring puts it further right; for example, width 600 and name width 200 give max(xOff,
      // 200).
      int xOff = fm.stringWidth(str) + 15;
      if(str.equals("Search:"))
        g.drawString(name, xOff, yOff);
      else
        g.drawString(name, Math.max(xOff, (getWidth() - off)/2), yOff); 
    }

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
    // Paints the whole list component into g; drawLine produces the same output for any lineNo.
    list.paint(g);
  }
}
