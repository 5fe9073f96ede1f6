/*
 * Navigation event whose target entry is built from verb, argument and layer with the label
 * "Destination"; it starts marked handled, and setHandled lets a listener clear that.
 */
import java.util.EventObject;

final class NavigationEvent extends EventObject {

  private NavigationEntry  target;
  private boolean  handled;

  public NavigationEvent(Object src, int verb, int argument, int layer) {
    super(src);
    target = new NavigationEntry(verb, argument, layer, "Destination");
    handled= true;
  }

  public final void setHandled(boolean handled) {
    this.handled = handled;
  }

  public final boolean isHandled() {
    return handled;
  }

  public final NavigationEntry getTarget() {
    return target;
  }

  public final String toString() {
    return target.toString();
  }
}
