/*
 * Draws the fixed heading "The JAZZ Discography" in white on black, in Serif bold italic with
 * "JAZZ" in plain bold, at the size given to the constructor. Minimum, preferred and maximum sizes
 * all equal one measured size.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

final class TitleBanner
	extends JComponent {
	
	Font headingFont;
	Font boldFont;

	public TitleBanner(int size) {
		boldFont = new Font("Serif", Font.BOLD, size);
		headingFont = new Font("Serif", Font.BOLD | Font.ITALIC, size);
	}

	public final Dimension getMinimumSize() {
		return getMaximumSize();
	}
	public final Dimension getPreferredSize() {
		return getMaximumSize();
	}

	/**
	 * Returns our maximum size.
	 */
	public final Dimension getMaximumSize() {
		FontMetrics fontMetrics2 = getFontMetrics(boldFont);
		FontMetrics fontMetrics3 = getFontMetrics(headingFont);
		// Adds the same 10 and 4 pixel gaps that paint uses between words, plus 12 pixels after
		// the last word. Height is one line of the italic font.
		return new Dimension(fontMetrics3.stringWidth("The") + 10 + fontMetrics2.stringWidth("JAZZ") + 4 + fontMetrics3.stringWidth("Discography") + 12, fontMetrics3.getHeight());
	}

	/**
	 * Paints the component.
	 */
	public final void paint(Graphics g) {
		g.setColor(Color.black);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.white);
		g.setFont(headingFont);
		FontMetrics fontMetrics = g.getFontMetrics(headingFont);
		int x = 0;
		// The baseline sits one ascent below the top, so the text fills the line height measured
		// in getMaximumSize.
		int baseline = 0 + fontMetrics.getAscent();
		g.drawString("The", x, baseline);
		x += fontMetrics.stringWidth("The") + 10;
		g.setFont(boldFont);
		FontMetrics fontMetrics2 = g.getFontMetrics(boldFont);
		g.drawString("JAZZ", x, baseline);
		x += fontMetrics2.stringWidth("JAZZ") + 4;
		g.setFont(headingFont);
		g.drawString("Discography", x, baseline);
	}
}
