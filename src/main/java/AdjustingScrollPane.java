/*
 * Scroll pane whose vertical scroll bar runs on a model that holds back change events while its
 * value is adjusting, such as during a thumb drag. The model fires a single event from a one-shot
 * 250 ms Swing timer once the adjustments pause. createVerticalScrollBar builds that model,
 * installs it on a ScrollBar and keeps it in scrollModel.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.Timer;

public class AdjustingScrollPane
extends JScrollPane
{
  private DefaultBoundedRangeModel scrollModel;

  public AdjustingScrollPane() { super(); }

  public AdjustingScrollPane(int pp, int hpp) { super(pp, hpp); }

  public final JScrollBar
  createVerticalScrollBar()
  {
    ScrollBar scrollBar = new ScrollBar(JScrollBar.VERTICAL);
    // while the value is adjusting, change events are held back and
    // fired once 250 ms after the last adjustment
    scrollModel =
      new DefaultBoundedRangeModel(0, 10, 0, 100){
	private boolean ignoreAdjusting = true;

	private Timer timer;
	{
	  timer = new Timer(250, new ActionListener() {
	      public final void actionPerformed(ActionEvent event) {
		fireStateChangedSuper();
	      }}
	    );
	  timer.setRepeats(false);
	}

	protected final void
	fireStateChanged()
	{
	  // Each adjusting change restarts the countdown. A settled change cancels any pending timer
	  // event, because it is delivered directly below.
	  if(getValueIsAdjusting())
	    timer.restart();
	  else
	    timer.stop();

	  if(!ignoreAdjusting || !getValueIsAdjusting())
	    super.fireStateChanged();
	}

	private void fireStateChangedSuper() { super.fireStateChanged(); }
      };

    scrollBar.setModel(scrollModel);

    return scrollBar;
  }
}
