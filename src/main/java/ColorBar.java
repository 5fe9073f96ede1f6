import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A bar of one colour, as drawn along the foot of the header panels.
 */
final class ColorBar extends JComponent {
  private final Color color;

  ColorBar(Color color, int width, int height) {
    this.color = color;
    setPreferredSize(new Dimension(width, height));
  }

  protected void paintComponent(Graphics g) {
    g.setColor(color);
    g.fillRect(0, 0, getWidth(), getHeight());
  }
}
