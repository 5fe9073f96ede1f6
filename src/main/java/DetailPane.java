import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import xbase.XbaseIndex;

/**
 * This panel displays a header component for an entity from the
 * index above a scrolling view of its session entries. Clicks on
 * the entries are reported as navigation events to the registered
 * listeners.
 */
abstract class DetailPane extends JPanel
   implements SearchController, ChangeListener, LineRenderer
{
   /**
    * Created anew by each showModel call. Until showModel has run it is null, so the methods that
    * use it need a model to have been shown first.
    */
   protected SessionAreaPane2 view;
   private int paneWidth;
   private boolean compressed;
   protected AuxModel model;

   // controller properties and data related to the print method
   private Vector listeners;
   /**
    * Set while a click is being handled, so that a click arriving during that handling (for
    * example while a modal dialog is open) is ignored.
    */
   private boolean clickBusy;
   /**
    * Row recorded by getPrintStart and used by computeOffset, so a print run needs getPrintStart
    * to be called first.
    */
   private int lastRow;
   private JComponent detailComponent;

   private DebugLog log = DebugLog.getLogger("detail");

   /**
    * Construct the detail panel for the given model, sized to 90% of
    * the screen.
    */
   protected DetailPane(AuxModel info)
   {
      super();

      listeners = new Vector();
      model = info;

      log.fine("loading detail " + model.getName());

      // window must be 90% of the screen

      Toolkit t = Toolkit.getDefaultToolkit();
      // Multiplying before dividing keeps integer precision: a 1920x1080 screen gives 1728x972.
      Dimension pos = t.getScreenSize();
      pos.width *= 9;
      pos.width /= 10;
      pos.height *= 9;
      pos.height /= 10;
      paneWidth = pos.width;

      setBackground(Theme.background);

      clickBusy = false;

      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      setPreferredSize(pos);

      // The pane follows model changes through stateChanged. showModel does not register on the
      // models it later receives.
      model.addChangeListener(this);
   }

   public abstract int getId();

   /**
    * Set focus for the searchable component.
    */
   public final void takeFocus()
   {
      requestFocus();
   }

   /**
    * Move the model to the next entry and show it.
    */
   public final void next()
   {
      if (model.next()) {
         showModel(model);
      }
   }

   /**
    * Move the model to the previous entry and show it.
    */
   public final void previous()
   {
      if (model.previous()) {
         showModel(model);
      }
   }

   /**
    * Scroll the view to the session of the given model row.
    *
    * @param pageno the model row to scroll to
    */
   public final void setPage(final int pageno)
   {
      SessionElement info = model.getSession(pageno);
      // Scrolls by the session's rid, not by the row number passed in.
      view.scrollToIndex(info.getRid());
   }

   /**
    * Scroll to a given index.
    */
   public final void scrollTo(final int index)
   {
      view.scrollToIndex(index);
   }

   /**
    * Check to see if this detail panel can search for something.
    */
   public final boolean accepts(final String key)
   {
      if (key.equals("leaderIndex")) {
         return true;
      }

      if (key.equals("leaderSearch")) {
         return true;
      }

      if (key.equals("leaderNext")) {
         return true;
      }

      if (key.equals("leaderCompress")) {
         return true;
      }

      if (key.equals("sessionIndex")) {
         return true;
      }

      if (key.equals("sessionNumberSearch")) {
         return true;
      }

      if (key.equals("sessionSearch")) {
         return true;
      }

      if (key.equals("sessionPrint")) {
         return true;
      }

      if (key.equals("musicianIndex")) {
         return true;
      }

      if (key.equals("musicianSearch")) {
         return true;
      }

      return false;
   }

   /**
    * Build a navigation entry for the model and the session of the
    * selected row.
    */
   public final NavigationEntry getHistoryEntry()
   {
      // Stays 0 when no row is selected or the selected row has no session.
      int rid = 0;

      int row = getSelectedRow();
      if (row == -1) {
         rid = 0;
      }
      else {
         SessionElement info = model.getSession(row);
         if (info != null) {
            rid = info.getRid();
         }
      }

      // The label pairs the screen name with the model name, as "Screen: name".
      return new NavigationEntry(getId(),
                                 model.getId(),
                                 rid,
                                 getScreenName() + ": " + model.getName());
   }

   public abstract String getScreenName();

   /**
    * Called from showModel for every new view, so the bindings belong to the current view.
    * WHEN_IN_FOCUSED_WINDOW makes them fire without the view itself having focus.
    */
   private void installKeyBindings()
   {
      ActionListener keys = new ActionListener()
         {
            public final void actionPerformed(ActionEvent e)
            {
               String arrow = e.getActionCommand();

               JViewport pane = view.getViewport();
               Point cursor = pane.getViewPosition();
               Rectangle bounds = view.getViewportBorderBounds();
               int viewHeight = bounds.height;
               int currentHeight = 0;

               // Left and Right are checked before the scrollbar test, so they switch entries even
               // when every entry fits on screen.
               if (arrow.equals("Right")) {
                  next();
               }
               if (arrow.equals("Left")) {
                  previous();
               }

               // do not do navigation if no scrollbar is present

               Dimension area = view.entries.getSize();
               // When the entries fit in the viewport there is nothing to scroll, and the clamping
               // below would give a negative position.
               if (area.height <= viewHeight) {
                  return;
               }

               if (arrow.equals("PageDown")) {
                  JScrollBar bar = view.getVerticalScrollBar();
                  cursor.y += bar.getBlockIncrement(+1);
                  // Keeps the last screen full. With maximum 1000, view height 300 and y moved to
                  // 800, y is clamped to 700.
                  if (cursor.y + viewHeight > bar.getMaximum()) {
                     cursor.y = bar.getMaximum() - viewHeight;
                  }
                  pane.setViewPosition(cursor);
               }
               if (arrow.equals("PageUp")) {
                  JScrollBar bar = view.getVerticalScrollBar();
                  cursor.y -= bar.getBlockIncrement(-1);
                  if (cursor.y < 0) {
                     cursor.y = 0;
                  }
                  pane.setViewPosition(cursor);
               }
               if (arrow.equals("Down")) {
                  JScrollBar bar = view.getVerticalScrollBar();
                  cursor.y += bar.getUnitIncrement(+1);
                  if (cursor.y + viewHeight > bar.getMaximum()) {
                     cursor.y = bar.getMaximum() - viewHeight;
                  }
                  pane.setViewPosition(cursor);
               }
               if (arrow.equals("Up")) {
                  JScrollBar bar = view.getVerticalScrollBar();
                  cursor.y -= bar.getUnitIncrement(-1);
                  if (cursor.y < 0) {
                     cursor.y = 0;
                  }
                  pane.setViewPosition(cursor);
               }
               if (arrow.equals("Home")) {
                  pane.setViewPosition(new Point(0, 0));
               }
               if (arrow.equals("End")) {
                  // move to the last full screen
                  SessionAreaPane panel = (SessionAreaPane)pane.getView();
                  // The height is read after compactHeights, so the last-screen position uses the
                  // size that results from it.
                  panel.compactHeights(viewHeight);
                  currentHeight = pane.getView().getSize().height;
                  pane.setViewPosition(new Point(0, currentHeight - viewHeight));
               }
            }
         };

      // establish key handling for pgup pgdown keys

      view.registerKeyboardAction(keys, "PageDown",
                                  KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
                                  JComponent.WHEN_IN_FOCUSED_WINDOW);
      view.registerKeyboardAction(keys, "PageUp",
                                  KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
                                  JComponent.WHEN_IN_FOCUSED_WINDOW);
      view.registerKeyboardAction(keys, "Down",
                                  KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
                                  JComponent.WHEN_IN_FOCUSED_WINDOW);
      view.registerKeyboardAction(keys, "Up",
                                  KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
                                  JComponent.WHEN_IN_FOCUSED_WINDOW);
      view.registerKeyboardAction(keys, "Home",
                                  KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
                                  JComponent.WHEN_IN_FOCUSED_WINDOW);
      view.registerKeyboardAction(keys, "End",
                                  KeyStroke.getKeyStroke(KeyEvent.VK_END, 0),
                                  JComponent.WHEN_IN_FOCUSED_WINDOW);
      view.registerKeyboardAction(keys, "Left",
                                  KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
                                  JComponent.WHEN_IN_FOCUSED_WINDOW);
      view.registerKeyboardAction(keys, "Right",
                                  KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
                                  JComponent.WHEN_IN_FOCUSED_WINDOW);
   }

   public final void setCompressed(final boolean compressed)
   {
      this.compressed = compressed;
      view.setCompressed(compressed);
      repaint();
   }

   /**
    * Get the current row of the session view.
    *
    * @return current row
    */
   public final int getSelectedRow()
   {
      return view.getCurrentIndex();
   }

   /**
    * Return the model attached to this detail panel.
    */
   public final AuxModel getModel()
   {
      return model;
   }

   /**
    * Load the model the user supplies into the view.
    */
   public final void showModel(AuxModel info)
   {
      // Everything is rebuilt here: the header component, the session view and its mouse, key and
      // wheel handlers.
      model = info;

      log.fine("AuxDetail.load:" + model.getName());
      log.fine("AuxDetail.load:" + model);

      removeAll();

      detailComponent = model.getComponent();
      add(detailComponent);

      // detail view pane simply shows the table of sessions

      view = new SessionAreaPane2(model, null, paneWidth);
      // The compressed state is stored on the pane, so a new view keeps the setting the old one
      // had.
      view.setCompressed(compressed);
      view.setBorder(BorderFactory.createLoweredBevelBorder());
      add(view);

      // single clicks on the view are passed to the click handler

      view.addMouseListener(new MouseAdapter() {
            public final void mouseClicked(MouseEvent e)
            {
               if (e.getClickCount() == 1) {
                  handleClick(e.getPoint());
               }
            }
         });

      installKeyBindings();

      // replace the default wheel scrolling except on 1.3 VMs

      if (!System.getProperty("java.version").startsWith("1.3.")) {
         view.setWheelScrollingEnabled(false);
         view.addMouseWheelListener(new ScrollWheelListener(view));
      }

      revalidate();
   }

   public final void setFont(Font f)
   {
      // Swing can call setFont from the JPanel constructor before model is assigned, hence the
      // null check.
      super.setFont(f);
      if (model != null) {
         model.setFont(f);
      }
   }

   private void handleClick(Point pt)
   {
      if (clickBusy) {
         return;
      }
      // Every return path below clears this flag again. A failed tune lookup falls through to the
      // row selection, which clears it.
      clickBusy = true;

      // convert the click to view coordinates

      Point origin = view.getViewport().getViewPosition();
      // offset is the same Point object as pt, so pt.y is shifted as well. Only pt.x is read after
      // this.
      Point offset = pt;
      offset.y += origin.y;

      // resolve component under point

      SessionAreaPane panel = (SessionAreaPane)view.getViewport().getView();

      Component comp = panel.getComponentAt(pt.x, offset.y);

      if (comp != null) {
         log.fine("component: " + comp.toString() 
                  + " location " + comp.getLocation().toString());
      }

      Point comppt = null;
      if (comp != null) {
         // Click position relative to the top of the component that was hit, used for the icon and
         // region hit tests.
         comppt = new Point(pt.x, offset.y - comp.getLocation().y);
      }

      // a click on a musician label either lists the musicians
      // of the session or navigates to the session

      SessionElement info;
      PrintSlice slice;
      EntryLine line;
      if (comp instanceof MusicianLabel
          && (info = panel.getSessionAt(offset.y)) != null) {
         // an icon hit shows the musicians of this session

         MusicianLabel button = (MusicianLabel)comp;
         if (button.isIconHit(comppt)) {
            ResultListPane results = new ResultListPane(info.getRid(),
                                                        Theme.sessionTable,
                                                        Theme.musicianTable);

            JOptionPane.showMessageDialog(null, results,
                                          "Musicians in this session",
                                          JOptionPane.PLAIN_MESSAGE);
         }
         else {
            // A click on a label away from its icon sends type 3 with the session's lid and rid.
            fireEvent(3, info.getLid(), info.getRid());
         }

         clickBusy = false;
         return;
      }

      if (comp instanceof EntryLine) {
         line = (EntryLine)comp;
         slice = line.getRegionAt(comppt);

         if (slice != null) {
            int musicianId = slice.entry.getMusicianId();
            // An id of 0 means the slice has no musician; such a click falls through to row
            // selection.
            if (musicianId != 0) {
               fireEvent(5, musicianId, slice.index);

               clickBusy = false;
               return;
            }
         }
      }

      // a click on a tune title navigates to the tune

      if (comp instanceof WrappedTextView) {
         WrappedTextView evt = (WrappedTextView)comp;
         final BoundsEntry region = evt.findRegionAt(comppt);
         if (region != null) {
            XbaseIndex index;
            Tune tune = new Tune();

            try { 
               tune.tid = region.row;
               index = Theme.tuneFile.openIndex("Id");
               // The event is fired only when the tune id is found in the Id index.
               if (index.findKeyWithMode(tune, 2)) {
                  fireEvent(8, tune.tid, region.column);
               }
               else {
                  log.severe("Tune not found: " + tune.tid);
               }

               clickBusy = false;
               return;
            }
            catch (java.io.IOException ioe) {
               log.log(DebugLog.SEVERE, "Tune lookup failed: " + region.row, ioe);
            }
         }
      }

      // otherwise select the row under the click

      int row = panel.indexAt(new Point(pt.x, offset.y));
      if (row != -1) {
         ListSelectionModel model = this.model.getSelectionModel();
         model.setSelectionInterval(row, row);
         panel.repaint();
      }

      clickBusy = false;
   }

   // register a frame to receive navigation events

   public final void addListener(JazzDiscographyFrame wnd)
   {
      listeners.addElement(wnd);
   }

   /**
    * Listeners are notified in the order they were added, on the calling thread.
    */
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
    * When the model changes, revise the state of any model specific
    * controls in this pane.
    */
   public final void stateChanged(final ChangeEvent e)
   {
      // Only a SortChoicePanel header holds model-specific controls that need updating.
      if (detailComponent instanceof SortChoicePanel) {
         SortChoicePanel sc = (SortChoicePanel)detailComponent;
         sc.stateChanged(e);
      }

      repaint();

      // Focus returns to this pane after every model change.
      takeFocus();
   }

   public final LineRenderer getPrintable()
   {
      return this;
   }
   public final String getSelectionText()
   {
      return model.getSelectionText();
   }
   public final int getPrintStart()
   {
      // printing starts at the current row

      int row = view.getCurrentIndex();
      if (row == -1) {
         lastRow = 0;
         return 0;
      }

      lastRow = row;

      // Returns the y of the row as reported by snapshotHeights, or 0 when it gives no point.
      Point pt = view.entries.snapshotHeights(row);
      if (pt == null) {
         return 0;
      }

      return pt.y;
   }
   public final int getMaxSessions()
   {
      // This pane returns 50, unlike the index panes.
      return 50;
   }
   public final String getHelpId()
   {
      return model.getDetailHelpId();
   }
   public final int computeOffset(int lid, int rid, int len)
   {
      return view.entries.printOffset(lid, rid, lastRow, len);
   }
   public final void drawLine(Graphics g, int pos)
   {
      view.entries.printSection(g, pos);
   }
   public final int measureHeight(Graphics g)
   {
      // Paints the header into g as a side effect and reports its preferred height as the height
      // used.
      Dimension dim = detailComponent.getPreferredSize();
      detailComponent.print(g);
      return dim.height;
   }
}
