import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * TextLabel draws a single line of text.
 */
final class TextLabel extends JComponent implements BooleanListener,
   IndexMapper {
   /**
    * The text to draw
    */
   private String text;

   /**
    * When true, the baseline and the height are tightened by the
    * leading plus an adjustment.
    */
   private boolean compact;

   /**
    * Optional highlighter used when painting the text
    */
   private AuxModel highlighter;

   /**
    * The constructor merely records the text and saves it.
    */
   public TextLabel(String t) {
      // compact stays false until onToggle is called, unlike EntryLine, which starts compact.
      text = t;
      setForeground(new Color(99, 99, 157));
   }

   public final void setHighlighter(AuxModel m) {
      highlighter = m;
   }

   public final int getPrintHeight(int width) {
      // Height of the label in the zoomed font
      return computeHeight(getFont().deriveFont(getFont().getSize2D() *
         Theme.zoomFactor));
   }

   public final Dimension getPreferredSize() {
      int width = getWidth();

      // The height of the component is the text height
      return (new Dimension(width, computeHeight(getFont())));
   }

   private int computeHeight(Font f) {
      // Compute the height of the string
      FontMetrics fm = getFontMetrics(f);
      // Example: a font height of 16 at scalePercent 100 gives 16 + 2 = 18 before any compact
      // reduction.
      int h = fm.getHeight() * Theme.scalePercent / 100 + 2;

      // In compact mode, reduce the height
      // by the leading plus the adjustment
      if (compact) h -= (fm.getLeading() + Theme.leadingAdjust);

      return (h);
   }

   public final Dimension getMinimumSize() {
      return (getPreferredSize());
   }

   public final Dimension getMaximumSize() {
      Dimension d = getPreferredSize();
      // Lets the label stretch up to 7000 pixels wide while keeping its height.
      d.width = 7 * 1000;
      return (d);
   }

   public final void printComponent(Graphics g) {
      Font originalFont = getFont();

      // Scale the font by the zoom factor while printing
      Font modFont = originalFont.deriveFont(originalFont.getSize2D() *
         Theme.zoomFactor);
      setFont(modFont);
      g.setFont(modFont);
      paintComponent(g);
      setFont(originalFont);
   }

   public final void paintComponent(Graphics g) {
      // Fill the background
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());

      g.setColor(getForeground());
      g.setFont(getFont());
      FontMetrics fm = g.getFontMetrics();

      // Right-align the string, but start no further right than a third
      // of the width
      int pos = getWidth() - fm.stringWidth(text);
      // Example: a width of 300 and a 60-pixel text give 240, clamped to 100. Text wider than the
      // component starts at 1.
      if (pos > (getWidth() * 1) / 3) pos = (getWidth() * 1) / 3;
      if (pos < 1) pos = 1;

      // In compact mode, move the baseline
      // up by the leading plus the adjustment
      int line = fm.getLeading() + fm.getAscent() * Theme.scalePercent / 100;
      if (compact) {
         line -= (fm.getLeading() + Theme.leadingAdjust);
      }

      // Draw the text
      if (highlighter != null) {
         HighlightTextPainter tp = new HighlightTextPainter(g, highlighter, getHeight());
         tp.drawText(text, pos, line);
         // Returns so the text is not drawn a second time without highlighting.
         return;
      }
      g.drawString(text, pos, line);
   }

   public final void onToggle(boolean compact) {
      this.compact = compact;
   }

   /**
    * Every font set here is made bold, including the zoomed one printComponent sets while
    * printing.
    */
   public final void setFont(Font f) {
      // Just set the given font to be bold
      super.setFont(new Font(f.getName(), Font.BOLD, f.getSize()));
   }

   public final String getText() {
      return (text + "\n");
   }
}
