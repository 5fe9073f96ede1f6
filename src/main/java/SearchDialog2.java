/*
 * Serves as the base for search dialogs. The constructor builds a grid of labelled fields at the
 * top, an empty mainPanel in the centre for subclasses, and OK, Cancel, Recall and Hints buttons
 * at the bottom. Subclasses add rows with addField and addSection, and they supply onRecall,
 * onActivated and getHelpId. result holds 2 until OK or Enter in a field sets it to 1, and show
 * resets it to 2 each time. Callers read it through getResult after the dialog closes.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.help.DefaultHelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

abstract class SearchDialog2 extends JDialog {
   protected JPanel mainPanel;

   private ActionListener actionListener;
   private KeyListener keyListener;
   private int result;

   protected JFrame frame;
   private Vector fieldList;
   private JPanel fieldPanel;
   private GridBagLayout gridLayout;
   private GridBagConstraints labelConstraints;
   private GridBagConstraints fieldConstraints;
   private GridBagConstraints buttonConstraints;

   public SearchDialog2(JFrame frame, String title, boolean modal) {
      super(frame, title, modal);
      this.frame = frame;

      // 2 == aborted
      result = 2;
      // Keeps the fields in the order addField received them.
      fieldList = new Vector();

      gridLayout = new GridBagLayout();
      fieldPanel = new JPanel(gridLayout);
      fieldPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
      Insets insets = new Insets(3, 3, 3, 3);

      // Labels go in column 0 and fields in column 1. The field column's larger weightx gives it
      // most of any extra width, and fill NONE keeps each field at its preferred size.
      labelConstraints = new GridBagConstraints();
      labelConstraints.gridwidth = 1;
      labelConstraints.anchor = GridBagConstraints.WEST;
      labelConstraints.insets = insets;
      labelConstraints.gridx = 0;
      labelConstraints.weightx = 0.1f;

      fieldConstraints = new GridBagConstraints();
      fieldConstraints.gridwidth = 1;
      fieldConstraints.anchor = GridBagConstraints.WEST;
      fieldConstraints.insets = insets;
      fieldConstraints.gridx = 1;
      fieldConstraints.weightx = 1.0f;
      fieldConstraints.fill = GridBagConstraints.NONE;

      buttonConstraints = new GridBagConstraints();
      buttonConstraints.gridwidth = 1;
      buttonConstraints.anchor = GridBagConstraints.WEST;
      buttonConstraints.insets = insets;
      buttonConstraints.gridx = 1;

      JPanel buttonPanel = new JPanel(new FlowLayout());
      JButton okButton = new JButton("OK");
      okButton.setMnemonic('O');
      buttonPanel.add(okButton);
      JButton cancelButton = new JButton("Cancel");
      cancelButton.setMnemonic('C');
      buttonPanel.add(cancelButton);
      JButton recallButton = new JButton("Recall");
      recallButton.setMnemonic('R');
      buttonPanel.add(recallButton);
      JButton hintsButton = new JButton("Hints");
      hintsButton.setMnemonic('H');
      buttonPanel.add(hintsButton);

      okButton.setDefaultCapable(true);
      // Making OK the default button of the root pane lets Enter trigger OK from inside the
      // dialog.
      getRootPane().setDefaultButton(okButton);

      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(fieldPanel, BorderLayout.NORTH);
      mainPanel = new JPanel();
      getContentPane().add(mainPanel, BorderLayout.CENTER);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);

      // One listener serves all four buttons and tells them apart by action command. Recall and
      // Hints return early and leave the dialog open. Any other command disposes frame, and only
      // OK sets result to 1, so Cancel leaves it at 2.
      ActionListener listener = new ActionListener() {
         public final void actionPerformed(ActionEvent event) {
         String command = event.getActionCommand();
         if (command.equals("Recall")) {
            onRecall();
            return;
         }

         if (command.equals("Hints")) {
            // The help ID is set before the viewer is displayed, so it opens at this dialog's
            // topic. The activation window is set only when the broker is a DefaultHelpBroker.
            JazzDiscographyFrame.helpBroker.setCurrentID(getHelpId());
            if (JazzDiscographyFrame.helpBroker instanceof DefaultHelpBroker) {
               System.err.println("Setting helpbroker activation window");
               ((DefaultHelpBroker)JazzDiscographyFrame.helpBroker).setActivationWindow(SearchDialog2.this);
            }
            JazzDiscographyFrame.helpBroker.setDisplayed(true);
            return;
         }

         SearchDialog2.this.frame.dispose();
         if (command.equals("OK")) {
            result = 1;
         }
         }
      };
      okButton.addActionListener(listener);
      cancelButton.addActionListener(listener);
      recallButton.addActionListener(listener);
      hintsButton.addActionListener(listener);

      keyListener = new KeyListener() {
         public final void keyReleased(KeyEvent event) {}
         // addField attaches this listener to each field. Escape disposes frame and consumes the
         // key, leaving result at 2; Enter disposes frame and sets result to 1.
         public final void keyPressed(KeyEvent event) {
          int key = event.getKeyCode();
          if (key == KeyEvent.VK_ESCAPE) {
             SearchDialog2.this.frame.dispose();
             event.consume();
          }
          if (key == KeyEvent.VK_ENTER) {
             SearchDialog2.this.frame.dispose();
             result = 1;
           }
         }
         public final void keyTyped(KeyEvent event) {}
      };

      addWindowListener(new WindowAdapter() {
         // onActivated runs every time the window becomes active, not only the first time it is
         // shown.
         public final void windowActivated(WindowEvent event) {
            onActivated();
         }
      });
   }

   public final int getResult() {
      return result;
   }

   public void show() {
      result = 2;   // each showing starts unanswered
      super.show();
   }
   public abstract void onRecall();
   public abstract void onActivated();
   public abstract String getHelpId();

   /**
    * Each call adds one label and field pair; a null toolTip leaves the field's tip as it was.
    */
   protected final void addField(String title, JTextField field, String toolTip) {
      JLabel label = new JLabel(title);
      fieldPanel.add(label, labelConstraints);
      fieldPanel.add(field, fieldConstraints);
      if (toolTip != null) field.setToolTipText(toolTip);
      field.addActionListener(actionListener);
      field.addKeyListener(keyListener);
      fieldList.addElement(field);
   }

   /**
    * Puts the section title in the field column and an empty panel in the label column.
    */
   protected final void addSection(String title) {
      JPanel panel = new JPanel();
      fieldPanel.add(panel, labelConstraints);
      JLabel label = new JLabel(title);
      fieldPanel.add(label, fieldConstraints);
   }

   /**
    * This uses the current sizes, so call it once the dialog has its size. Example: a parent at
    * (100, 50) sized 800x600 with a 200x100 dialog gives a location of (400, 300).
    */
   public final void centerOver(Component parent) {
      Dimension mySize = getSize();
      Dimension parentSize = parent.getSize();
      setLocation(parent.getLocation().x + parentSize.width / 2 - mySize.width / 2, parent.getLocation().y + parentSize.height / 2 - mySize.height / 2);
   }
}
