import java.awt.Graphics;

/**
    This interface defines how individual lines are rendered.
    A conforming class must support querying the number of lines
    of text in the renderer, drawing a specific line, and
    providing the height of the text when rendered using a
    provided Graphics context.
*/
public interface LineRenderer {

   /**
    * @return the number of lines of text in the renderer
    */
   int getLineCount();

   /**
    * Computes a line offset for the given position.
    *
    * @param offset the offset of this renderer, expressed in lines
    * @param x the x position
    * @param y the y position
    * @return the line offset
    */
   int computeOffset(int offset, int x, int y);

   /**
    * Draws the given line using the given Graphics context.
    */
   void drawLine(Graphics g, int l);

   /**
    * @return the height of the text as rendered in the given Graphics object
    */
   int measureHeight(Graphics g);

   /**
    * @return the number of pixels in the leading
    */
   int getLeading2();

   /**
    * @return the number of pixels in width of this text
    */
   int getWidth();
}
