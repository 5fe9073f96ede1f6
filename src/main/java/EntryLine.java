import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * EntryLine renders up to two bold labels, each followed by a separator,
 * and then the texts of the entries of a MusicianList, wrapping at commas
 * or blanks as needed.
 *
 * When an entry is painted, a bounding rectangle is recorded for each
 * drawn piece of a plain entry so that it can be found by position.
 */
final class EntryLine extends JComponent implements BooleanListener,
   IndexMapper {
   /**
    * The entries drawn after the labels
    */
   private MusicianList musicians;

   /**
    * The bold font used for rendering the labels
    */
   private Font labelFont;

   /**
    * The first label, drawn underlined
    */
   private String primaryLabel;

   /**
    * The second label
    */
   private String secondaryLabel;

   /**
    * Drawn after each label
    */
   private static String separator = " : ";

   /**
    * When true, the baseline and the line height are tightened by the
    * leading plus an adjustment.
    */
   private boolean compact;

   /**
    * Bounding boxes of the drawn pieces of plain entries
    */
   private Vector hitRegions;

   /**
    * Highlighter object
    */
   private AuxModel highlighter;

   /**
    * The indent from the left margin
    */
   private int indent;

   /**
    * Text color of highlighted words
    */
   private static Color textColor;

   /**
    * Background color of highlighted words
    */
   private static Color highlightBackground;

   /**
    * Painter used when a highlighter is set
    */
   private HighlightTextPainter textPainter;

   /**
    * Colors used for highlighted words
    */
   static {
      // Shared by all instances: highlighted entries are always drawn in black on
      // Theme.accentYellow, whatever the foreground.
      textColor = Color.black;
      highlightBackground = Theme.accentYellow;
   }

   /**
    * The constructor initializes the parameters
    */
   public EntryLine(String pl, String sl, MusicianList dat) {
      musicians = dat;
      primaryLabel = pl;
      secondaryLabel = sl;
      compact = true;
      hitRegions = new Vector();
      highlighter = null;
      indent = Theme.leftMargin;

      // Get the background color set for this entry
      setBackground(Theme.background);
   }

   public final void setHighlighter(AuxModel m) {
      highlighter = m;
   }

   /**
    * Lets a layout widen the line to 3000 pixels while keeping the preferred height.
    */
   public final Dimension getMaximumSize() {
      Dimension d = getPreferredSize();
      d.width = 3000;
      return (d);
   }

   public final int getPrintHeight(int width) {
      // Use the current fonts, scaled by the zoom factor
      Font fFont = getFont().deriveFont(getFont().getSize2D() *
         Theme.zoomFactor);
      Font lFont = labelFont.deriveFont(labelFont.getSize2D() *
         Theme.zoomFactor);
      int h = computeLineHeight(fFont, lFont);
      return (h);
   }

   public final Dimension getPreferredSize() {
      int width = getWidth();

      // Compute the height of the string
      int h = computeLineHeight(getFont(), labelFont);

      // The width of the component is its current width
      // and the height is the computed text height
      return (new Dimension(width, h));
   }

   /**
    * Must start the entries at the same x as paintComponent does, after each non-empty label and
    * its separator. Otherwise the measured height will not match the wrapping actually drawn.
    */
   private int computeLineHeight(Font f, Font lf) {
      FontMetrics fm = getFontMetrics(f);
      FontMetrics lfm = getFontMetrics(lf);

      int x = indent;
      int sw = fm.charWidth(' ');

      if (primaryLabel.length() > 0) {
         x += lfm.stringWidth(primaryLabel);
         x += lfm.stringWidth(separator);
      }
      if (secondaryLabel.length() > 0) {
         x += lfm.stringWidth(secondaryLabel);
         x += lfm.stringWidth(separator);
      }

      // First pass computes size -- no graphic!
      int h = layoutWords(null, fm, x, null);

      // Add in the max descent below the last baseline
      return (h + fm.getMaxDescent());
   }

   /**
    * setFont also rebuilds labelFont, so the labels print in a bold of the zoomed font. Restoring
    * the original font afterwards leaves labelFont as a bold copy of that font, replacing any
    * label font passed to setFonts.
    */
   public final void printComponent(Graphics g) {
      Font originalFont = getFont();

      // Scale the font by the zoom factor while printing
      Font fFont = originalFont.deriveFont(originalFont.getSize2D() *
         Theme.zoomFactor);
      setFont(fFont);
      g.setFont(fFont);
      paintComponent(g);
      setFont(originalFont);
   }

   /**
    * Regions are rebuilt on every paint, so getRegionAt only sees pieces from the latest paint.
    * labelFont is set only through setFont or setFonts, so one of them must run before the first
    * paint.
    */
   public final void paintComponent(Graphics g) {
      // Clear out the slice vector
      hitRegions.removeAllElements();

      // Keep the font metrics of the label font
      g.setFont(labelFont);

      FontMetrics lfm = g.getFontMetrics();

      // Use the current text font
      g.setFont(getFont());
      FontMetrics fm = g.getFontMetrics();

      // Start at the indent
      int x = indent;

      // In compact mode, move the baseline
      // up by the leading plus the adjustment
      int y = fm.getLeading() + fm.getAscent() * Theme.scalePercent / 100;
      // Example: leading 2, ascent 12 and scalePercent 125 give 2 + 15 = 17. Only the ascent is
      // scaled, and compact mode then takes off 2 plus Theme.leadingAdjust.
      if (compact) {
         y -= (fm.getLeading() + Theme.leadingAdjust);
      }

      // Note the width of a single blank
      int sw = fm.charWidth(' ');

      // layoutWords uses textPainter whenever a highlighter is set, so the painter must be created
      // here before the entries are laid out.
      if (highlighter != null) {
         textPainter = new HighlightTextPainter(g, highlighter, fm.getAscent());
      }

      // Fill the background
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());

      // Draw the primary label underlined, followed by the separator
      if (primaryLabel.length() > 0) {
         g.setFont(labelFont);
         g.setColor(Color.black);

         // If the name must be highlighted, do that
         if (highlighter != null) {
            textPainter.drawText(primaryLabel, x, y);
         } else {
            g.drawString(primaryLabel, x, y);
         }

         // Underline it
         g.drawLine(x, y + 2, x + lfm.stringWidth(primaryLabel),
            y + 2);
         x += lfm.stringWidth(primaryLabel);

         g.drawString(separator, x, y);
         x += lfm.stringWidth(separator);
      }

      // Draw the secondary label, followed by the separator
      if (secondaryLabel.length() > 0) {
         g.setFont(labelFont);
         g.setColor(Color.black);

         // Use the highlight painter if there is a highlighter
         if (highlighter != null) {
            textPainter.drawText(secondaryLabel, x, y);
         } else {
            g.drawString(secondaryLabel, x, y);
         }
         x += lfm.stringWidth(secondaryLabel);

         g.drawString(separator, x, y);
         x += lfm.stringWidth(separator);
      }

      // Show the rest of the text, filling in highlighted
      // blocks as we need.
      g.setFont(getFont());
      g.setColor(Color.black);
      layoutWords(g, fm, x, hitRegions);
   }

   /**
    * Returns the first recorded piece whose box holds the point, in drawing order. Returns null
    * when none does or when nothing has been painted yet.
    */
   public final PrintSlice getRegionAt(Point p) {
      // Return the recorded slice containing the point, if any
      for (int ii = 0; ii < hitRegions.size(); ii++) {
         PrintSlice w = (PrintSlice)hitRegions.elementAt(ii);
         if (w.bounds.contains(p)) {
            return (w);
         }
      }

      return (null);
   }

   /**
    * layoutWords lays out the texts of the entries one after another,
    * wrapping a text at a comma or blank when it does not fit in the
    * remaining width.
    *
    * If the Graphics object is null, nothing is drawn and only the
    * height is computed.
    *
    * @param g
    *           the Graphics object to use, or null
    * @param fm
    *           the FontMetrics to use to compute scaled line height, ascent
    *           and width of strings
    * @param ix
    *           the x position for the first line of the layout
    * @param hitRegions
    *           the Vector which receives a slice with the bounding box of
    *           each drawn piece of a plain entry
    * @return the baseline of the last line
    */
   private int layoutWords(Graphics g, FontMetrics fm, int ix, Vector hitRegions) {
      // Start at the given position, at the top of the bounding box
      int x = ix;
      int y = 0;

      // The text being laid out
      String str;

      // The baseline of the first line
      int yoffset = fm.getLeading() + fm.getAscent() * Theme.scalePercent / 100;
      if (compact) {
         yoffset -= (fm.getLeading() + Theme.leadingAdjust);
      }

      // The height of one line
      int height = fm.getHeight();
      // Example: a font height of 16 at scalePercent 125 gives a line height of 20; integer
      // division drops any fraction.
      height = height * Theme.scalePercent / 100;
      if (compact) {
         height -= (fm.getLeading() + Theme.leadingAdjust);
      }

      // We only show so much text in the pane
      int w = getWidth() - 4;

      // Entries follow one another on the same line, each after a blank. The right limit w keeps 4
      // pixels free at the edge.
      for (int ii = 0; ii < musicians.size(); ii++) {
         EntryLabel ml = (EntryLabel)musicians.elementAt(ii);

         // Highlight the text if the highlighter accepts this entry
         boolean mustHighlight = false;
         if (highlighter != null && !(highlighter instanceof TuneModel)) {   // a tune's id is no musician's
            if (highlighter.accepts(ml.getKey())) {
               mustHighlight = true;
            }
         }

         // Note the width of the string
         str = ml.getText();
         int sw = fm.stringWidth(str);

         // While the text overflows, break it at the last comma or blank
         // that still fits and continue on the next line
         while (str.length() > 0 && ((x + sw) > w)) {
            // Only break points at index 1 or later are tried, and a piece must fit strictly
            // inside w. If none fits, jj ends at 0.
            int jj;
            for (jj = str.length() - 1; jj > 0; jj--) {
               if (str.charAt(jj) == ',' || str.charAt(jj) == ' ') {
                  // The piece keeps the comma or blank at its end, so the next line starts right
                  // after it.
                  if ((x + fm.stringWidth(str.substring(0, jj + 1)) < w)) {
                     // With g null only the positions advance. hitRegions may then be null, as in
                     // the measuring pass, so it is only touched while drawing.
                     if (g != null) {
                        String atom = str.substring(0, jj + 1);

                        // This piece must be rendered with the text color and
                        // highlight background
                        if (mustHighlight) {
                           Color sColor = g.getColor();
                           g.setColor(highlightBackground);
                           g.fillRect(x, y, fm.stringWidth(atom), height);

                           g.setColor(textColor);
                           g.drawString(atom, x, yoffset);
                           g.setColor(sColor);
                        } else if (highlighter != null) {
                           textPainter.drawText(atom, x, yoffset);
                        } else {
                           g.drawString(atom, x, yoffset);
                        }

                        // Only plain entries get hit boxes; other entries are drawn but cannot be
                        // found by getRegionAt.
                        if (ml.isPlainEntry()) {
                           hitRegions.addElement(new PrintSlice(new Rectangle(x,
                                    y, fm.stringWidth(atom), height), ml,
                                 musicians.getRid()));
                        }
                     }

                     // Lay out the rest of the text on the next line
                     x = indent;
                     yoffset += height;
                     y += height;

                     // Adjust the string
                     if (jj < str.length() - 1) {
                        str = str.substring(jj + 1);
                     } else {
                        str = "";
                     }

                     // Compute the new string-width to be used and quit the scan
                     sw = fm.stringWidth(str);
                     break;
                  }
               }
            }

            // No break point found: move the whole text to the next line
            if (jj == 0) {
               // The whole text then moves to a fresh line and is drawn there unbroken, even if it
               // still overflows.
               x = indent;
               yoffset += height;
               y += height;
               break;
            }
         }

         // Draw the remaining text
         sw = fm.stringWidth(str);

         if (g != null) {
            if (mustHighlight) {
               Color sColor = g.getColor();
               g.setColor(highlightBackground);
               g.fillRect(x, y, sw, height);

               g.setColor(textColor);
               g.drawString(str, x, yoffset);
               g.setColor(sColor);
            } else if (highlighter != null) {
               textPainter.drawText(str, x, yoffset);
            } else {
               g.drawString(str, x, yoffset);
            }
            if (ml.isPlainEntry()) {
               hitRegions.addElement(new PrintSlice(new Rectangle(x, y,
                        fm.stringWidth(str), height), ml,
                     musicians.getRid()));
            }
         }

         // Advance the x-position past the text and a blank
         x += (fm.stringWidth(str) + fm.charWidth(' '));
      }

      // Returns the last baseline; computeLineHeight adds the max descent to get the full height.
      return (yoffset);
   }

   public final void onToggle(boolean compact) {
      this.compact = compact;
   }

   /**
    * Rebuilds labelFont from every text font set here, so it replaces any label font given to
    * setFonts.
    */
   public final void setFont(Font f) {
      super.setFont(f);

      // Create the bold label font
      labelFont = new Font(f.getName(), Font.BOLD, f.getSize());
   }

   public final void setFonts(Font f, Font lf) {
      super.setFont(f);

      labelFont = lf;
   }

   public final String getText() {
      StringBuffer buffer = new StringBuffer();

      // Append the labels
      if (primaryLabel.length() > 0) {
         buffer.append(primaryLabel);
         // The copied text uses ": " rather than the drawn separator " : ", and puts the labels on
         // their own line.
         buffer.append(": ");
      }
      if (secondaryLabel.length() > 0) {
         buffer.append(secondaryLabel);
         buffer.append(": ");
      }

      if (primaryLabel.length() > 0 || secondaryLabel.length() > 0) {
         buffer.append('\n');
      }

      // Append the text of each entry
      for (int ii = 0; ii < musicians.size(); ii++) {
         EntryLabel ml = (EntryLabel)musicians.elementAt(ii);
         buffer.append(ml.getText() + " ");
      }

      buffer.append('\n');

      return (buffer.toString());
   }
}
