/*
 * Prints the panel supplied as the line source through the Java print API, scaled so its full
 * width fits the printable width of the page. promptAndPrint runs first: it can ask how many
 * sessions to print, then shows the page setup and print dialogs and starts the job on a
 * low-priority thread. The job then calls print once or more for each page. Each call continues
 * from the y position where the previous page ended, held in lastEndY. It stops when the source
 * reports that nothing remains below startY.
 */
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

public final class DiscographyPrinter
	implements Printable, Runnable {
	
	/**
	 * Supplies the width, first print position, header height and page-break offsets, and does the
	 * drawing for each page.
	 */
	private LineRenderer source;
	/**
	 * Source y where the last painted page ended; the next new page index starts here.
	 */
	private int lastEndY;
	/**
	 * Highest page index seen so far. A repeated call for the same index keeps startY, so a page
	 * that is rendered twice prints the same band.
	 */
	private int lastPage = -1;
	private int startY = -1;
	private PrinterJob printerJob;
	/**
	 * Session limit passed to computeOffset for every page; it stays at the source's value when no
	 * prompt is shown.
	 */
	private int maxSessions;

	public DiscographyPrinter(LineRenderer bookPanel) {
		source = bookPanel;
		lastEndY = 0;
	}

	/**
	 * Prompts the user and initiates a print.
	 */
	public final void promptAndPrint() {
		String string;
		int maximumSessions = source.getMaxSessions();
		maxSessions = maximumSessions;
		// A value of -1 from the source skips the prompt entirely, and that value becomes the
		// limit.
		if (maximumSessions != -1) {
			string = "";
			while (true) {
				String s;
				// Cancelling the input dialog returns at once, so no printer dialog appears and no
				// job starts.
				if ((s = 
					JOptionPane.showInputDialog(null, new StringBuffer().append(string).append("Enter maximum number\nof sessions to print (up to ").append(maximumSessions).append(")").toString())) == null) {
					return;
				}
				try {
					maxSessions = Integer.parseInt(s);
				} catch (NumberFormatException numberFormatException) {
					// The error text is put in front of the next prompt, so the loop asks again
					// until it gets a value from 1 to the maximum, or the user cancels.
					string = new StringBuffer().append("Invalid number: ").append(s).append("\n").toString();
					continue;
				}
				if (maxSessions >= 1 && maxSessions <= maximumSessions) {
					break;
				}
				string = new StringBuffer().append("Must be between 1 and ").append(maximumSessions).append("\n").toString();
			}
		}
		printerJob = PrinterJob.getPrinterJob();
		printerJob.setJobName("Jazz Discography");
		PageFormat pageFormat = printerJob.defaultPage();
		// Sizes are divided by 72 to log them in inches, because PageFormat reports them in
		// points.
		System.err.println(new StringBuffer().append("Pageformat before: printable ").append(pageFormat.getImageableWidth() / 72.0).append(",").append(pageFormat.getImageableHeight() / 72.0).append(" page ").append(pageFormat.getWidth() / 72.0).append(",").append(pageFormat.getHeight() / 72.0).append(" margin ").append(pageFormat.getImageableX() / 72.0).append(",").append(pageFormat.getImageableY() / 72.0).toString());
		// If the page dialog is cancelled, the default format comes back unchanged and printing
		// goes on with it.
		PageFormat pageFormat2 = printerJob.pageDialog(pageFormat);
		System.err.println(new StringBuffer().append("Pageformat after:  printable ").append(pageFormat2.getImageableWidth() / 72.0).append(",").append(pageFormat2.getImageableHeight() / 72.0).append(" page ").append(pageFormat2.getWidth() / 72.0).append(",").append(pageFormat2.getHeight() / 72.0).append(" margin ").append(pageFormat2.getImageableX() / 72.0).append(",").append(pageFormat2.getImageableY() / 72.0).toString());
		printerJob.setPrintable(this, pageFormat2);
		if (printerJob.printDialog()) {
			// Printing runs off the calling thread, so the dialog caller is not blocked while
			// pages render.
			Thread thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}

	public final void run() {
		try {
			printerJob.print();
		} catch (PrinterException printerException) {
			JOptionPane.showMessageDialog(null, new StringBuffer().append("Error printing: ").append(printerException).toString(), "Print", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Returns 0 (PAGE_EXISTS) after painting a page, or 1 (NO_SUCH_PAGE) once the source has
	 * nothing left to print.
	 */
	public final int print(final Graphics graphics, final PageFormat pageFormat, final int pageIndex) {
		final Graphics2D g2d = (Graphics2D) graphics;
		final double imageableX = pageFormat.getImageableX();
		final double imageableY = pageFormat.getImageableY();
		final double pw = pageFormat.getImageableWidth();
		double ph = pageFormat.getImageableHeight();
		System.err.println(new StringBuffer().append("Page format: px ").append(imageableX).append(" py ").append(imageableY).append(" pw ").append(pw).append(" ph ").append(ph).toString());
		final int width = source.getWidth();
		// Both axes use the imageable width over the source width, so the scale is uniform. For
		// example, 468 points over 936 pixels gives 0.5.
		final double scaleX = pw / width;
		final double scaleY = pw / width;
		// Page 0 always restarts at the source's print start. A higher, new index continues from
		// the previous page's end.
		if (pageIndex == 0) {
			startY = source.getPrintStart();
		} else if (pageIndex > lastPage) {
			startY = lastEndY;
		}
		g2d.transform(new AffineTransform(scaleX, 0.0, 0.0, scaleY, 0.0, 0.0));
		// The transform is already scaled, so the imageable offsets are divided by the scale to
		// land at the right point on the paper.
		g2d.translate(imageableX / scaleX, imageableY / scaleY);
		// Only the first page carries the header. Its height is taken from the page's printable
		// height, and drawing is shifted below it.
		if (pageIndex == 0) {
			g2d.setClip(0, 0, width, (int) (ph / scaleY));
			final int headerHeight = source.measureHeight(graphics);
			ph -= headerHeight * scaleY;   // the header is measured in screen pixels, the page in points
			g2d.translate(0, headerHeight);
		}
		lastPage = pageIndex;
		// Converts the printable height back to source pixels. With scale 0.5 and a height of 648
		// points, a page spans 1296 pixels starting at startY.
		final int pageEndY = startY + (int) (ph / scaleY);
		System.err.println(new StringBuffer().append("PrintUtilities: starty ").append(startY).append(" page endy ").append(pageEndY).toString());
		final int pageEnd = source.computeOffset(startY, pageEndY, maxSessions);
		System.err.println(new StringBuffer().append("PrintUtilities: component endy ").append(pageEnd).toString());
		// An end at or above the start means this band holds nothing, so the job ends here.
		if (pageEnd <= startY) {
			return 1;
		}
		System.err.println(new StringBuffer().append("PrintUtilities: painting page ").append(pageIndex).toString());
		System.err.println(new StringBuffer().append("PrintUtilities: clipping to 0,").append(startY).append(" width ").append(width).append(" height ").append(pageEnd - startY).toString());
		System.err.println(new StringBuffer().append("PrintUtilities: scalex ").append(scaleX).append(" scaley ").append(scaleY).append(" left offset ").append(imageableX).append(" top offset ").append(imageableY - startY).toString());
		g2d.setClip(0, 0, width, pageEnd - startY);
		source.drawLine(g2d, startY);
		// Stored only after a successful paint, so the next new page starts where this one
		// stopped.
		lastEndY = pageEnd;
		return 0;
	}
}
