import java.awt.Graphics;

/**
    This interface defines how a screen is printed.
    A conforming class must support finding where printing
    starts and where each page ends, drawing a page, and
    drawing the page header with the given Graphics context.
*/
public interface LineRenderer {

   /**
    * Sets where printing starts.
    *
    * @return the offset, in pixels, of the first row or session to print
    */
   int getPrintStart();

   /**
    * Computes where a printed page ends.
    *
    * @param startY the offset the page starts at
    * @param endY the offset the page may reach
    * @param maxSessions the most sessions to print
    * @return the offset the page ends at
    */
   int computeOffset(int startY, int endY, int maxSessions);

   /**
    * Draws the given line using the given Graphics context.
    */
   void drawLine(Graphics g, int l);

   /**
    * Draws the page header.
    *
    * @return the height of the header as drawn in the given Graphics object
    */
   int measureHeight(Graphics g);

   /**
    * @return the most sessions the user may ask to print, or -1 if not asked
    */
   int getMaxSessions();

   /**
    * @return the number of pixels in width of this text
    */
   int getWidth();
}
