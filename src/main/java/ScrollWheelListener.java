import java.awt.Dimension;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

// this class handles mouse wheel scrolling
final public class ScrollWheelListener implements MouseWheelListener {
   SessionAreaPane2 pane;

   // set the scroll pane the mousewheel listener will operate on
   public ScrollWheelListener(SessionAreaPane2 pane) {super(); this.pane = pane;}

   // scroll amount == wheel notches * block increment (shift), view height (ctrl) or unit increment
   final public void mouseWheelMoved(MouseWheelEvent e) {
      JScrollBar vScrollBar = pane.getVerticalScrollBar();
      int notches = e.getWheelRotation();
      // The direction is passed on because block increments may differ up and down.
      if (e.isShiftDown()) vScrollBar.setValue(vScrollBar.getValue() + notches * (notches >= 0 ? vScrollBar.getBlockIncrement(1) : vScrollBar.getBlockIncrement(-1)));
      else if (e.isControlDown()) {
         Dimension panSize = pane.getViewport().getSize();
         // Each notch moves one viewport height: 3 notches at 400 pixels is 1200. setValue keeps
         // the result inside the scroll bar's range.
         vScrollBar.setValue(vScrollBar.getValue() + notches * panSize.height);
      }
      else {
         // Unit increment in the wheel's direction, times the notch count.
         int increment = notches >= 0 ? vScrollBar.getUnitIncrement(1) : vScrollBar.getUnitIncrement(-1);
         vScrollBar.setValue(vScrollBar.getValue() + notches * increment);
      }
      // consume the event to block any other listeners
      e.consume();
   }
}
