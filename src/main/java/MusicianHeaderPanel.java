/*
 * A header that on screen shows a TitleBar for the model beside the inherited alpha and chron
 * buttons, above a 4-pixel gray bar. When printed it draws a "Musician:" prefix followed by the
 * model's name.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Box;
import javax.swing.BoxLayout;

final class MusicianHeaderPanel extends SortChoicePanel {

  private TitleBar nameField;
  private MusicianModel model;

  public MusicianHeaderPanel(MusicianModel model) {
    super(model);
    setLayout(new BorderLayout(0, 0));
    this.model = model;
    setBackground(Color.black);
    nameField = new TitleBar(model);
    Box topBox = new Box(BoxLayout.X_AXIS);
    topBox.add(nameField);
    topBox.add(alphaButton);
    topBox.add(chronButton);
    add(topBox, BorderLayout.NORTH);
    add(new ColorBar(Color.gray, 9999, 4), BorderLayout.SOUTH);
  }

  public void print(Graphics g) {
      g.setColor(Color.black);

      // Draw the name
      Font nameFont = new Font("Serif", Font.BOLD, 24);
      g.setFont(nameFont);

      FontMetrics titleMetrics;

      titleMetrics = g.getFontMetrics();
      // The baseline comes from the 24-point name font, so the smaller prefix and the name sit on
      // one line.
      int titleBaseline = titleMetrics.getLeading() + titleMetrics.getAscent();

      String prefix = "Musician:";
      g.setFont(new Font("Serif", Font.PLAIN, 14));
      g.drawString(prefix, Theme.leftMargin, titleBaseline);
      int xOffset = Theme.leftMargin + g.getFontMetrics().stringWidth(prefix);

      // The name is centred across the panel width, but it moves right to the end of the prefix if
      // centring would overlap it.
      String title = model.getName();
      // Compute size of title and center it
      g.setFont(nameFont);
      // make sure text doesn't run into the prefix
      xOffset = Math.max(xOffset, (getWidth() - titleMetrics.stringWidth(title)) / 2);
      // draw the title
      g.drawString(title, xOffset, titleBaseline);
  }
}
