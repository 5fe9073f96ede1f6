/*
 * A header that on screen shows a SearchBar beside the inherited alpha and chron buttons, above a
 * 4-pixel gray bar. When printed it draws "Search:" followed by the model's name.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Box;
import javax.swing.BoxLayout;

final class SearchHeaderPanel extends SortChoicePanel {

  private SearchBar searchField;
  private MultiSearchModel model;

  public SearchHeaderPanel(MultiSearchModel model) {
    super(model);
    setLayout(new BorderLayout(0, 0));
    this.model = model;
    setBackground(Color.black);
    searchField = new SearchBar(model);
    Box topBox = new Box(BoxLayout.X_AXIS);
    topBox.add(searchField);
    topBox.add(alphaButton);
    topBox.add(chronButton);
    add(topBox, BorderLayout.NORTH);
    add(new ColorBar(Color.gray, 9999, 4), BorderLayout.SOUTH);
  }

  public void print(Graphics g) {
      g.setColor(Color.black);
      Font nameFont = new Font("Serif", Font.BOLD, 24);
      g.setFont(nameFont);

      FontMetrics titleMetrics;
      titleMetrics = g.getFontMetrics();
      // The 24-point font only sets the baseline. Both the prefix and the name are then drawn in
      // the 14-point font, with the name 10 pixels past the prefix.
      int titleBaseline = titleMetrics.getLeading() + titleMetrics.getAscent();

      String prefix = "Search:";
      g.setFont(new Font("Serif", Font.PLAIN, 14));
      g.drawString(prefix, Theme.leftMargin, titleBaseline);
      int xOffset = Theme.leftMargin + g.getFontMetrics().stringWidth(prefix);

      String title = model.getName();
      // draw the title just after the prefix
      g.drawString(title, xOffset + 10, titleBaseline);
  }
}
