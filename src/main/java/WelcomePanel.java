/*
 * Builds the black start screen: a centred vertical stack of banner, image, title, rule and text
 * lines between glue, then an Enter Database button and a Guided Tour button. Activating Enter
 * Database, by click or by Enter while it has focus, reads the first leader in Name order and
 * sends each registered frame a navigation event carrying that leader's lid. As a search
 * controller it has no pages, selection or printable content, so most of those methods do nothing
 * or return fixed values.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import xbase.XbaseIndex;

// The initial welcome screen

final class WelcomePanel extends JPanel implements SearchController {

  /**
   * Used by addLine and addColoredLine, so it is set before any line is added.
   */
  Font bodyFont;
  Font titleFont;

  public JButton enterButton;

  /**
   * Frames told of navigation; fireNavigation casts each element, and addListener only accepts
   * frames.
   */
  private Vector listeners = new Vector();

  public WelcomePanel() {
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    Font boldHeadingFont = new Font("Serif", Font.BOLD, Theme.titleFontSize);
    Font italicFont = new Font("Serif", Font.ITALIC, Theme.titleFontSize);
    bodyFont = new Font("Serif", Font.PLAIN, Theme.listFontSize);
    Font boldFont = new Font("Serif", Font.BOLD, Theme.listFontSize);
    titleFont = new Font("Serif", Font.PLAIN, Theme.titleFontSize*7/10);

    setForeground(Color.white);
    setBackground(Color.black);
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension d = tk.getScreenSize();

    add(Box.createGlue());
    TitleBanner b = new TitleBanner(Theme.titleFontSize);
    b.setAlignmentX(0.5f);
    add(b);

    // Spacers around the image are added only when the screen is taller than 500 pixels.
    if (d.height > 500) {
      addSpacer(20);
    }
    addImage("pics/saxman2.gif");
    if (d.height > 500) {
      addSpacer(20);
    }
    addTitleLabel("ROBIN GRAY", titleFont);
    b.getSize();

    // A 400 by 2 pixel panel in the foreground colour acts as a horizontal rule; fixing minimum,
    // preferred and maximum sizes keeps BoxLayout from stretching it.
    JPanel p = new JPanel();
    p.setMinimumSize(new Dimension(400, 2));
    p.setPreferredSize(new Dimension(400, 2));
    p.setMaximumSize(new Dimension(400, 2));
    p.setBackground(getForeground());
    add(p);

    addSpacer(2);
    addLine("FREE DEMO VERSION");
    addSpacer(10);
    addLine("This software is for demonstration purposes only");
    addLine("and as such includes only a small sampling of the information");
    addLine("from the full database of The Jazz Discography CD-ROM.");
	addColoredLine("We recommend that you start by taking the step-by-step", Color.red);
	addColoredLine("guided tour - click the Guided Tour button below.", Color.red);
    addSpacer(10);

    java.lang.String os = System.getProperty("os.name");
    enterButton = new JButton("Enter Database");
    // When os.name starts with "Mac" only the text colour is set, to black; elsewhere the button
    // takes the panel's black background and white text.
    if (os.startsWith("Mac")) {
      enterButton.setForeground(Color.black);
    }
    else {
      enterButton.setBackground(getBackground());
      enterButton.setForeground(getForeground());
    }
    enterButton.setAlignmentX(0.5f);
    enterButton.setDefaultCapable(true);

    enterButton.addActionListener(
      new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
          openDatabaseEntry();
        }
      }
    );

    // Enter on the focused button also opens the database; takeFocus puts focus there.
    enterButton.addKeyListener(
      new KeyListener() {
        public final void keyReleased(KeyEvent e) {
        }

        public final void keyPressed(KeyEvent e) {
          int keycode = e.getKeyCode();
          if (keycode == KeyEvent.VK_ENTER) {
            openDatabaseEntry();
          }
        }

        public final void keyTyped(KeyEvent e) {
        }
      }
    );

    JPanel gridpanel = new JPanel();
    gridpanel.add(enterButton);
    gridpanel.setBackground(getBackground());
    JButton helpButton = new JButton("Guided Tour");
    helpButton.setBackground(getBackground());
    helpButton.setForeground(getForeground());
    helpButton.addActionListener(
      new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
          JazzDiscographyFrame.showHelpPage("guidedtour");
        }
      }
    );
    gridpanel.add(helpButton);
    add(gridpanel);
    add(Box.createGlue());
  }

  /**
   * Fires navigation verb 3 with the first leader's lid only when a record exists, and registers
   * the index with the table either way; an I/O error is printed and nothing is fired.
   */
  private void openDatabaseEntry() {
    try {
      XbaseIndex idx = Theme.leaderTable.openIndex("Name");
      Leader l = new Leader();
      if (idx.readFirst(l)) {
        fireNavigation(3, l.lid, 0);
      }
      Theme.leaderTable.registerIndex(idx);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void addTitleLabel(String s, Font f) {
    JLabel l = new JLabel(s);
    l.setFont(f);
    l.setHorizontalAlignment(SwingConstants.CENTER);
    l.setAlignmentX(0.5f);
    l.setForeground(getForeground());
    add(l);
  }

  private void addLine(String s) {
    addLabel(s, bodyFont);
  }

  private void addLabel(String s, Font f) {
    JLabel l = new JLabel(s);
    l.setFont(f);
    l.setHorizontalAlignment(SwingConstants.CENTER);
    l.setAlignmentX(0.5f);
    l.setForeground(getForeground());
    add(l);
  }

  private void addColoredLine(String s, Color c) {
    JLabel l = new JLabel(s);
    l.setFont(bodyFont);
    l.setHorizontalAlignment(SwingConstants.CENTER);
    l.setAlignmentX(0.5f);
    l.setForeground(c);
    add(l);
  }

  /**
   * Loads the image as a class-path resource relative to this class.
   */
  private void addImage(String name) {
    Toolkit tk= Toolkit.getDefaultToolkit();
    ImageIcon i= new ImageIcon(tk.getImage(getClass().getResource(name)));
    JLabel l= new JLabel(i);
    l.setAlignmentX(0.5f);
    add(l);
  }

  private void addSpacer(int size) {
    add(Box.createVerticalStrut(size));
  }

  /**
   * next, previous, setPage and setCompressed do nothing on this screen.
   */
  public final void next() {
  }

  public final void previous() {
  }

  public final void takeFocus() {
    enterButton.requestFocus();
  }

  public final void setPage(int page) {
  }

  /**
   * True only for the four verbs below, e.g. "musicianIndex"; any other string gives false.
   */
  public final boolean accepts(String verb) {
    if (verb.equals("leaderSearch")) {
      return true;
    }
    else if (verb.equals("leaderIndex")) {
      return true;
    }
    else if (verb.equals("musicianIndex")) {
      return true;
    }
    else if (verb.equals("sessionNumberSearch")) {
      return true;
    }
    return false;
  }

  public final NavigationEntry getHistoryEntry() {
    return new NavigationEntry(0, 0, 0, "Copyright");
  }

  public final void addListener(JazzDiscographyFrame navigator) {
    listeners.addElement(navigator);
  }

  /**
   * One event is built and passed to each listener in the order added; its handled flag starts
   * true.
   */
  private void fireNavigation(int verb, int record, int page) {
    NavigationEvent e= new NavigationEvent(this, verb, record, page);
    for (Enumeration v= listeners.elements(); v.hasMoreElements(); ) {
      JazzDiscographyFrame l= (JazzDiscographyFrame)v.nextElement();
      l.navigate(e);
    }
  }

  public final LineRenderer getPrintable() {
    return null;
  }

  public final String getSelectionText() {
    return "The Jazz Discography";
  }

  public final String getHelpId() {
    return "nav.anyScreen";
  }

  public final void setCompressed(boolean compressed) {
  }

}
