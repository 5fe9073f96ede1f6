/*
 * Builds and runs the main window of a jazz discography browser. The constructor first locates and
 * opens the data files, then builds the actions, the menu bar and a tool bar, restores the saved
 * window settings and shows a welcome screen. Every button, shortcut key and menu item ends in one
 * of the search helpers or in navigate. navigate takes a NavigationEvent whose target type picks
 * both a data model and a screen, records the screen being left on a history stack and installs
 * the new screen through showScreen. The state they share is currentScreen, the history stack, the
 * compressed flag and the font and layout sizes kept in Theme; exitApplication writes the window
 * size, position, font size and compressed flag back to a properties file.
 */
import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Properties;
import java.util.Stack;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.JHelpContentViewer;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import xbase.XbaseIndex;

/**
 * Main frame for the application.
 */
public final class JazzDiscographyFrame extends JFrame implements ModelListener {
    /**
     * Major, minor and patch numbers; getVersionString leaves out the patch part when it is zero.
     */
    public static int[] version = { 11, 0, 0 };
    private DebugLog log = DebugLog.getLogger("Jazzcd");
    /**
     * User settings, read from Jazzcd.properties in the constructor and written back by
     * exitApplication; a missing key falls back to the default passed to getInt or getBoolean.
     */
    private TypedProperties settings;
    /**
     * The screen in the center of the frame. Only showScreen sets it, and once the constructor has
     * shown the welcome panel, refreshScreen and most actions use it without a null check.
     */
    private SearchController currentScreen;
    /**
     * Compress toggle shared by all screens: showScreen hands it to each new screen, the Compress
     * action flips it, and exitApplication saves it as the compress setting.
     */
    private boolean compressed;
    /**
     * Navigation history with the newest entry on top. navigate pushes the screen being left, Back
     * pops one entry, and the Go menu pops down to a chosen entry.
     */
    private Stack history;   // Stack(NavigationEntry)
    /**
     * Set once by startup from findDataDirectory; openDataFiles appends the file separator before
     * passing it to each table.
     */
    private static String dataDirectory;	// e.g. "C:/DATA"
    /**
     * Passed unchanged to every table constructor in openDataFiles; startup fills it before the
     * files are opened.
     */
    private static int[] keys = new int[4];	// Jazz database keys
    /**
     * The Go menu. Its items are rebuilt from history each time it opens, so historyActionListener
     * maps an item's position back to a stack index.
     */
    private JMenu goMenu;
    /**
     * Loaded in the constructor before buildMenuBar, which creates helpBroker and helpViewer from
     * it.
     */
    private javax.help.HelpSet helpSet;
    /**
     * Help viewer placed inside the Hints menu. It is created in buildMenuBar, so the constructor
     * can size it only after that call.
     */
    private JHelpContentViewer helpViewer;
    /**
     * Static so that the static showHelpPage can reach it; buildMenuBar sets it.
     */
    public static HelpBroker helpBroker;

    // List of actions.
    private AbstractAction leaderSearchAction;
    private AbstractAction leaderIndexAction;
    private AbstractAction previousAction;
    private AbstractAction nextAction;
    private AbstractAction compressAction;
    private AbstractAction smallerAction;
    private AbstractAction largerAction;
    private AbstractAction sessionNumberSearchAction;
    private AbstractAction sessionDateSearchAction;
    private AbstractAction sessionIndexAction;
    private AbstractAction musicianSearchAction;
    private AbstractAction musicianIndexAction;
    private AbstractAction tuneSearchAction;
    private AbstractAction tuneIndexAction;
    private AbstractAction multiSearchAction;
    private AbstractAction wordSearchAction;
    private AbstractAction dateSearchAction;
    private AbstractAction contentsAction;
    private AbstractAction abbreviationsAction;
    private AbstractAction backAction;
    /**
     * One listener shared by all Go menu items; it finds the item that fired by comparing it with
     * each item of goMenu.
     */
    private ActionListener historyActionListener;

    // Managed buttons
    private JButton leaderSearchButton;
    /**
     * Each button is built in buildToolBar. showScreen enables most of them from
     * currentScreen.accepts, and the keyboard shortcuts press them with doClick, so a disabled
     * button also ignores its key.
     */
    private JButton leaderIndexButton;
    private JButton previousButton;
    private JButton nextButton;
    private JButton compressButton;
    private JButton smallerButton;
    private JButton largerButton;
    private JButton printButton;
    private JButton sessionNumberSearchButton;
    private JButton sessionSearchButton;
    private JButton sessionIndexButton;
    private JButton musicianSearchButton;
    private JButton musicianIndexButton;
    private JButton tuneSearchButton;
    private JButton tuneIndexButton;
    private JButton multiSearchButton;
    private JButton backButton;

    /**
     * Points at this frame, because inside the anonymous actions "this" is the action itself; the
     * dialogs use it to center over the main window.
     */
    JazzDiscographyFrame window;

    // Prints the current screen, if it has something to print.
    AbstractAction printAction = new AbstractAction("Print") {
            public final void actionPerformed(ActionEvent ev) {
                // currentScreen is read when the click happens, so the print covers whatever
                // screen is showing then. Field initializers run before the constructor body, so
                // this action already exists when buildToolBar wraps it in the Print button.
                LineRenderer printable = currentScreen.getPrintable();
                if (printable == null) return;
                DiscographyPrinter printer = new DiscographyPrinter(printable);
                printer.promptAndPrint();
            }
        };

    /**
     * Create the main frame of the application.
     */
    public JazzDiscographyFrame(String[] args) {
        // The data files are located and opened before any window is built. On failure the process
        // exits with status 1 and no frame appears.
        if (!startup(args)) {
            System.exit(1);
        }

        // Set the main frame icon
        Toolkit tk = Toolkit.getDefaultToolkit();
        // The icon is looked up relative to this class, so pics/saxman32.gif must sit next to the
        // class on the classpath.
        setIconImage(tk.getImage(getClass().getResource("pics/saxman32.gif")));
        setTitle("The Jazz Discography - DEMO");
        getContentPane().setLayout(new BorderLayout());

        window = this;
        currentScreen = null;
        // Must exist before the first navigate call, since navigate pushes onto it.
        history = new Stack();		// Stack(NavigationEntry)

        Dimension dim = tk.getScreenSize();
        // Title and heading sizes scale with screen width in three bands; a 1024-pixel-wide
        // screen, for example, gets 36 and 18. headingSize also caps the list font in the Larger
        // action and is the list font's default when no size was saved.
        if (dim.width <= 640) {
            Theme.titleFontSize = 24;
            Theme.headingSize = 14;
        }
        else if (dim.width <= 800) {
            Theme.titleFontSize = 30;
            Theme.headingSize = 16;
        }
        else {
            Theme.titleFontSize = 36;
            Theme.headingSize = 18;
        }

        // Define actions
        leaderSearchAction = new AbstractAction("Search") {
                public final void actionPerformed(ActionEvent ev) {
                    // Search for a leader.
                    JFrame frame = new JFrame();
                    LeaderSearchDialog dlg = new LeaderSearchDialog(frame,
                                                                "Leader Search", true);
                    dlg.centerOver(window);
                    dlg.show();
                    // Any result other than 1 means the dialog was not confirmed, and the action
                    // then does nothing.
                    if (dlg.getResult() != 1) return;
                    loadLeader(dlg.getFirstName(), dlg.getLastName());
                    System.err.println("leaderSearch: done");
                }
            };

        leaderIndexAction = new AbstractAction("Index") {
                public final void actionPerformed(ActionEvent ev) {
                    // Id 0 makes the leader index select its first leader (see navigate, type 1).
                    // The id is replaced when the current screen shows one leader, either as a
                    // leader detail or as a session index owned by a leader model.
                    int id = 0;

                    if (currentScreen instanceof LeaderDetail) {
                        LeaderDetail det = (LeaderDetail)currentScreen;
                        id = det.getLeader().getId();
                    }

                    // A session index may belong to a musician, tune or search model, so its owner
                    // id is used only when the owner is a leader model.
                    if (currentScreen instanceof SessionIndexPane) {
                        SessionIndexPane ldr = (SessionIndexPane)currentScreen;
                        SearchScreen owner = ldr.getOwner();
                        if (owner instanceof LeaderModel)
                            id = ldr.getOwnerId();
                    }

                    // Leader index screen
                    navigate(new NavigationEvent(this, 1, id, 0));
                }
            };

        nextAction = new AbstractAction("Next")
        {
            public final void actionPerformed(ActionEvent ev) {
                // The wait cursor covers only the page move. refreshScreen then gives keyboard
                // focus back to the screen.
                showWaitCursor();
                currentScreen.next();
                showDefaultCursor();
                refreshScreen();
            }
        };

        previousAction = new AbstractAction("Previous")
        {
            public final void actionPerformed(ActionEvent ev) {
                showWaitCursor();
                currentScreen.previous();
                showDefaultCursor();
                refreshScreen();
            }
        };

        compressAction = new AbstractAction("Compress") {
                public final void actionPerformed(ActionEvent ev) {
                    // The flag flips only on screens that support compression, so on other screens
                    // the button changes nothing. Because the flag is shared, the next screen
                    // shown gets the same state through showScreen.
                    if (currentScreen instanceof LeaderDetail) {
                        LeaderDetail det = (LeaderDetail)currentScreen;
                        compressed = !compressed;
                        det.setCompressed(compressed);
                    }

                    if (currentScreen instanceof DetailPane) {
                        DetailPane det = (DetailPane)currentScreen;
                        compressed = !compressed;
                        det.setCompressed(compressed);
                    }

                    // Reload the screen
                    refreshScreen();
                }
            };

        smallerAction = new AbstractAction("Smaller") {
                public final void actionPerformed(ActionEvent ev) {
                    // Reduce font size
                    if (Theme.listFontSize > 8) {
                        Theme.listFontSize -= 1;
                        Font fnt = new Font("Serif", Font.PLAIN,
                                            Theme.listFontSize);
                        JComponent cur = (JComponent)currentScreen;
                        cur.setFont(fnt);
                        repaint();
                        updateFontButtons();
                    }

                    // Reload the screen with the current font
                    refreshScreen();
                }
            };

        largerAction = new AbstractAction("Larger") {
                public final void actionPerformed(ActionEvent ev) {
                    // Increase font size
                    if (Theme.listFontSize < Theme.headingSize) {
                        Theme.listFontSize += 1;
                        Font fnt = new Font("Serif", Font.PLAIN,
                                            Theme.listFontSize);
                        JComponent cur = (JComponent)currentScreen;
                        cur.setFont(fnt);
                        repaint();
                        updateFontButtons();
                    }

                    // Reload the screen with the current font
                    refreshScreen();
                }
            };

        sessionNumberSearchAction = new AbstractAction("#Search") {
                public final void actionPerformed(ActionEvent ev) {
                    JFrame frame = new JFrame();
                    SessionSearchDialog dlg = new SessionSearchDialog(frame,
                                                                      "Session# Search", true);
                    dlg.centerOver(window);
                    dlg.show();
                    // A confirmed session number goes to findSession, which drops everything from
                    // the first dash onward before the lookup.
                    int result = dlg.getResult();
                    if (result != 1) return;

                    Album session = findSession(dlg.getSession());
                    // On a miss a plain message is shown and the screen stays as it is. On a hit
                    // the leader detail screen (type 3) opens for the session's leader, scrolled
                    // to the session's record id.
                    if (session == null) {
                        JOptionPane.showMessageDialog(null,
                                                      "Cannot find session " + dlg.getSession(),
                                                      "Search",
                                                      JOptionPane.PLAIN_MESSAGE);
                        return;
                    }
                    // Leader detail screen
                    navigate(new NavigationEvent(this, 3,
                                                 session.lid, session.rid));
                }
            };

        sessionDateSearchAction = new AbstractAction("Search") {
                public final void actionPerformed(ActionEvent ev) {
                    JFrame frame = new JFrame();
                    SessionSearchDialog2 dlg = new SessionSearchDialog2(frame,
                                                                        "Session Search", true);
                    dlg.centerOver(window);
                    dlg.show();
                    // Unlike the date search in the multi-search panel, this one only looks
                    // through the sessions behind the screen already showing (see searchByDate)
                    // and moves its page; it builds no new model.
                    if (dlg.getResult() != 1) return;

                    // Search for a session matching the date
                    searchByDate(dlg.getYear(), dlg.getMonth(), dlg.getDay());
                }
            };

        sessionIndexAction = new AbstractAction("Index") {
                public final void actionPerformed(ActionEvent ev) {
                    // kind picks the session index that matches the current screen: 2 for leaders,
                    // 5 for musicians, 8 for tunes, 10 for multi-search, 12 for word search, 14
                    // for full-date and 16 for month/day results. position is the record id of the
                    // selected session, used to highlight it; from index panes it stays 0 and only
                    // the selected id is passed.
                    int kind, id = 0, position = 0;

                    // Each branch reads the id and, on detail screens, the selected session; a
                    // screen that matches none of the branches makes the action return without
                    // navigating.
                    if (currentScreen instanceof LeaderIndexPane) {
                        kind = 2;
                        LeaderIndexPane ldx = (LeaderIndexPane)currentScreen;
                        id = ldx.getSelectedId();
                        // -1 means no row is selected in the index, so there is nothing to open.
                        if (id == -1) return;
                    }
                    else if (currentScreen instanceof LeaderDetail) {
                        kind = 2;
                        LeaderDetail det = (LeaderDetail)currentScreen;
                        LeaderModel model = det.getLeader();
                        id = model.getId();
                        // With no selected row the first session, index 0, supplies the position.
                        int ix = det.getSelectedIndex();
                        if (ix == -1)
                            ix = 0;
                        SessionElement elt = model.getSession(ix);
                        position = elt.getRid();
                    }
                    else if (currentScreen instanceof MusicianIndexPane) {
                        kind = 5;
                        MusicianIndexPane mdx = (MusicianIndexPane)currentScreen;
                        id = mdx.getSelectedId();
                        if (id == -1) return;
                    }
                    else if (currentScreen instanceof MusicianDetail) {
                        kind = 5;
                        DetailPane det = (DetailPane)currentScreen;
                        AuxModel model = det.getModel();
                        id = model.getId();
                        // Each detail branch below reads the same way through its DetailPane and
                        // model and differs only in kind.
                        SessionElement elt = model.getSession(det.getSelectedRow());
                        position = elt.getRid();
                    }
                    else if (currentScreen instanceof TuneIndexPane) {
                        kind = 8;
                        TuneIndexPane tdx = (TuneIndexPane)currentScreen;
                        id = tdx.getSelectedId();
                        if (id == -1) return;
                    }
                    else if (currentScreen instanceof TuneDetailPanel) {
                        kind = 8;
                        DetailPane det = (DetailPane)currentScreen;
                        AuxModel model = det.getModel();
                        id = model.getId();
                        SessionElement elt = model.getSession(det.getSelectedRow());
                        position = elt.getRid();
                    }
                    else if (currentScreen instanceof MultiSearchDetail) {
                        kind = 10;
                        DetailPane det = (DetailPane)currentScreen;
                        AuxModel model = det.getModel();
                        id = model.getId();
                        SessionElement elt = model.getSession(det.getSelectedRow());
                        position = elt.getRid();
                    }
                    else if (currentScreen instanceof WordSearchDetail) {
                        kind = 12;
                        DetailPane det = (DetailPane)currentScreen;
                        AuxModel model = det.getModel();
                        id = model.getId();
                        SessionElement elt = model.getSession(det.getSelectedRow());
                        position = elt.getRid();
                    }
                    else if (currentScreen instanceof FullDateSearchDetail) {
                        kind = 14;
                        DetailPane det = (DetailPane)currentScreen;
                        AuxModel model = det.getModel();
                        id = model.getId();
                        SessionElement elt = model.getSession(det.getSelectedRow());
                        position = elt.getRid();
                    }
                    else if (currentScreen instanceof ShortDateSearchDetail) {
                        kind = 16;
                        DetailPane det = (DetailPane)currentScreen;
                        AuxModel model = det.getModel();
                        id = model.getId();
                        SessionElement elt = model.getSession(det.getSelectedRow());
                        position = elt.getRid();
                    }
                    else return;

                    navigate(new NavigationEvent(this, kind, id, position));
                }
            };

        new PrintAction(this);

        musicianSearchAction = new AbstractAction("Search") {
                public final void actionPerformed(ActionEvent ev) {
                    // Search for a musician.
                    JFrame frame = new JFrame();
                    // The leader search dialog is reused for musicians, only with a different
                    // title.
                    LeaderSearchDialog dlg = new LeaderSearchDialog(frame, "Musician Search", true);
                    dlg.centerOver(window);
                    dlg.show();
                    if (dlg.getResult() != 1) return;
                    loadMusician(dlg.getFirstName(), dlg.getLastName());
                }
            };

        musicianIndexAction = new AbstractAction("Index") {
                public final void actionPerformed(ActionEvent ev) {
                    int id = 0;

                    if (currentScreen instanceof MusicianDetail) {
                        MusicianDetail det = (MusicianDetail)currentScreen;
                        id = det.getModel().getId();
                    }

                    // As for leaders, the owner id is taken only when the session index belongs to
                    // a musician model; otherwise id 0 makes the musician index scroll to its
                    // first entry.
                    if (currentScreen instanceof SessionIndexPane) {
                        SessionIndexPane ldr = (SessionIndexPane)currentScreen;
                        SearchScreen owner = ldr.getOwner();
                        if (owner instanceof MusicianModel)
                            id = ldr.getOwnerId();
                    }

                    // Musician index screen
                    navigate(new NavigationEvent(this, 4, id, 0));
                }
            };

        tuneSearchAction = new AbstractAction("Search") {
                public final void actionPerformed(ActionEvent ev) {
                    // Search for a tune.
                    JFrame frame = new JFrame();
                    TuneSearchDialog dlg = new TuneSearchDialog(frame, "Tune Search", true);
                    dlg.centerOver(window);
                    dlg.show();
                    if (dlg.getResult() != 1) return;
                    loadTune(dlg.getTuneName());
                }
            };

        tuneIndexAction = new AbstractAction("Index") {
                public final void actionPerformed(ActionEvent ev) {
                    int id = 0;

                    if (currentScreen instanceof TuneDetailPanel) {
                        TuneDetailPanel det = (TuneDetailPanel)currentScreen;
                        id = det.getModel().getId();
                    }

                    // Same rule for tunes: only a tune model's owner id counts, and id 0 makes the
                    // tune index select row 1.
                    if (currentScreen instanceof SessionIndexPane) {
                        SessionIndexPane ldr = (SessionIndexPane)currentScreen;
                        SearchScreen owner = ldr.getOwner();
                        if (owner instanceof TuneModel)
                            id = ldr.getOwnerId();
                    }

                    // Tune index screen
                    navigate(new NavigationEvent(this, 7, id, 0));
                }
            };

        multiSearchAction = new AbstractAction("Multi-search") {
                public final void actionPerformed(ActionEvent ev) {
                    JFrame frame = new JFrame();
                    MultiSearchDialog dlg = new MultiSearchDialog(frame, "Search", true);
                    dlg.centerOver(window);
                    dlg.show();
                    if (dlg.getResult() != 1) return;
                    // searchMultiple builds the model from the three arrays; it shows the model's
                    // messages when nothing matches, and otherwise opens the multi-search detail
                    // screen.
                    searchMultiple(dlg.getFirstNames(),
                                   dlg.getLastNames(),
                                   dlg.getTuneNames());
                }
            };

        contentsAction = new AbstractAction("Contents") {
                public final void actionPerformed(ActionEvent ev) {
                    showHelpPage("contents");
                }
            };

        abbreviationsAction = new AbstractAction("Abbreviations") {
                public final void actionPerformed(ActionEvent ev) {
                    showHelpPage("abbreviations");
                    // refreshScreen returns keyboard focus to the current screen after the help
                    // window is opened.
                    refreshScreen();
                }
            };

        // Load the help set; a failure here is ignored.
        URL hsURL = HelpSet.findHelpSet(null, "help2/Jazzcd.hs");

        try {
            // buildMenuBar, further down, needs helpSet; if loading throws, the exception is
            // dropped and helpSet stays null.
            helpSet = new HelpSet(null, hsURL);
        }
        catch (Exception ex)
        {
        }

        backAction = new AbstractAction("Back") {
                public final void actionPerformed(ActionEvent ev) {
                    // With an empty history the Back action does nothing.
                    if (history.empty()) return;
                    NavigationEntry entry = (NavigationEntry)history.pop();
                    log.fine("back: history screen " + entry);
                    NavigationEvent nav =
                        new NavigationEvent(this, entry.getType(), entry.getId(),
                                            entry.getPosition());
                    // Clearing the handled flag keeps navigate from pushing the screen being left,
                    // so Back shrinks the history instead of growing it.
                    nav.setHandled(false);
                    navigate(nav);
                    refreshScreen();
                }
            };

        historyActionListener = new ActionListener() {
                public final void actionPerformed(ActionEvent ev) {
                    Object mitem = ev.getSource();
                    // The Go menu lists entries newest first, so menu position mix maps to stack
                    // index size - 1 - mix; with five entries, the first menu item is index 4, the
                    // top of the stack.
                    for (int mix = 0; mix < goMenu.getItemCount(); mix++)
                        if (goMenu.getItem(mix) == mitem) {
                            int hix = history.size() - 1 - mix;
                            NavigationEntry entry = (NavigationEntry)
                                                    history.elementAt(hix);
                            NavigationEvent nav =
                                new NavigationEvent(this, entry.getType(),
                                                    entry.getId(),
                                                    entry.getPosition());
                            // Not handled, so navigate adds no entry for the screen being left.
                            nav.setHandled(false);
                            while ((NavigationEntry)history.pop() != entry) ;
                            // The loop above popped the chosen entry and every newer one, so
                            // picking the third menu item removes three entries before navigating.
                            navigate(nav);
                        }
                }
            };

        // Create the required actions.
        createActions();

        // Create the menu bar.
        JMenuBar menuBar = new JMenuBar();
        // buildMenuBar uses helpSet and contentsAction and creates helpBroker and helpViewer, so
        // it must come after the help set is loaded and before the help viewer is sized below.
        buildMenuBar(menuBar);
        setJMenuBar(menuBar);

        // Load the user settings
        settings = loadSettings();
        // From here the screen size in dim becomes the default frame size: a 1024 by 768 screen
        // gives 994 by 641, since 768 * 90 / 100 = 691, minus 50.
        log.info("Screen size: " + dim);

        // Frame width is the screen width minus 30 pixels
        dim.width = dim.width * 100 / 100 - 30;
        // Frame height is 90% of the screen height minus 50 pixels
        dim.height = dim.height * 90 / 100 - 50;

        // On Mac OS a 15-pixel grey strut goes at the bottom and the default height drops by
        // another 100 pixels, so 641 becomes 541 in the example above.
        if (System.getProperty("os.name").startsWith("Mac OS")) {
            Component mac = Box.createVerticalStrut(15);
            mac.setBackground(Color.gray);
            getContentPane().add(mac, "South");
            dim.height -= 100;
        }

        // Saved settings override the computed size. A stored left or top of -1, or none at all,
        // means no saved position, and setLocation is then skipped.
        dim.width = settings.getInt("windowWidth", dim.width);
        dim.height = settings.getInt("windowHeight", dim.height);
        int left = settings.getInt("windowLeft", -1);
        int top = settings.getInt("windowTop", -1);

        // Set the size of the help viewer.
        helpViewer.setPreferredSize(
            new Dimension(dim.width / 3, dim.height * 2 / 3 ));

        // First build button panel.
        JPanel buttonPanel = buildToolBar(dim.width);
        // The help viewer above got a third of the width and two thirds of the height, 331 by 427
        // for 994 by 641. buildToolBar, called with the frame width, also creates every managed
        // button, so it must run before updateFontButtons, showScreen and
        // registerKeyboardShortcuts, which all use them.
        getContentPane().add(buttonPanel, "North");

        // Without a saved fontSize the list font starts at headingSize, the largest size Larger
        // allows, so Larger starts out disabled.
        Theme.listFontSize = settings.getInt("fontSize", Theme.headingSize);
        updateFontButtons();

        // Find out if the leader screen starts compressed
        compressed = settings.getBoolean("compress", false);

        // Calculate screen positions based on the actual font width
        FontMetrics fm = tk.getFontMetrics(
            new Font("Serif", Font.PLAIN, Theme.listFontSize));
        // columnGap is the pixel width of fifteen nines and a space in the list font. It is
        // measured once, here, for the starting size.
        Theme.columnGap = fm.stringWidth("999999999999999 ");

        // Show start-up page
        WelcomePanel wpage = new WelcomePanel();
        // The welcome panel gets the frame size as its preferred size, and pack then fits the
        // frame around it and the tool bar. exitApplication saves the size of the current screen,
        // so the same measure comes back on the next run.
        wpage.setPreferredSize(dim);
        wpage.addListener(this);
        showScreen(wpage);

        // Restore the saved window location
        if (left != -1 && top != -1)
            setLocation(left, top);

        pack();

        // Create keyboard shortcuts.
        registerKeyboardShortcuts(buttonPanel);

        // Create a window listener to exit on close.
        addWindowListener(new WindowAdapter() {
                // Activation and focus gain both call refreshScreen, which puts keyboard focus
                // back on the current screen.
                public void windowActivated(WindowEvent ev) {
                    refreshScreen();
                }

                // Closing the window goes through exitApplication, so size, position, font size
                // and compression are saved before the exit.
                public void windowClosing(WindowEvent ev) {
                    exitApplication();
                }
            });

        // Refresh the screen when the window gains focus.
        addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent ev) {
                    refreshScreen();
                }

                public void focusLost(FocusEvent ev) { }
            });

        // Show the window and refresh the screen
        show();
        refreshScreen();
    }

    /**
     * Builds the word search and date search actions. buildToolBar attaches them to buttons in the
     * multi-search panel, so the constructor calls this before building the tool bar.
     */
    private void createActions() {
        wordSearchAction = new AbstractAction() {
                public final void actionPerformed(ActionEvent ev) {
                    JFrame frame = new JFrame();
                    SearchDialog dlg = new SearchDialog(frame,
                                                        "Text search", true);
                    dlg.centerOver(window);
                    dlg.show();
                    if (dlg.getResult() != 1)
                        return;

                    // The typed text and the dialog's selection flags go to searchKeywords, which
                    // either opens the word search detail screen or reports that nothing matched.
                    searchKeywords(dlg.getSearchText(), dlg.getSelections());
                }
            };

        dateSearchAction = new AbstractAction() {
                public final void actionPerformed(ActionEvent ev) {
                    JFrame frame = new JFrame();
                    DateSearchDialog dlg = new DateSearchDialog(frame,
                                                                "Search by year/month/day", true);
                    dlg.centerOver(window);
                    // The dialog is shown again until it is cancelled or holds a usable date: any
                    // year, or else both a month and a day. For example, a month with no day and
                    // no year brings up the warning, and onRecall runs before the dialog is shown
                    // again.
                    for (;;) {
                        dlg.show();
                        if (dlg.getResult() != 1)
                            return;

                        // If the start year is not entered, allow search by month/day
                        if (dlg.getYear().length() != 0)
                            break;

                        if (dlg.getMonth().trim().length() != 0 &&
                                dlg.getDay().trim().length() != 0)
                            break;

                        JOptionPane.showMessageDialog(null,
                                                      "Both month and day must be entered\nif the year is not selected");
                        dlg.onRecall();
                    }

                    // Search by full date when the year is given, else by month/day
                    SearchScreen sel;
                    int scrType;

                    // With a year, DateSearchModel gets a from and a to date, and the full-date
                    // detail screen (type 15) is used. Without one, DateSearchModel2 gets only
                    // month and day, and the month/day detail screen (type 17) is used.
                    if (dlg.getYear().length() != 0) {
                        scrType = 15;
                        sel = DateSearchModel.create(
                                  dlg.getYear(), dlg.getMonth(), dlg.getDay(),
                                  dlg.getToYear(), dlg.getToMonth(), dlg.getToDay());
                    }
                    else {
                        scrType = 17;
                        sel = DateSearchModel2.create(
                                  dlg.getMonth(), dlg.getDay());
                    }

                    // An empty result shows a message and leaves the screen unchanged; otherwise
                    // navigate opens the chosen detail screen for the new model's id at position
                    // 0.
                    if (sel.getCount() == 0) {
                        JOptionPane.showMessageDialog(null,
                                                      "No matching sessions found");
                        return;
                    }

                    navigate(new NavigationEvent(this, scrType,
                                                 sel.getId(), 0));
                }
            };
    }

    /**
     * Finds the data directory and opens the database tables, returning false when the frame must
     * not start. The files are opened only when the single argument none is given; any other
     * argument list waits one second, reports error S13 and returns false.
     */
    private static boolean startup(String[] args) {
        dataDirectory = findDataDirectory();
        if (dataDirectory == null)
            return false;

        String directory = dataDirectory + System.getProperty("file.separator");
        // Only the exact single argument none leads to the tables being opened.
        if (args.length == 1 && args[0].equals("none")) {
            // Supply the database keys.
            keys[0] = Integer.parseInt("0");
            keys[1] = Integer.parseInt("0");
            keys[2] = Integer.parseInt("0");
            keys[3] = Integer.parseInt("0");

            try {
                // Any exception from openDataFiles, not only IOException, is logged with its stack
                // trace and reported to the user as S12.
                openDataFiles();
                return true;
            }
            catch (Exception ex) {
                System.err.println("main exception:" + ex.getMessage());
                ex.printStackTrace(System.err);
                showDataError("S12");
                return false;
            }
        }

        // object.wait() can throw an exception
        synchronized (dataDirectory) {
            // Object.wait may only be called while holding that object's monitor, hence the
            // synchronized block; the one-second timeout ends the wait when nothing calls notify.
            try {
                dataDirectory.wait(1000);
            }
            catch (InterruptedException ex) {
            }
        }

        // no alternatives allowed
        showDataError("S13");
        return false;
    }

    /**
     * Read the user settings.
     */
    private static TypedProperties loadSettings() {
        // A missing or unreadable Jazzcd.properties in the working directory leaves the properties
        // empty, so every getter then returns its default.
        TypedProperties props = new TypedProperties();
        try {
            FileInputStream f = new FileInputStream("Jazzcd.properties");
            props.load(f);
            f.close();
        }
        catch (IOException ex) {
        }

        return props;
    }

    /**
     * Save the user settings.
     */
    private static void saveSettings(Properties props) {
        // Written to Jazzcd.properties in the working directory with "Jazz CD" as the header
        // comment; a write failure silently loses the settings.
        try {
            FileOutputStream f = new FileOutputStream("Jazzcd.properties");
            props.save(f, "Jazz CD");
            f.close();
        }
        catch (IOException ex) {
            // No action needed
        }
    }

    /**
     * Saves the window state and ends the process with status 0. The width and height saved are
     * those of the current screen component, not the frame, because the constructor applies them
     * as the welcome panel's preferred size and packs the frame around it; the location saved is
     * the frame's.
     */
    private void exitApplication() {
        JComponent scr = (JComponent)currentScreen;
        Dimension dim = scr.getSize();

        // Save the window size and settings
        settings.setInt("windowWidth", dim.width);
        settings.setInt("windowHeight", dim.height);
        settings.setInt("windowLeft", getLocation().x);
        settings.setInt("windowTop", getLocation().y);
        settings.setInt("fontSize", Theme.listFontSize);
        settings.setBoolean("compress", compressed);
        saveSettings(settings);
        System.exit(0);
    }

    /**
     * Register keyboard shortcut keys.
     */
    private void registerKeyboardShortcuts(JComponent window) {
        // One listener serves every shortcut and branches on the command string given at
        // registration. Most commands press the matching tool bar button, so a disabled button
        // also disables its key.
        ActionListener actionListener = new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    String command = actionEvent.getActionCommand();

                    if (command.equals("leaderSearch"))
                        leaderSearchButton.doClick();

                    if (command.equals("leaderIndex"))
                        leaderIndexButton.doClick();

                    if (command.equals("sessionSearch")) {
                        sessionSearchButton.doClick();
                    }

                    if (command.equals("sessionIndex")) {
                        sessionIndexButton.doClick();
                    }

                    if (command.equals("musicianSearch")) {
                        musicianSearchButton.doClick();
                    }

                    if (command.equals("musicianIndex")) {
                        musicianIndexButton.doClick();
                    }

                    if (command.equals("tuneSearch")) {
                        tuneSearchButton.doClick();
                    }

                    if (command.equals("tuneIndex")) {
                        tuneIndexButton.doClick();
                    }

                    if (command.equals("sessionNumberSearch")) {
                        sessionNumberSearchButton.doClick();
                    }

                    if (command.equals("multiSearch")) {
                        multiSearchButton.doClick();
                    }

                    if (command.equals("leaderCompress"))
                        compressButton.doClick();

                    if (command.equals("abbreviations"))
                        abbreviationsAction.actionPerformed(null);

                    if (command.equals("sessionIndex"))
                        sessionIndexAction.actionPerformed(null);

                    if (command.equals("back"))
                        backButton.doClick();

                    // Left and right move the page directly on the screen, without the wait cursor
                    // and refresh that the Previous and Next actions add.
                    if (command.equals("left"))
                        currentScreen.previous();

                    if (command.equals("right"))
                        currentScreen.next();

                    if (command.equals("fontSmaller"))
                        smallerButton.doClick();

                    if (command.equals("fontLarger"))
                        largerButton.doClick();

                    if (command.equals("print"))
                        printButton.doClick();

                    // The exit keys save the settings through exitApplication, unlike File > Exit,
                    // which ends the process at once.
                    if (command.equals("exit"))
                        exitApplication();
                }
            };

        // WHEN_IN_FOCUSED_WINDOW makes each key work wherever focus is inside the frame, even
        // though the bindings sit on the tool bar panel.
        window.registerKeyboardAction(actionListener,
                                      "leaderSearch", KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.registerKeyboardAction(actionListener, "leaderIndex",
                                      KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.registerKeyboardAction(actionListener, "sessionSearch",
                                      KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.registerKeyboardAction(actionListener, "sessionIndex",
                                      KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.registerKeyboardAction(actionListener, "musicianSearch",
                                      KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.registerKeyboardAction(actionListener, "musicianIndex",
                                      KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.registerKeyboardAction(actionListener, "sessionNumberSearch",
                                      KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.registerKeyboardAction(actionListener, "tuneSearch",
                                      KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.registerKeyboardAction(actionListener, "tuneIndex",
                                      KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.registerKeyboardAction(actionListener, "leaderCompress",
                                      KeyStroke.getKeyStroke(KeyEvent.VK_C, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.registerKeyboardAction(actionListener, "fontSmaller",
                                      KeyStroke.getKeyStroke(KeyEvent.VK_S, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.registerKeyboardAction(actionListener, "fontLarger",
                                      KeyStroke.getKeyStroke(KeyEvent.VK_L, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.registerKeyboardAction(actionListener,
                                      "abbreviations", KeyStroke.getKeyStroke(KeyEvent.VK_A, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.registerKeyboardAction(actionListener, "back",
                                      KeyStroke.getKeyStroke(KeyEvent.VK_B, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.registerKeyboardAction(actionListener, "sessionIndex",
                                      KeyStroke.getKeyStroke(KeyEvent.VK_I, 0),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Quit is bound to both Meta+Q and Alt+Q, and Alt+X also exits.
        window.registerKeyboardAction(actionListener, "exit",
                                      KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.META_MASK),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.registerKeyboardAction(actionListener, "exit",
                                      KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.ALT_MASK),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
        window.registerKeyboardAction(actionListener, "exit",
                                      KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK),
                                      JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Locate the data files containing the Jazz information.
     * Asks the user to insert the CD-ROM or browse for the directory
     * if it cannot be found, and exits if the user cancels.
     * @return the directory containing the jazz files.
     */
    private static String findDataDirectory() {
        String dir = null;

        // Each pass tries, in order, the saved directory, a DATA folder relative to the working
        // directory and the candidate mount points. The first one that passes isDataDirectory is
        // saved to Jazzcd.dir and returned.
        for (;;) {
            dir = readSavedDataDirectory();	// return saved data directory
            if (dir != null && isDataDirectory(dir))
                return dir;

            // Try the default DATA directory location.
            dir = "DATA";
            if (isDataDirectory(dir)) {
                saveDataDirectory(dir);
                return dir;
            }

            // Try the likely CD-ROM locations
            String[] candDirs = candidateDataDirectories();
            for (int ix = 0; ix < candDirs.length; ix++) {
                if (isDataDirectory(candDirs[ix])) {
                    saveDataDirectory(candDirs[ix]);
                    return candDirs[ix];
                }
            }

            // Give the user a dialog box.
            Object[] options = { "OK", "Cancel", "Browse..." };
            // The button index follows the options array: 0 for OK, 1 for Cancel, 2 for Browse. OK
            // just starts another pass, so the user can insert the disc and try again.
            int btn = JOptionPane.showOptionDialog(null,
                                                   "The program cannot find the Jazz data files.\n" +
                                                   "Please insert the CD-ROM and click OK,\n" +
                                                   "or click Browse to find the DATA directory.",
                                                   "Error",
                                                   JOptionPane.DEFAULT_OPTION,
                                                   JOptionPane.QUESTION_MESSAGE,
                                                   null,
                                                   options,
                                                   options[0]);
            // Cancel, or closing the dialog, ends the process with status 1.
            if (btn == JOptionPane.CLOSED_OPTION
                    || btn == 1) {
                System.err.println("getDataDirectory: retry dialog cancelled");
                System.exit(1);
            }

            if (btn == 2) {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                chooser.setDialogTitle("Open Jazz Discography DATA folder");
                int fch = chooser.showOpenDialog(null);
                // Only an explicit cancel in the chooser exits here.
                if (fch == JFileChooser.CANCEL_OPTION) {
                    System.err.println("getDataDirectory: browse cancelled");
                    System.exit(1);
                }

                dir = chooser.getSelectedFile().getPath();
                System.err.println("getDataDirectory: browse selected "+dir);
            }

            if (dir == null) {
                System.err.println("getDataDirectory: no directory selected");
                System.exit(1);
            }

            // A browsed folder that fails the check leads, like the OK button, to another full
            // pass and another dialog.
            if (isDataDirectory(dir)) {
                saveDataDirectory(dir);
                return dir;
            }
        }
        // NOTREACHED
    }

    /**
     * Create a list of likely data directory locations.
     * @return an array of file paths, some of which might name DATA directories.
     */
    private static String[] candidateDataDirectories() {
        // This is guesswork about the likely CD-ROM mount point
        String[] data = new String[27];
        // The array holds exactly 27 paths: three fixed ones, one DATA folder for each drive
        // letter from D to Z (23 letters) and one under /mnt. dp ends at 27, so adding a path
        // means enlarging the array.
        int dp = 0;
        data[dp++] = "/Jazzcd/Data";
        data[dp++] = "/Volumes/Jazzcd/DATA";	// Mac OS X
        data[dp++] = "/Volumes/Jazz CD/DATA";	// Mac OS X
        // Drive paths use the platform separator, giving D:\DATA on Windows.
        for (char dos = 'D'; dos <= 'Z'; dos++)
            data[dp++] = "" + dos + ":" + File.separator + "DATA";
        data[dp++] = "/mnt/cdrom/DATA";
        return data;
    }

    /*
     * Read the data directory from a preferences file.
     * @return the saved directory, or null if it does not
     *	exist or is not a valid path.
     */
    private static String readSavedDataDirectory() {
        // Make sure that the path exists before returning it.
        String dir = null;

        try {
            BufferedReader rd = new BufferedReader(
                new InputStreamReader(
                    new FileInputStream("Jazzcd.dir")));
            // Only the first line of Jazzcd.dir is read, which matches the single line plus
            // newline that saveDataDirectory writes.
            dir = rd.readLine();
            rd.close();
            System.err.println("readDirFile: Jazzcd.dir: " + dir);
        }
        catch (Exception ex) {
            // A missing or unreadable file yields null, and findDataDirectory moves on to the
            // other locations.
            System.err.println("Cannot read Jazzcd.dir: " + ex.getMessage());
            return null;
        }
        if (!isDataDirectory(dir)) return null;
        return dir;
    }

    /*
     * Verify that a named path is a DATA directory.
     * @param dir the data file directory path.
     * @return true iff the specified directory appears to contain
     *	the correct version of data files.
     */
    private static boolean isDataDirectory(String dir) {
        // A directory counts as valid when the file VER11-0.DAT inside it is readable. The
        // exists() result is only logged; canRead alone decides the answer.
        File vfile = new File(dir, "VER11-0.DAT");
        System.err.println("Checking for version file " + vfile.getPath()
                           + " exists? " + vfile.exists());
        if (vfile.canRead())
            return true;

        return false;
    }

    /*
     * Save the directory for later runs by the program.
     */
    private static boolean saveDataDirectory(String dir) {
        try {
            System.err.println("saveDataDirectory: " + dir);
            // Overwrites Jazzcd.dir in the working directory with the path and a newline, in the
            // platform default encoding; findDataDirectory ignores the boolean result.
            OutputStreamWriter wtr = new OutputStreamWriter(
                new FileOutputStream("Jazzcd.dir"));
            wtr.write(dir, 0, dir.length());
            wtr.write('\n');
            wtr.close();
            return true;
        }
        catch (IOException ex) {
            System.err.println("Error saving Jazzcd.dir: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Open the database files.
     */
    private static void openDataFiles() throws IOException {
        // Each table is opened from the same directory with the same keys and stored in a static
        // Theme field, which findSession, the name lookups and the models here read. The first
        // IOException stops the sequence and reaches startup.
        String directory = dataDirectory + File.separator;
        Theme.leaderTable = new LeaderTable(directory, keys);
        Theme.sessionTable = new AlbumFile(directory, keys);
        Theme.noteFile = new NoteFile(directory, keys);
        Theme.tuneTable = new TuneTable(directory, keys);
        Theme.musicianTable = new MusicianIndex(directory, keys);
        Theme.musicianFile = new MusicianFile(directory, keys);
        Theme.musicianSessionTable = new MusicianSessionTable(directory, keys);
        Theme.tuneFile = new TuneFile(directory, keys);
        Theme.tuneRidFile = new TuneRidFile(directory, keys);
        Theme.searchWordFile = new WordSearch(directory, keys);
        Theme.searchHitFile = new WordSearchIndex(directory, keys);
    }

    private static void showDataError(String info) {
        // info appears only in the dialog title: S12 when the files fail to open, S13 when startup
        // is not given the none argument.
        JOptionPane.showMessageDialog(null,
                                      "Cannot open Jazz data files.\nPlease ensure the CD-ROM is inserted.",
                                      "Error - " + info,
                                      JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Build the menu bar: File, Edit, Go, Hints and Help.
     */
    private void buildMenuBar(JMenuBar menuBar) {
        JMenu menu = new JMenu("File");
        // File > Exit ends the process at once with status 1, skipping the settings save that
        // exitApplication performs.
        menu.add(new AbstractAction("Exit") {
                     public final void actionPerformed(ActionEvent ev) {
                         System.exit(1);
                     }
                 });
        menuBar.add(menu);

        menu = new JMenu("Edit");
        JMenuItem item = new JMenuItem("Copy");
        // Ctrl+C copies the current screen's selection text through copyCurrentSelection.
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
        item.setMnemonic(KeyEvent.VK_C);
        item.addActionListener(new ActionListener() {
                                   public final void actionPerformed(ActionEvent ev) {
                                       copyCurrentSelection();
                                   }
                               });
        menu.add(item);
        menuBar.add(menu);

        goMenu = new JMenu("Go");
        goMenu.addMenuListener(new MenuListener() {
                                   public final void menuCanceled(MenuEvent ev) {
                                   }

                                   public final void menuDeselected(MenuEvent ev) {
                                   }

                                   // The Go menu is rebuilt each time it opens: the newest history
                                   // entry comes first and at most 20 entries are listed, so older
                                   // ones can be reached only through Back.
                                   public final void menuSelected(MenuEvent ev) {
                                       // Update the history list
                                       goMenu.removeAll();
                                       int max = 20;
                                       for (int ix = history.size() - 1;
                                                max > 0 && ix >= 0;
                                                ix--) {
                                           NavigationEntry entry = (NavigationEntry)history.elementAt(ix);
                                           JMenuItem mitem = goMenu.add(entry.getTitle());
                                           mitem.addActionListener(historyActionListener);
                                           max--;
                                       }
                                   }
                               });
        menuBar.add(goMenu);

        // Show the help viewer inside the Hints menu.
        JMenu helpMenu = new JMenu("Hints");
        // helpSet must be loaded by now. The broker serves the Help menu pages, while the viewer
        // is added directly inside the Hints menu as its content.
        helpBroker = helpSet.createHelpBroker();
        helpViewer = new JHelpContentViewer(helpSet);
        helpViewer.setCurrentID("navigation");

        helpMenu.addMenuListener(new MenuListener() {
                                     public final void menuCanceled(MenuEvent ev) {
                                   }

                                     public final void menuDeselected(MenuEvent ev) {
                                   }

                                     // Each screen names its own help topic, so opening Hints
                                     // shows the help for whatever is on screen.
                                     public final void menuSelected(MenuEvent ev) {
                                       // Select the current screen help
                                       helpViewer.setCurrentID(currentScreen.getHelpId());
                                   }
                                   });

        helpMenu.add(helpViewer);
        menuBar.add(helpMenu);

        // Both Help items open pages in the broker's window through showHelpPage.
        helpMenu = new JMenu("Help");
        helpMenu.add(contentsAction);
        helpMenu.add(new AbstractAction("Guided Tour") {
                                            public final void actionPerformed(ActionEvent ev) {
                                                showHelpPage("guidedtour");
                                    }
                                    });
        menuBar.add(helpMenu);
    }

    /**
     * Build the tool bar.
     */
    private JPanel buildToolBar(int width) {
        backButton = new ActionButton(this, "Back", backAction);
        backButton.setToolTipText("Back to previous display - B");

        // Each group below is a grey panel with left-aligned flow, a two-pixel colored border and
        // a white label, holding its search and index buttons.
        JPanel leaderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,
                3, 1));
        leaderPanel.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2,
                              new Color(10, 156, 205)));
        leaderPanel.setBackground(Color.gray);
        JLabel leaderLabel = new JLabel("Leader:");
        leaderLabel.setForeground(Color.white);
        leaderPanel.add(leaderLabel);
        leaderSearchButton = new ActionButton(this, "Search", leaderSearchAction);
        leaderSearchButton.setToolTipText("Search for a leader - F2");
        leaderIndexButton = new ActionButton(this, "Index", leaderIndexAction);
        leaderIndexButton.setToolTipText("Leader Index screen - F3");
        // Previous, Next, C, S, L and Print are created here but placed directly on the bar
        // further down, not in the leader panel.
        previousButton = new ActionButton(this, "Previous", previousAction);
        nextButton = new ActionButton(this, "Next", nextAction);
        compressButton = new ActionButton(this, "C", compressAction);
        compressButton.setToolTipText("Leader display compress");
        smallerButton = new ActionButton(this, "S", smallerAction);
        smallerButton.setToolTipText("Smaller font");
        largerButton = new ActionButton(this, "L", largerAction);
        largerButton.setToolTipText("Larger font");
        printButton = new ActionButton(this, "Print", printAction);
        leaderPanel.add(leaderSearchButton);
        leaderPanel.add(leaderIndexButton);

        JPanel sessionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,
                                         3, 1));
        sessionPanel.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2,
                               Theme.errorRed));
        sessionPanel.setBackground(Color.gray);
        JLabel sessionLabel = new JLabel("Session:");
        sessionLabel.setForeground(Color.white);
        sessionPanel.add(sessionLabel);
        sessionNumberSearchButton = new ActionButton(this, "#Search", sessionNumberSearchAction);
        sessionNumberSearchButton.setToolTipText("Search for a session number - F8");
        sessionSearchButton = new ActionButton(this, "Date Search", sessionDateSearchAction);
        sessionSearchButton.setToolTipText("Search for a session by date - F4");
        sessionIndexButton = new ActionButton(this, "Index", sessionIndexAction);
        sessionIndexButton.setToolTipText("Session Index screen - F5");
        sessionPanel.add(sessionNumberSearchButton);
        sessionPanel.add(sessionSearchButton);
        sessionPanel.add(sessionIndexButton);

        JPanel musicianPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,
                                          3, 1));
        musicianPanel.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2,
                                Theme.accentYellow));
        musicianPanel.setBackground(Color.gray);
        JLabel musicianLabel = new JLabel("Musician:");
        musicianLabel.setForeground(Color.white);
        musicianPanel.add(musicianLabel);
        musicianSearchButton = new ActionButton(this, "Search", musicianSearchAction);
        musicianSearchButton.setToolTipText("Search for a musician - F6");
        musicianIndexButton = new ActionButton(this, "Index", musicianIndexAction);
        musicianIndexButton.setToolTipText("Musician Index screen - F7");
        musicianPanel.add(musicianSearchButton);
        musicianPanel.add(musicianIndexButton);

        JPanel tunePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 1));
        tunePanel.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2,
                            Theme.accentOrange));
        tunePanel.setBackground(Color.gray);
        JLabel tuneLabel = new JLabel("Tune:");
        tuneLabel.setForeground(Color.white);
        tunePanel.add(tuneLabel);
        tuneSearchButton = new ActionButton(this, "Search", tuneSearchAction);
        tuneSearchButton.setToolTipText("Search for a tune - F9");
        tuneIndexButton = new ActionButton(this, "Index", tuneIndexAction);
        tuneIndexButton.setToolTipText("Tune Index screen - F11");
        tunePanel.add(tuneSearchButton);
        tunePanel.add(tuneIndexButton);

        JPanel multiPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,
                                       3, 1));
        multiPanel.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2,
                             Theme.okGreen));
        multiPanel.setBackground(Color.gray);
        JLabel multiLabel = new JLabel("Multi-search:");
        multiLabel.setForeground(Color.white);
        multiPanel.add(multiLabel);
        multiSearchButton = new ActionButton(this, "Search", multiSearchAction);
        multiSearchButton.setToolTipText("Search for sessions by multiple musicians/tunes");
        multiPanel.add(multiSearchButton);
        // The word and date search buttons are kept only as locals, so no keyboard shortcut
        // reaches them and showScreen never changes whether they are enabled.
        ActionButton wordSearchButton = new ActionButton(this, "Word Search", wordSearchAction);
        wordSearchButton.setToolTipText("Search for sessions using keywords");
        multiPanel.add(wordSearchButton);
        ActionButton dateSearchButton = new ActionButton(this, "Date Search", dateSearchAction);
        dateSearchButton.setToolTipText("Search for sessions by date");
        multiPanel.add(dateSearchButton);

        JPanel newsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,
                                       3, 1));
        newsPanel.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.white));
        newsPanel.setBackground(Color.black);
        // Opens a fixed newsletter page in the user's browser through BrowserLauncher; if the
        // browser cannot be started, the error is logged and shown in a dialog.
        JButton newsBtn = new ActionButton(this, "Free Jazz Letter", new AbstractAction() {
            public final void actionPerformed(ActionEvent ev) {
                // Open the newsletter URL.
                String fileName = "http://www.newsletter.example/newsletter.html";
                try {
                    BrowserLauncher bl = new BrowserLauncher();
                    bl.openURLinBrowser(fileName);
                }
                catch (Exception ex) {
                    System.err.println("Exception while starting browser");
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(null,
                                                  "Cannot start your web browser:" + ex.getMessage(),
                                                  "Newsletter",
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        newsBtn.setBackground(Color.black);
        newsBtn.setForeground(Color.white);
        newsPanel.add(newsBtn);

        // Use a WrapLayout so the tool bar wraps on narrow screens.
        JPanel bar = new JPanel(new WrapLayout(5, 1, width));

        // The bar is a WrapLayout built with the frame width; the order of the add calls sets the
        // order on the bar, with the navigation and font buttons first and the grouped panels
        // after them.
        bar.add(backButton);
        bar.add(previousButton);
        bar.add(nextButton);
        bar.add(compressButton);
        bar.add(smallerButton);
        bar.add(largerButton);

        // The java.awt.print package is not available in Version 1.1.
        String cls = System.getProperty("java.version");
        // Print goes on the bar only when java.version is set and does not start with 1.1;
        // otherwise the button still exists but is not shown.
        if (cls != null && !cls.startsWith("1.1"))
            bar.add(printButton);

        bar.add(leaderPanel);
        bar.add(sessionPanel);
        bar.add(musicianPanel);
        bar.add(tunePanel);
        bar.add(multiPanel);
        bar.add(newsPanel);
        return bar;
    }

    /**
     * Keeps the font buttons in step with the limits the Smaller and Larger actions check: Smaller
     * is enabled above 8 points, Larger below headingSize.
     */
    private void updateFontButtons() {
        smallerButton.setEnabled(Theme.listFontSize > 8);
        largerButton.setEnabled(Theme.listFontSize < Theme.headingSize);
    }

    /**
     * Show the busy cursor, until explicitly reset.
     */
    public final void showWaitCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Switch back to the default arrow cursor.
     */
    public final void showDefaultCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Show a new screen in the main frame.
     */
    private void showScreen(JComponent scr) {
        // Takes any component, but it must also implement SearchController, because it becomes
        // currentScreen through a cast below.
        JComponent old = (JComponent)currentScreen;

        // The old screen is removed from the content pane and hidden before the new one takes the
        // center.
        if (currentScreen != null) {
            getContentPane().remove(old);
            old.setVisible(false);
        }

        // Give the screen a lowered 3-D border.
        scr.setBorder(BorderFactory.createLoweredBevelBorder());

        // Previous and Next get new tool tips only for leader screens; on other screens they keep
        // whatever text was set last.
        if (scr instanceof LeaderDetail) {
            previousButton.setToolTipText("Display previous leader - Cursor left");
            nextButton.setToolTipText("Display next leader - Cursor right");
        }

        if (scr instanceof LeaderIndexPane) {
            previousButton.setToolTipText("Scroll up one leader");
            nextButton.setToolTipText("Scroll down one leader");
        }

        getContentPane().add(scr, "Center");
        // validate is needed only when a screen is replaced; the first screen is laid out by the
        // constructor's pack.
        if (currentScreen != null) {
            validate();
        }

        currentScreen = (SearchController)scr;
        // Each new screen receives the shared compressed flag, and each managed button is enabled
        // by asking the screen whether it accepts the matching command; Next and Previous share
        // the answer for leaderNext.
        currentScreen.setCompressed(compressed);
        boolean moveEnabled = currentScreen.accepts("leaderNext");
        leaderSearchButton.setEnabled(currentScreen.accepts("leaderSearch"));
        leaderIndexButton.setEnabled(currentScreen.accepts("leaderIndex"));
        nextButton.setEnabled(moveEnabled);
        previousButton.setEnabled(moveEnabled);
        compressButton.setEnabled(currentScreen.accepts("leaderCompress"));
        sessionNumberSearchButton.setEnabled(currentScreen.accepts("sessionNumberSearch"));
        sessionSearchButton.setEnabled(currentScreen.accepts("sessionSearch"));
        sessionIndexButton.setEnabled(currentScreen.accepts("sessionIndex"));
        refreshScreen();
    }

    /**
     * Reload the current displayed screen.
     */
    private void refreshScreen() {
        // Only moves keyboard focus to the current screen and does not reload anything;
        // currentScreen must already be set.
        currentScreen.takeFocus();
    }

    // ----------------- Event responses ---------------

    /**
     * Search for a leader by name.
     */
    private void loadLeader(String firstName, String lastName) {
        // When the leader index is already showing, the name is just selected within it and no
        // navigation takes place.
        if (currentScreen instanceof LeaderIndexPane) {
            // Skip to the named screen
            LeaderIndexPane ldx = (LeaderIndexPane)currentScreen;
            ldx.selectByName(firstName, lastName);
        }
        else {
            Leader key = new Leader();
            // Names are upper-cased before the lookup in the Name index.
            key.lastName = lastName.toUpperCase();
            key.firstName = firstName.toUpperCase();
            try {
                XbaseIndex idx = Theme.leaderTable.openIndex("Name");
                // After a match the code reads lid from the same key object, so findKeyWithMode
                // fills the key with the record it found; every name lookup in this class passes
                // mode 3. With no match nothing happens and no message is shown.
                if (idx.findKeyWithMode(key, 3)) {
                    int lid = key.lid;
                    System.err.println("loadLeader: about to navigate");
                    // Leader index screen
                    navigate(new NavigationEvent(this, 1, lid, 0));
                    System.err.println("loadLeader: done navigate");
                }
                // The index is handed back through registerIndex after each lookup, whether it
                // matched or not; an IOException skips that step and is ignored.
                Theme.leaderTable.registerIndex(idx);
                System.err.println("loadLeader: releasing index");
            }
            catch (IOException ex) {
                // No action for now
            }
        }

        System.err.println("loadLeader: done");
    }

    /**
     * Search for a musician by name.
     */
    private void loadMusician(String firstName, String lastName) {
        // As with leaders, an open musician index just selects the name. Otherwise the upper-cased
        // name is looked up and the musician index (type 4) opens at the musician id found.
        if (currentScreen instanceof MusicianIndexPane) {
            MusicianIndexPane mdx = (MusicianIndexPane)currentScreen;
            mdx.selectByName(firstName, lastName);
        }
        else {
            Musician mus = new Musician();
            mus.lastName = lastName.toUpperCase();
            mus.firstName = firstName.toUpperCase();
            try {
                XbaseIndex idx = Theme.musicianFile.openIndex("Name");
                if (idx.findKeyWithMode(mus, 3)) {
                    int mid = mus.musicianId;
                    // Musician index screen
                    navigate(new NavigationEvent(this, 4, mid, 0));
                }
                Theme.musicianFile.registerIndex(idx);
            }
            catch (IOException ex) {
            }
        }
    }

    /**
     * Search for a tune by name.
     */
    private void loadTune(String tuneName) {
        if (currentScreen instanceof TuneIndexPane) {
            TuneIndexPane idx = (TuneIndexPane)currentScreen;
            idx.selectByKey(tuneName);
        }
        else {
            Tune tune = new Tune();
            // The tune title is used as typed, not upper-cased as the leader and musician names
            // are; a match opens the tune index (type 7) at the tune id.
            tune.title = tuneName;
            try {
                XbaseIndex idx = Theme.tuneFile.openIndex("Name");
                if (idx.findKeyWithMode(tune, 3)) {
                    int tid = tune.tid;
                    // Tune index screen
                    navigate(new NavigationEvent(this, 7, tid, 0));
                }
                Theme.tuneFile.registerIndex(idx);
            }
            catch (IOException ex) {
            }
        }
    }

    /**
     * Search for a session by date.
     */
    public final void searchByDate(String year, String month, String day) {
        SearchScreen key;
        int sidx;

        // The sessions searched are those of the model behind the current screen; any other screen
        // makes the method return at once.
        if (currentScreen instanceof LeaderDetail) {
            LeaderDetail det = (LeaderDetail)currentScreen;
            key = det.getLeader();
        }
        else if (currentScreen instanceof MusicianDetail) {
            MusicianDetail det = (MusicianDetail)currentScreen;
            key = det.getModel();
        }
        else if (currentScreen instanceof TuneDetailPanel) {
            TuneDetailPanel det = (TuneDetailPanel)currentScreen;
            key = det.getModel();
        }
        else if (currentScreen instanceof MultiSearchDetail) {
            MultiSearchDetail det = (MultiSearchDetail)currentScreen;
            key = det.getModel();
        }
        else if (currentScreen instanceof DetailPane) {
            DetailPane det = (DetailPane)currentScreen;
            key = det.getModel();
        }
        else if (currentScreen instanceof SessionIndexPane) {
            SessionIndexPane det = (SessionIndexPane)currentScreen;
            key = det.getOwner();
        }
        else
            return;

        // Turn off alphabetical order before searching by date.
        if (key instanceof AuxModel) {
            // Alphabetical order is switched off so that the scan below, which stops at the first
            // session not earlier than the given date, sees the sessions in the order it relies
            // on.
            AuxModel det = (AuxModel)key;
            if (AuxModel.isAlphaOrder())
                det.setAlphaOrder(false);
        }

        System.err.println("Searching for date " + year + month + day
                           + " in " + key.getName());
        // Dates are compared as strings, year first, then month, then day. Searching for 1958, 03,
        // 15 skips 1958/03/10 (same month, smaller day) and stops at 1958/04/01 (larger month).
        for (sidx = 0; sidx < key.getCount(); sidx++) {
            // Compare elements and break at first higher date
            SessionElement item = key.getSession(sidx);
            int dcmp = item.getYear().compareTo(year);
            if (dcmp < 0)
                continue;
            if (dcmp == 0) {
                dcmp = item.getMonth().compareTo(month);
                if (dcmp < 0)
                    continue;
                if (dcmp == 0) {
                    if (item.getDay().compareTo(day) < 0)
                        continue;
                }
            }
            break;
        }
        // sidx equal to the count means every session came before the date.
        if (sidx == key.getCount()) {
            JOptionPane.showMessageDialog(null,
                                          "No session found");
            return;
        }
        // setPage moves the current screen to the index found; no navigation or history entry is
        // involved.
        currentScreen.setPage(sidx);
    }

    /**
     * Search for leaders matching multiple names of musicians/tunes.
     */
    public final void searchMultiple(String[] firstNames, String[] lastNames,
                                     String[] tuneNames) {
        // When nothing matches, getMessages supplies the text of the error dialog; otherwise the
        // multi-search detail screen (type 11) opens for the model's id.
        MultiSearchModel model = MultiSearchModel.create(firstNames, lastNames,
                                 tuneNames);
        if (model.getCount() == 0) {
            JOptionPane.showMessageDialog(null,
                                          model.getMessages(), "Multi-search", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Go display the resulting sessions in a MultiSearchDetail screen
        navigate(new NavigationEvent(this,
                                     11,
                                     model.getId(), 0));
    }

    /**
     * Search for sessions matching a sequence of keywords.
     */
    public final void searchKeywords(String words, boolean[] selections) {
        // An empty result shows a message; otherwise the word search detail screen (type 13) opens
        // for the model's id.
        WordSearchModel model = WordSearchModel.create(words, selections);
        if (model.getCount() == 0) {
            JOptionPane.showMessageDialog(null,
                                          "No matching sessions found");
            return;
        }

        // Go display the resulting sessions in a WordSearchDetail screen
        navigate(new NavigationEvent(this,
                                     13,
                                     model.getId(), 0));
    }

    /**
     * Navigate to a new display screen based on an user action.
     */
    public final void navigate(NavigationEvent nav) {
        LeaderModel leader = null;
        MusicianModel musician = null;
        TuneModel tune = null;
        MultiSearchModel multiLeader = null;
        WordSearchModel wordSearch = null;
        DateSearchModel dateSearch = null;
        DateSearchModel2 dateSearch2 = null;
        // The target carries a screen type, a model id and a position (a session record id, or 0
        // for none). The types come in pairs that share a model: 2/3 leader, 5/6 musician, 8/9
        // tune, 10/11 multi-search, 12/13 word search, 14/15 full date and 16/17 month/day, the
        // lower one a session index and the higher one a detail screen; 0 is the welcome screen
        // and 1, 4 and 7 are the leader, musician and tune indexes.
        NavigationEntry rslt = nav.getTarget();
        int position = 0;

        // The wait cursor stays up until the end of this method.
        showWaitCursor();
        // Back and the Go menu clear the handled flag, so returning to an old entry does not
        // record the screen being left.
        log.fine("navigation: " + nav.toString());

        // Add the current display to the history
        if (currentScreen != null && nav.isHandled())
            history.push(currentScreen.getHistoryEntry());

        // The current screen now might have a change listener. It must be
        // found from the current screen, and must be removed from the
        // model before changing the model.
        SearchScreen cur = null;
        // The outgoing screen must stop listening before its model is replaced or reused. cur ends
        // up holding that screen's model, or stays null when the screen is none of these types.
        if (currentScreen instanceof LeaderDetail) {
            LeaderDetail det = (LeaderDetail)currentScreen;
            cur = det.getLeader();
            cur.removeChangeListener(det);
        }
        if (currentScreen instanceof DetailPane) {
            DetailPane det = (DetailPane)currentScreen;
            cur = det.getModel();
            cur.removeChangeListener(det);
        }
        if (currentScreen instanceof SessionIndexPane) {
            SessionIndexPane idx = (SessionIndexPane)currentScreen;
            cur = idx.getOwner();
            cur.removeChangeListener(idx);
        }

        // Replace the current model with the appropriate new model
        switch (rslt.getType()) {
        // The model is kept when the target needs the same kind of model with the same id, so
        // moving between a session index and its detail screen reuses the loaded data. Otherwise
        // the old model is refreshed and a new one is built or reloaded by id.
        case 2:
        case 3:
            if (cur instanceof LeaderModel && cur.getId() == rslt.getId())
                leader = (LeaderModel)cur;
            else {
                if (cur != null)
                    cur.refresh();
                leader = new LeaderModel(rslt.getId());
            }
            break;

        case 5:
        case 6:
            if (cur instanceof MusicianModel &&
                    cur.getId() == rslt.getId())
                musician = (MusicianModel)cur;
            else {
                if (cur != null)
                    cur.refresh();
                musician = new MusicianModel(rslt.getId());
            }
            break;

        case 8:
        case 9:
            if (cur instanceof TuneModel &&
                    cur.getId() == rslt.getId())
                tune = (TuneModel)cur;
            else {
                if (cur != null)
                    cur.refresh();
                tune = new TuneModel(rslt.getId());
            }
            break;

        case 10:
        case 11:
            if (cur instanceof MultiSearchModel &&
                    cur.getId() == rslt.getId())
                multiLeader = (MultiSearchModel)cur;
            else {
                if (cur != null)
                    cur.refresh();
                multiLeader = MultiSearchModel.reload(rslt.getId());
            }
            break;

        case 12:
        case 13:
            if (cur instanceof WordSearchModel &&
                    cur.getId() == rslt.getId())
                wordSearch = (WordSearchModel)cur;
            else {
                if (cur != null)
                    cur.refresh();
                wordSearch = WordSearchModel.reload(rslt.getId());
            }
            break;

        case 14:
        case 15:
            if (cur instanceof DateSearchModel &&
                    cur.getId() == rslt.getId())
                dateSearch = (DateSearchModel)cur;
            else {
                if (cur != null)
                    cur.refresh();
                dateSearch = DateSearchModel.reload(rslt.getId());
            }
            break;

        case 16:
        case 17:
            if (cur instanceof DateSearchModel2 &&
                    cur.getId() == rslt.getId())
                dateSearch2 = (DateSearchModel2)cur;
            else {
                if (cur != null)
                    cur.refresh();
                dateSearch2 = DateSearchModel2.reload(rslt.getId());
            }
            break;

        // Targets that need no model still refresh the old one.
        default:
            if (cur != null)
                cur.refresh();
        }

        // Switch to the new page.
        switch (rslt.getType()) {
        case 0:
            // Welcome screen
            WelcomePanel scr = new WelcomePanel();
            scr.addListener(this);
            showScreen(scr);
            break;

        case 1:
            // Leader index screen
            LeaderIndexPane ldx = new LeaderIndexPane();
            ldx.addListener(this);
            showScreen(ldx);
            // An id of 0 or less selects the first leader.
            if (rslt.getId() > 0)
                ldx.selectByNumber(rslt.getId());
            else
                ldx.selectByNumber(1);

            // Always force the focus into the panel
            ldx.getViewport().getView().requestFocus();
            break;

        case 2:
            // Session index for a leader
            SessionIndexPane sdx = new SessionIndexPane(leader);
            sdx.addListener(this);

            // position stays 0 when no record id is given, so row 0 is selected; if indexOfRid
            // returns -1, no row is selected.
            if (rslt.getPosition() != 0)
                position = leader.indexOfRid(rslt.getPosition());

            showScreen(sdx);
            if (position != -1)
                sdx.selectRow(position);
            break;

        case 3:
            // A navigation event has been received to leader detail.
            LeaderDetail det;
            // A leader detail that is already showing keeps its panel and only swaps the model,
            // then registers again as the listener that was removed above; a new panel is made
            // only otherwise.
            if (currentScreen instanceof LeaderDetail) {
                // Replace the model.
                det = (LeaderDetail)currentScreen;
                det.setLeader(leader);
                leader.addChangeListener(det);
            }
            else {
                det = new LeaderDetail(leader);
                det.addListener(this);
                showScreen(det);
            }
            // A nonzero position scrolls the detail to that session record.
            if (rslt.getPosition() != 0)
                det.scrollTo(rslt.getPosition());

            det.takeFocus();
            break;

        case 4:
            // Musician index screen
            MusicianIndexPane mdx = new MusicianIndexPane();
            mdx.addListener(this);
            showScreen(mdx);
            // The musician index scrolls rather than selects, with the same fallback to 1 for ids
            // of 0 or less.
            if (rslt.getId() > 0)
                mdx.scrollTo(rslt.getId());
            else
                mdx.scrollTo(1);

            // Always force the focus into the panel
            mdx.getViewport().getView().requestFocus();
            break;

        case 5:
            // Show the session index for a musician
            sdx = new SessionIndexPane(musician);
            sdx.addListener(this);

            if (rslt.getPosition() != 0)
                position = musician.indexOfRid(rslt.getPosition());

            showScreen(sdx);
            if (position != -1)
                sdx.selectRow(position);
            break;

        case 6:
            // A navigation event to musician detail.
            MusicianDetail musicianDetail;
            if (currentScreen instanceof MusicianDetail) {
                musicianDetail = (MusicianDetail)currentScreen;
                musicianDetail.showModel(musician);
                musician.addChangeListener(musicianDetail);
            }
            else {
                musicianDetail = new MusicianDetail(musician);
                musicianDetail.addListener(this);
                showScreen(musicianDetail);
            }
            if (rslt.getPosition() != 0)
                musicianDetail.scrollTo(rslt.getPosition());
            musicianDetail.takeFocus();
            break;

        case 7:
            // Tune index screen
            TuneIndexPane tdx = new TuneIndexPane();
            tdx.addListener(this);
            showScreen(tdx);
            // The tune index passes the id to selectRow, again falling back to 1.
            if (rslt.getId() > 0)
                tdx.selectRow(rslt.getId());
            else
                tdx.selectRow(1);

            // Always force the focus into the panel
            tdx.getViewport().getView().requestFocus();
            break;

        case 8:
            // Session index for a tune
            sdx = new SessionIndexPane(tune);
            sdx.addListener(this);

            if (rslt.getPosition() != 0)
                position = tune.indexOfRid(rslt.getPosition());

            showScreen(sdx);
            if (position != -1)
                sdx.selectRow(position);
            break;

        case 9:
            // Tune detail
            TuneDetailPanel tuneDetail;
            if (currentScreen instanceof TuneDetailPanel) {
                tuneDetail = (TuneDetailPanel)currentScreen;
                tuneDetail.showModel(tune);
                tune.addChangeListener(tuneDetail);
            }
            else {
                tuneDetail = new TuneDetailPanel(tune);
                tuneDetail.addListener(this);
                showScreen(tuneDetail);
            }
            if (rslt.getPosition() != 0)
                tuneDetail.scrollTo(rslt.getPosition());
            tuneDetail.takeFocus();
            break;

            // Handle the multi-name search
        case 10:
            sdx = new SessionIndexPane(multiLeader);
            sdx.addListener(this);
            if (rslt.getPosition() != 0)
                position = multiLeader.indexOfRid(rslt.getPosition());

            showScreen(sdx);
            if (position != -1)
                sdx.selectRow(position);
            break;

        case 11:
            MultiSearchDetail multiLeaderPanel;
            // The multi-search, word and date detail cases never call takeFocus themselves; a new
            // panel gets focus through showScreen and refreshScreen, while a reused one does not.
            if (currentScreen instanceof MultiSearchDetail) {
                multiLeaderPanel = (MultiSearchDetail)currentScreen;
                multiLeaderPanel.showModel(multiLeader);
                multiLeader.addChangeListener(multiLeaderPanel);
            }
            else {
                multiLeaderPanel = new MultiSearchDetail(multiLeader);
                multiLeaderPanel.addListener(this);
                showScreen(multiLeaderPanel);
            }
            if (rslt.getPosition() != 0)
                multiLeaderPanel.scrollTo(rslt.getPosition());
            break;

            // Handle the keyword search
        case 12:
            sdx = new SessionIndexPane(wordSearch);
            sdx.addListener(this);
            if (rslt.getPosition() != 0)
                position = wordSearch.indexOfRid(rslt.getPosition());

            showScreen(sdx);
            if (position != -1)
                sdx.selectRow(position);
            break;

        case 13:
            WordSearchDetail wordPanel;
            if (currentScreen instanceof WordSearchDetail) {
                wordPanel = (WordSearchDetail)currentScreen;
                wordPanel.showModel(wordSearch);
                wordSearch.addChangeListener(wordPanel);
            }
            else {
                wordPanel = new WordSearchDetail(wordSearch);
                wordPanel.addListener(this);
                showScreen(wordPanel);
            }
            if (rslt.getPosition() != 0)
                wordPanel.scrollTo(rslt.getPosition());
            break;

            // Handle the full date search
        case 14:
            sdx = new SessionIndexPane(dateSearch);
            sdx.addListener(this);
            if (rslt.getPosition() != 0)
                position = dateSearch.indexOfRid(rslt.getPosition());

            showScreen(sdx);
            if (position != -1)
                sdx.selectRow(position);
            break;

        case 15:
            FullDateSearchDetail datePanel;
            if (currentScreen instanceof FullDateSearchDetail) {
                datePanel = (FullDateSearchDetail)currentScreen;
                datePanel.showModel(dateSearch);
                dateSearch.addChangeListener(datePanel);
            }
            else {
                datePanel = new FullDateSearchDetail(dateSearch);
                datePanel.addListener(this);
                showScreen(datePanel);
            }
            if (rslt.getPosition() != 0)
                datePanel.scrollTo(rslt.getPosition());
            break;

            // Handle the month/day search
        case 16:
            sdx = new SessionIndexPane(dateSearch2);
            sdx.addListener(this);
            if (rslt.getPosition() != 0)
                position = dateSearch2.indexOfRid(rslt.getPosition());

            showScreen(sdx);
            if (position != -1)
                sdx.selectRow(position);
            break;

        case 17:
            ShortDateSearchDetail dateDetail;
            if (currentScreen instanceof ShortDateSearchDetail) {
                dateDetail = (ShortDateSearchDetail)currentScreen;
                dateDetail.showModel(dateSearch2);
                dateSearch2.addChangeListener(dateDetail);
            }
            else {
                dateDetail = new ShortDateSearchDetail(dateSearch2);
                dateDetail.addListener(this);
                showScreen(dateDetail);
            }
            if (rslt.getPosition() != 0)
                dateDetail.scrollTo(rslt.getPosition());
            break;

        default:
            // An unknown type only prints a line to standard output, and the current screen stays
            // in place.
            System.out.println("Unknown navigation screen type: " +
                               rslt.toString());
            break;
        }

        showDefaultCursor();
    }

    /**
     * Locate the specified session number in the session table.
     * @param session the session number as typed.
     * @return an Album containing the session data, if found; null if
     *	not found.
     */
    public static Album findSession(String session) {
        XbaseIndex key;
        Album ses = new Album();

        int dash;
        // Only the part before the first dash is looked up, so 1234-2 searches for 1234.
        if ((dash = session.indexOf('-')) != -1)
            session = session.substring(0, dash);

        try {
            key = Theme.sessionTable.openIndex("Session");
            ses.session = session;
            // On a match the Album is filled from the record found, and the caller then reads its
            // lid and rid; no match or an IOException gives null.
            if (!key.findKey(ses))
                ses = null;
        }
        catch (IOException ex) {
            ses = null;
        }
        return ses;
    }

    /**
     * Copy the selected information to the clipboard.
     */
    private void copyCurrentSelection() {
        // A screen with no selection text returns null, and the user then hears a beep instead.
        String title = currentScreen.getSelectionText();
        if (title != null) {
            Toolkit.getDefaultToolkit().
            getSystemClipboard().
            setContents(new StringSelection(title) {
                            // The subclass adds only a log line when another program takes over
                            // the clipboard.
                            public final void lostOwnership(Clipboard clp, Transferable cont) {
                                super.lostOwnership(clp, cont);
                                System.out.println("Lost clipboard");
                            }
                        },
                        null);
        }
        else Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Show a specific page on help.
     */
    public static void showHelpPage(String id) {
        // Relies on helpBroker having been set by buildMenuBar; id names a topic in the help set.
        helpBroker.setCurrentID(id);
        helpBroker.setDisplayed(true);
    }

    /**
     * Return the current version number as a string.
     */
    public static String getVersionString() {
        // With version 11, 0, 0 this gives 11.0; a patch number of 2 would give 11.0.2.
        if (version[2] == 0)
            return "" + version[0] + "." + version[1];

        return "" + version[0] + "." + version[1] + "." + version[2];
    }
}
