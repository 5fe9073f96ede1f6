/*
 * Contract for a screen that lists sessions: an id and name, a session count with index access and
 * next/previous stepping, its Swing component, font and refresh hooks, change listeners, and help
 * ids for its two views.
 */
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

interface SearchScreen {

  public abstract int getId();

  public abstract String getName();

  public abstract int getCount();

  public abstract boolean next();

  public abstract boolean previous();

  public abstract SessionElement getSession(int index);

  public abstract void setFont(Font font);

  public abstract JComponent getComponent();

  public abstract void refresh();

  public abstract void addChangeListener(ChangeListener l);

  public abstract void removeChangeListener(ChangeListener l);

  public abstract String getSessionsHelpId();

  public abstract String getDetailHelpId();
}
