/*
 * Listener interface whose single callback receives navigation events.
 */
import java.util.EventListener;

interface ModelListener extends EventListener
{
  void navigate(NavigationEvent event);
}
