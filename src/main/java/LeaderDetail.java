/*
 * Shows one leader's sessions as a Swing panel, with a header on top and a scrolling session area
 * below. setLeader throws away all child components and builds a new header and scroller, then
 * reattaches the click handler, key bindings and wheel listener, so the header and scroller fields
 * always belong to the current leader. Single clicks are resolved to the child component under the
 * point and become a musicians dialog, a navigation event sent to the registered frames, or a list
 * selection. Key presses move the viewport by hand, clamped to the scroll bar's range. For
 * printing the panel acts as its own LineRenderer, and getPrintStart must run before computeOffset
 * because it sets printStart.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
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

final class LeaderDetail extends JPanel implements SearchController, ChangeListener, LineRenderer {
    /**
     * Any value above 0 turns on trace output to standard out; 0 keeps it silent.
     */
    private int verbosity = 0;
    private LeaderModel leader;
    private LeaderHeader header;
    /**
     * Set while a click is being handled, including while a modal dialog is open, so a second
     * click arriving meanwhile is dropped.
     */
    private boolean clickBusy;
    /**
     * Holds JazzDiscographyFrame objects; fireEvent casts each element back to that type.
     */
    private Vector listeners;
    /**
     * Kept here so that setLeader can apply the current mode to each newly built scroller.
     */
    private boolean compressed;
    private SessionAreaPane2 scroller;
    /**
     * Selected row captured by getPrintStart, with -1 stored as 0, and later read by
     * computeOffset.
     */
    private int printStart;
    /**
     * Ninety percent of the screen width, fixed once in initLayout and passed to every title panel
     * and scroller.
     */
    private int panelWidth;

    public LeaderDetail(LeaderModel leader) {
        this.leader = leader;
        // initLayout must run first because setLeader reads panelWidth and needs the layout
        // manager in place.
        initLayout();
        setLeader(this.leader);
    }

    private void initLayout() {
        if (verbosity > 0) System.out.println("loading leader " + leader.getName());
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension size = toolkit.getScreenSize();
        // For example, a 1920 by 1080 screen gives a preferred size of 1728 by 972.
        size.width = size.width * 9/10;
        size.height = size.height * 9/10;
        panelWidth = size.width;

        setBackground(Theme.background);
        listeners = new Vector();
        clickBusy = false;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setPreferredSize(size);
    }

    public final void takeFocus() {
        requestFocus();
    }

    public final void next() {
        // The model moves itself; the view is rebuilt only when it reports that it moved.
        if (leader.next())
            setLeader(leader);
    }

    public final void previous() {
        if (leader.previous())
            setLeader(leader);
    }

    public final void setCompressed(boolean compressed) {
        this.compressed = compressed;
        // Relies on setLeader having created the scroller, which the constructor guarantees.
        scroller.setCompressed(compressed);
        repaint();
    }

    public final void setLeader(LeaderModel leader) {
        this.leader = leader;
        // Discards the previous header and scroller together with their listeners and key
        // bindings, because fresh ones are attached below.
        removeAll();

        header = new LeaderHeader(leader);
        add(header);

        String title = leader.getNotes();
        WrappedTextPanel titlePanel = null;
        // Empty notes produce no title panel, and the scroller receives null instead.
        if (title.length() > 0) {
            titlePanel = new WrappedTextPanel(title, null, false, panelWidth, 6);
            titlePanel.setFont(new Font("Serif", Font.PLAIN, Theme.listFontSize));
        }

        scroller = new SessionAreaPane2(leader, titlePanel, panelWidth);
        scroller.setCompressed(compressed);
        scroller.setBorder(BorderFactory.createLoweredBevelBorder());
        add(scroller);

        scroller.addMouseListener(new MouseAdapter() {
            public final void mouseClicked(MouseEvent event) {
                // Only a click count of 1 is handled, so the first click of a double-click acts
                // and the second is ignored.
                if (event.getClickCount() == 1)
                    handleClick(event.getPoint());
            }
        });

        registerKeys();
        // Runtimes reporting a 1.3 version have no mouse-wheel API, so they keep the default
        // behaviour. Other runtimes replace built-in wheel scrolling with ScrollWheelListener.
        if (System.getProperty("java.version").startsWith("1.3.") == false) {
            scroller.setWheelScrollingEnabled(false);
            scroller.addMouseWheelListener(new ScrollWheelListener(scroller));
        }
        // The children were replaced after layout, so the panel must be laid out again.
        revalidate();
    }

    public final void setPage(int pageIndex) {
        // Converts a page index into that session's rid, which is what scrollToIndex receives
        // here, whereas scrollTo passes its argument unchanged.
        SessionElement entry = leader.getSession(pageIndex);
        scroller.scrollToIndex(entry.getRid());
    }

    public final void scrollTo(int pageIndex) {
        scroller.scrollToIndex(pageIndex);
    }

    public final boolean accepts(String command) {
        if (command.equals("leaderIndex")) return true;
        if (command.equals("leaderSearch")) return true;
        if (command.equals("leaderNext")) return true;
        if (command.equals("leaderCompress")) return true;
        if (command.equals("sessionIndex")) return true;
        if (command.equals("sessionNumberSearch")) return true;
        if (command.equals("sessionSearch")) return true;
        if (command.equals("sessionPrint")) return true;
        if (command.equals("musicianIndex")) return true;
        if (command.equals("musicianSearch")) return true;
        return false;
    }

    public final NavigationEntry getHistoryEntry() {
        int result = 0;
        // A result of -1 means no row is selected, and the entry then records 0. A selected index
        // whose session lookup returns null also records 0.
        int select = getSelectedIndex();
        if (select == -1) {
            result = 0;
        } else {
            SessionElement item = leader.getSession(select);
            if (item != null)
                result = item.getRid();
        }
        return new NavigationEntry(3, leader.getId(), result, "Leader detail: " + leader.getName());
    }

    private void registerKeys() {
        // One action serves all eight keys, and the action command string registered with each key
        // tells them apart.
        AbstractAction act = new AbstractAction() {
            public final void actionPerformed(ActionEvent e) {
                String s = e.getActionCommand();
                JViewport view = scroller.getViewport();
                Point top = view.getViewPosition();
                Rectangle r = scroller.getViewportBorderBounds();
                int vh = r.height;
                int th = view.getView().getSize().height; // full prefsize
                // Left and Right are tested before the early return below, so leader navigation
                // works even when the content fits the viewport.
                if (s.equals("Right"))
                    next();
                if (s.equals("Left"))
                    previous();
                // When all entries fit in the visible height there is nothing to scroll, so the
                // remaining keys do nothing.
                if (scroller.entries.getSize().height <= vh) return;
                if (s.equals("PageDown")) {
                    JScrollBar vsb = scroller.getVerticalScrollBar();
                    top.y += vsb.getBlockIncrement(1);
                    // Clamps so the view never passes the scroll bar's maximum. For example, with
                    // a maximum of 2000, a view height of 500 and top.y at 1800, top.y becomes
                    // 1300.
                    if (top.y + vh > vsb.getMaximum())
                        top.y = vsb.getMaximum()-vh;
                    view.setViewPosition(top);
                }
                if (s.equals("PageUp")) {
                    JScrollBar vsb = scroller.getVerticalScrollBar();
                    top.y -= vsb.getBlockIncrement(-1);
                    if (top.y < 0)
                        top.y = 0;
                    view.setViewPosition(top);
                }
                if (s.equals("Down")) {
                    JScrollBar vsb = scroller.getVerticalScrollBar();
                    top.y += vsb.getUnitIncrement(1);
                    if (top.y + vh > vsb.getMaximum())
                        top.y = vsb.getMaximum()-vh;
                    view.setViewPosition(top);
                }
                if (s.equals("Up")) {
                    JScrollBar vsb = scroller.getVerticalScrollBar();
                    top.y -= vsb.getUnitIncrement(-1);
                    if (top.y < 0)
                        top.y = 0;
                    view.setViewPosition(top);
                }
                if (s.equals("Home"))
                    view.setViewPosition(new Point(0, 0));
                if (s.equals("End")) {
                    SessionAreaPane pane = (SessionAreaPane) view.getView();
                    // Heights are compacted against the viewport height first, and the total
                    // height is read again afterwards, so the last vh pixels are shown.
                    pane.compactHeights(vh);
                    th = view.getView().getSize().height;
                    view.setViewPosition(new Point(0, th - vh));
                }
            }
        };
        // WHEN_IN_FOCUSED_WINDOW makes these keys fire whenever the window has focus, not only
        // when the scroller does.
        scroller.registerKeyboardAction(act, "PageDown", KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        scroller.registerKeyboardAction(act, "PageUp", KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        scroller.registerKeyboardAction(act, "Down", KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        scroller.registerKeyboardAction(act, "Up", KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        scroller.registerKeyboardAction(act, "Home", KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        scroller.registerKeyboardAction(act, "End", KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        scroller.registerKeyboardAction(act, "Left", KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        scroller.registerKeyboardAction(act, "Right", KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public final int getSelectedIndex() {
        return scroller.getCurrentIndex();
    }

    public final LeaderModel getLeader() {
        return leader;
    }

    public final void setFont(Font font) {
        super.setFont(font);
        if (leader != null)
            leader.setFont(font);
    }

    private void handleClick(Point pt) {
        if (clickBusy) return;
        clickBusy = true;
        JViewport view = scroller.getViewport();
        Point p = view.getViewPosition();
        // Only y is shifted by the view position, turning the scroller-relative point into view
        // coordinates before the hit test.
        pt.y += p.y;
        SessionAreaPane pane = (SessionAreaPane) scroller.getViewport().getView();
        Component comp = pane.getComponentAt(pt.x, pt.y);
        // The click point with y made relative to the clicked component's top. It is null only
        // when no component was hit, and then none of the instanceof tests below can pass.
        Point quirk = null;
        if (comp != null) { // point relative to the clicked component
            int dy = pt.y - comp.getLocation().y;
            quirk = new Point(pt.x, dy);
        }
        // Checks run in a fixed order: icon hit, then musician region, then tune region, then
        // plain row selection. Each branch that acts clears clickBusy before returning; leaving it
        // set would ignore every later click.
        if (comp instanceof MusicianLabel) {
            SessionElement entry = pane.getSessionAt(pt.y);
            if (entry != null) {
                MusicianLabel label = (MusicianLabel) comp;
                if (label.isIconHit(quirk)) {
                    JOptionPane.showMessageDialog(null, new ResultListPane(entry.getRid(), Theme.sessionTable, Theme.musicianTable), "Musicians in this session", JOptionPane.PLAIN_MESSAGE);
                    clickBusy = false;
                    return;
                }
            }
        }
        if (comp instanceof EntryLine) {
            EntryLine entry = (EntryLine) comp;
            PrintSlice item = entry.getRegionAt(quirk);
            if (item != null) {
                int musicianId = item.entry.getMusicianId();
                // A musician id of 0 is treated as no link, so the click falls through to row
                // selection.
                if (musicianId != 0) {
                    fireEvent(5, musicianId, item.index);
                    clickBusy = false;
                    return;
                }
            }
        }
        if (comp instanceof WrappedTextView) {
            WrappedTextView label = (WrappedTextView) comp;
            BoundsEntry item = label.findRegionAt(quirk);
            if (item != null) {
                Tune tune = new Tune();
                // The region's row is used as the tune id and looked up in the "Id" index with
                // mode 2. A hit fires event 8 carrying the tune id and the region's column.
                tune.tid = item.row;
                try {
                    XbaseIndex idx = Theme.tuneFile.openIndex("Id");
                    if (idx.findKeyWithMode(tune, 2))
                        fireEvent(8, tune.tid, item.column);
                    else System.err.println("Tune not found: rid=" + item.column + " id=" + item.row);
                    // Returns whether or not the tune was found. Only an IOException falls through
                    // to row selection.
                    clickBusy = false;
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when no link was hit, and selects the single row under the point, if there is
        // one.
        int index = pane.indexAt(new Point(pt.x, pt.y));
        if (index != -1) {
            ListSelectionModel sel = leader.getSelectionModel();
            sel.setSelectionInterval(index, index);
            pane.repaint();
        }
        clickBusy = false;
    }

    public final void addListener(JazzDiscographyFrame app) {
        listeners.addElement(app);
    }

    /**
     * Delivers the event synchronously to each registered frame, in the order they were added.
     */
    private void fireEvent(int type, int table, int index) {
        NavigationEvent event = new NavigationEvent(this, type, table, index);
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            JazzDiscographyFrame app = (JazzDiscographyFrame) e.nextElement();
            app.navigate(event);
        }
    }

    public final LineRenderer getPrintable() {
        return this;
    }

    public final String getSelectionText() {
        return leader.getSelectionText();
    }

    public final String getHelpId() {
        return leader.getDetailHelpId();
    }

    public final int getPrintStart() {
        int idx = scroller.getCurrentIndex();
        System.err.println("LeaderDetail.getPrintStart idx " + idx);
        // A missing selection is stored as 0 in printStart, but the raw index, possibly -1, is
        // what snapshotHeights receives. A null snapshot makes printing start at offset 0.
        if (idx == -1)
            printStart = 0;
        else printStart = idx;
        Point p = scroller.entries.snapshotHeights(idx);
        if (p == null) return 0;
        return p.y;
    }

    public final int computeOffset(int from, int to, int maxHeight) {
        return scroller.entries.printOffset(from, to, printStart, maxHeight);
    }

    public final void drawLine(Graphics g, int linenum) {
        scroller.entries.printSection(g, linenum);
    }

    public final int measureHeight(Graphics g) {
        Dimension d = header.getPreferredSize();
        // Draws the header into the print graphics as a side effect and reports its preferred
        // height as the space used.
        header.print(g);
        return d.height;
    }

    public final int getMaxSessions() {
        // Fixed limit returned regardless of the leader.
        return 50;
    }

    public final void stateChanged(ChangeEvent ev) {
        repaint();
    }
}
