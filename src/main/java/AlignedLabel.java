/*
 * Paints one string in 24-point serif over black, placed left, centred or right by the alignment,
 * with a 4-pixel gray rule along the bottom. Printing instead draws the caption in 14-point text
 * at the left margin and the main text beside it, both on one baseline.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * A large serif label with a gray rule below it.
 */
final class AlignedLabel extends JComponent {

  private int alignment;
  private String text;
  private String caption;
  private Font font;

  public AlignedLabel(String text1, String text2, Color foreground) {
    alignment = SwingConstants.LEFT;
    text = text1;
    caption = text2;
    font = new Font("Serif", Font.PLAIN, 24);
    setBackground(Color.black);
    setForeground(foreground);
  }

  public void setAlignment(int a) {
      alignment = a;
  }

  public Dimension getPreferredSize() {
    FontMetrics metrics = this.getFontMetrics(font);
    // Width is fixed at 660, and height is one line of the font plus the 4 pixels that the gray
    // rule fills.
    return new Dimension(660, metrics.getHeight() + 4);
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public Dimension getMaximumSize() {
    Dimension d = getPreferredSize();
    // Only the width may stretch, up to 6000; the height stays at the preferred single line.
    d.width = 6000;
    return d;
  }

  public void paint(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(getForeground());
    g.setFont(font);
    FontMetrics fm = g.getFontMetrics();
    int fw = fm.stringWidth(text);
    int tx = 2;

    // Compute left offset
    switch (alignment) {
      case SwingConstants.CENTER:
	  // For example, a 660-wide label and 200-wide text give tx = (660 - 200) / 2 = 230.
	  tx = (getWidth() - fw) / 2;
	  break;
      case SwingConstants.LEFT:
	  tx = 2;
	  break;
      case SwingConstants.RIGHT:
	  tx = getWidth() - fw - 2;
	  break;
    }

    // Do not go off left side
    if (tx < 2) {
      // Text wider than the label would centre or right-align to a negative offset, so it is
      // pinned at the 2-pixel left inset instead.
      tx = 2;
    }

    // baseline
    int ty = fm.getLeading() + fm.getAscent();
    g.drawString(text, tx, ty);

    g.setColor(Color.gray);
    g.fillRect(0, getHeight() - 4, getWidth(), getHeight());
  }

  public void print(Graphics g) {
    g.setColor(Color.black);
    // Draw the title
    g.setFont(font);
    FontMetrics metrics = g.getFontMetrics();
    int baseline = metrics.getLeading() + metrics.getAscent();

    g.setFont(new Font("Serif", Font.PLAIN, 14));
    g.drawString(caption, Theme.leftMargin, baseline);
    int tx = Theme.leftMargin + g.getFontMetrics().stringWidth(caption);

    // Compute alignment
    int align = 0;

    switch (alignment) {
      case SwingConstants.CENTER:
	  align = (getWidth() - metrics.stringWidth(text)) / 2;
	  break;
      case SwingConstants.LEFT:
	  align = 2;
	  break;
      case SwingConstants.RIGHT:
	  align = getWidth() - metrics.stringWidth(text) - 2;
	  break;
    }
    // Whatever the alignment, the text starts at least 2 pixels past the end of the caption, so
    // the two never overlap on the page.
    align = (align < (tx + 2)) ? (tx + 2) : align;
    g.setFont(font);
    g.drawString(text, align, baseline);
  }
}
