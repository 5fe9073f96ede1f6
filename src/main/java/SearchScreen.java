import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

interface SearchScreen {

  public abstract int getKind();

  public abstract String getName2();

  public abstract int getCount();

  public abstract boolean isLoaded();

  public abstract boolean isEmpty();

  public abstract SessionElement getLeader(int index);

  public abstract void setFont(Font font);

  public abstract JComponent getComponent();

  public abstract void refresh();

  public abstract void addChangeListener(ChangeListener l);

  public abstract void removeChangeListener(ChangeListener l);

  public abstract String getHelpText();

  public abstract String getTitle();
}
