/*
 * A black strip that paints the source model's name in orange 24-point serif, 20 pixels from the
 * left edge.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Shows the model's name in a large serif font.
 */
final class TitleComponent extends JComponent {

  private Font font;
  private TuneModel source;

  public TitleComponent(TuneModel source) {
    this.source = source;
    setBackground(Color.black);
    setForeground(Theme.accentOrange);
    font = new Font("Serif", Font.PLAIN, 24);
  }

  public Dimension getPreferredSize() {
    FontMetrics metrics = this.getFontMetrics(font);
    // The preferred size is 350 wide by one font line high. The maximum lets the width stretch to
    // 2000 while the height stays fixed.
    return new Dimension(350, metrics.getHeight());
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public Dimension getMaximumSize() {
    Dimension d = getPreferredSize();
    d.width = 2000;
    return d;
  }

  public void paintComponent(Graphics g) {
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(getForeground());
    g.setFont(font);
    FontMetrics fm = g.getFontMetrics();

    String leftText = source.getName();
    // Placing the baseline at leading plus ascent keeps the tallest glyphs inside the one-line
    // height.
    int ty = fm.getLeading() + fm.getAscent();
    g.drawString(leftText, 20, ty);
  }
}
