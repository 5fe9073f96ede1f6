import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * LeaderHeader renders a centered display of the leader's name followed
 * by the leader's location.
 */
final class LeaderHeader extends JComponent {

   /**
    * The model that serves up the data
    */
   private LeaderModel leader;

   /**
    * The font in which the leader and location are displayed
    */
   private Font font;

   /**
    * The constructor initializes the colors and the font
    */
   public LeaderHeader(LeaderModel l) {
      leader = l;
      setBackground(Color.black);
      setForeground(Color.white);
      font = new Font("Serif", Font.PLAIN, 24);
   }

   public final Dimension getPreferredSize() {
      FontMetrics fm = getFontMetrics(font);
      // The height leaves 4 pixels below the text line for the gray bar drawn at the bottom edge.
      return new Dimension(660, fm.getHeight() + 4);
   }

   public final Dimension getMinimumSize() {
      return getPreferredSize();
   }

   public final Dimension getMaximumSize() {
      Dimension d = getPreferredSize();
      d.width = 6000;
      return d;
   }

   public final void paint(Graphics g) {

      // Fill the background
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());

      g.setColor(getForeground());
      g.setFont(font);
      FontMetrics fm = g.getFontMetrics();

      // Compute the width of the name
      String name = leader.getName();
      String outline = null;

      // Compute the total length of the name + outline (if any)
      int width = fm.stringWidth(name);

      // Add in the width of the outline (if there is any)
      String location = leader.getLocation();
      if (location.length() > 0) {
         // The location is shown in parentheses after a blank. An empty location shows the name
         // alone, centered.
         outline = '(' + location + ')';
         width += fm.charWidth(' ') + fm.stringWidth(outline);
      }

      // Center the text horizontally
      int pos = (getWidth() - width) / 2;
      // Keeps a name wider than the component at a 2-pixel margin instead of starting off the left
      // edge.
      if (pos < 2) {
         pos = 2;
      }

      // Draw the name and the outline at the same vertical offset
      int line = fm.getLeading() + fm.getAscent();
      g.drawString(name, pos, line);

      // Draw the location in Theme.highlightYellow after the leader's name,
      // computing the place for the start of the location text from the
      // position where the name was drawn plus its length and then a blank
      // space
      if (location.length() > 0) {
         int x = pos + fm.stringWidth(name);
         x += fm.charWidth(' ');
         g.setColor(Theme.highlightYellow);
         g.drawString(outline, x, line);
      }

      // Draw a gray bar along the bottom edge
      g.setColor(Color.gray);

      // The fill runs past the bottom, so only its top 4 pixels fall inside the component.
      g.fillRect(0, getHeight() - 4, getWidth(), getHeight());
   }

   public final void print(Graphics g) {
      g.setColor(Color.black);

      Font font = new Font("Serif", Font.BOLD, 24);
      g.setFont(font);

      // fm keeps measuring in the bold 24-point font after the label font is set below, so s is
      // centered by its drawn width.
      FontMetrics fm = g.getFontMetrics();
      int y = fm.getLeading() + fm.getAscent();

      // Draw the label at the left margin
      Font labelFont = new Font("Serif", Font.PLAIN, 14);
      g.setFont(labelFont);
      g.drawString("Leader:", Theme.leftMargin, y);
      int labelLength = g.getFontMetrics().stringWidth("Leader:");

      int center = Theme.leftMargin + labelLength;

      // Compute the centered string
      String s = leader.getName();
      String location = leader.getLocation();
      if (location.length() > 0) s += " (" + location + ")";

      // Center within the width of the page, but not over the label
      g.setFont(font);
      // Example: a width of 600 and a 300-pixel string give 150, unless the label ends further
      // right.
      int x = Math.max(center, (getWidth() - fm.stringWidth(s)) / 2);
      g.drawString(s, x, y);
   }
}
