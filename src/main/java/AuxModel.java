/*
 * Abstract base for list models of recording sessions: it holds one SessionElement slot per row, a
 * Swing selection model that copies selection into each slot's highlight flag, and a low-priority
 * background thread that fills slots on demand. The UI posts an index through requestSession, and
 * the loader thread, waiting on the model's own monitor, takes it and caches up to 40 sessions
 * from there, followed by their musician and tune lists. loadSessions must run before calls that
 * touch sessions, since it builds the array. refresh stops the loader and clears the slots.
 * Subclasses supply the count, the record id per index, the colours and the component.
 */
import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*--------------------------------------------------------------*
 | MODEL SUPERCLASS							|
 *--------------------------------------------------------------*/
abstract class AuxModel
	implements Runnable, SearchScreen
{			      
  protected SessionElement[]	sessions;
  protected xbase.XbaseIndex	nameCursor;
  protected xbase.XbaseIndex	idCursor;
  protected Thread		loaderThread;
  protected int			pendingIndex; //requested session index, -1 if none
  protected String		label;
  /**
   * Set by refresh while holding the model's lock and read by the loader thread between records;
   * when true the loader leaves its loop and abandons the current batch.
   */
  protected boolean		stopRequested;
  /**
   * Static, so it is shared by every model instance; setAlphaOrder on one model changes it for all
   * of them, but only the calling model reloads.
   */
  protected static boolean	alphaOrder = false;

  private EventListenerList	listeners;
  protected DefaultListSelectionModel 	selectionModel;
  private xbase.XbaseIndex	ridCursor;
  /**
   * Slots filled by loadSession since the last refresh; once it passes 100, each further load
   * tries to evict another slot.
   */
  private int			loadedCount;
  /**
   * Rover position for evictSession; it starts at 10 and wraps back to 10, so slots 0 to 9 are
   * never evicted.
   */
  private int			cleanIndex = 10;


  protected DebugLog log = DebugLog.getLogger("model");
  protected DebugLog threadLog = DebugLog.getLogger("thread");
  
  public AuxModel
    ()
  {
    log.fine("new "+getClass().getName());
    loaderThread = null;
    stopRequested = false;
    listeners = new EventListenerList();
    pendingIndex = -1;
    selectionModel = new DefaultListSelectionModel();
    selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    selectionModel.addListSelectionListener
      (new ListSelectionListener()
	{
	// Adjusting events are ignored; for each index in the changed range the slot's highlight is
	// set from its current selected state, so sessions must already cover that range.
	public final void valueChanged(ListSelectionEvent e)
	  {
	  if (e.getValueIsAdjusting()) return;
	  for (int i=e.getFirstIndex(); i<=e.getLastIndex(); i++)
	    sessions[i].setHighlighted(selectionModel.isSelectedIndex(i));
	  }
	});

    try { 
      // The Rid index is opened once per model and used by the loader thread for every album
      // lookup; if opening fails it stays null and the error is only logged.
      ridCursor = Theme.sessionTable.openIndex("Rid");
      }
    catch (IOException e)
      {
      log.log(1,"Error getting AuxModem AlbumIndex", e);
      }
    }

  protected final void finalize
    ()
  {
    // The index is handed back to the session table only when the model is collected.
    if (ridCursor != null)
      Theme.sessionTable.registerIndex(ridCursor);
    }

  /*--------------------------------------------------------------*
   * ListModel duplicate functionality				* 
   *--------------------------------------------------------------*/
  public final ListSelectionModel getSelectionModel()
    { return selectionModel; }
  
  public String getSelectionText()
    { 
    int max;
    // Returns null when nothing is selected; otherwise the model name and a newline, followed by
    // the text of each selected slot in index order, e.g. selections 2 and 5 give name, text of 2,
    // text of 5.
    if ((max = selectionModel.getMaxSelectionIndex()) == -1) return null;
    String l = getName()+"\n";
    for (int i=selectionModel.getMinSelectionIndex(); i<=max; i++)
      if (selectionModel.isSelectedIndex(i))
      	l += sessions[i].getText();
    return l;
    }
  
  /*--------------------------------------------------------------*
   * Model information functions				  	  *
   *--------------------------------------------------------------*/
  public abstract int    getId();
  public abstract int    getCount();
  public abstract boolean accepts(String selection);

  public abstract Color getHighlightTextColor();
  public abstract Color getHighlightColor();

  protected abstract int getRid(int idx);
  
  /*--------------------------------------------------------------*
   * Controller functions
   *--------------------------------------------------------------*/
  protected final void loadSessions
    ()
    {
    threadLog.fine("AuxModel: loading sessions for "+getName());

    // Stopping and joining any running loader first means the old thread can't write into the
    // array that is about to be replaced.
    refresh();	
    selectionModel.clearSelection();

    threadLog.fine("AuxModel: stopped previous load");

    // Every slot starts with rid -1, which the loader reads as "not loaded yet"; the model listens
    // to each slot, including its idle events.
    sessions = new SessionElement[getCount()];
    log.fine("sessions count "+sessions.length);
    for (int i=0; i<getCount(); i++)
      {
      sessions[i] = new SessionElement(-1,i);
      sessions[i].setListener(this);
      sessions[i].setIdleListener(this);
      }
    threadLog.fine("AuxModel: initialized session array");

    // Cleared before the new thread starts so a stop left over from refresh doesn't end it at
    // once.
    stopRequested = false;
    loaderThread = new Thread(this,"AuxSessionLoader");
    loaderThread.setPriority(Thread.MIN_PRIORITY);
    loaderThread.start();
    threadLog.fine("Started thread: "+loaderThread.toString());
    }
  
  public final void refresh
    ()
    {
    if (loaderThread != null && loaderThread.isAlive())
      {
      threadLog.fine("stopping AuxModel load");
      // The flag is set and notify sent under the lock so a loader blocked in wait wakes up, sees
      // the stop and returns; the join then waits for it, and an interrupt of the join is ignored.
      synchronized(this)
        {
	stopRequested = true;
      	threadLog.fine("stopLoad: notifying");
      	this.notify();
    	}
      threadLog.fine("stopLoad: waiting");
      try { loaderThread.join(); } catch (InterruptedException e) {} // wait for complete
      }
    loaderThread = null;
    
    if (pendingIndex != -1)
      {
      threadLog.fine("Killing off request for loading session "+pendingIndex);
      // A request not yet taken is cancelled by waking any thread waiting on that slot's monitor;
      // this relies on sessions already existing whenever pendingIndex is set.
      synchronized (sessions[pendingIndex]) { sessions[pendingIndex].notifyAll(); }
      pendingIndex = -1;
      }

    if (sessions != null)
      for (int i=0; i<sessions.length; i++)
        sessions[i].reset();
    // Resetting the counter together with the slots restarts eviction from an empty cache.
    loadedCount = 0;
    }

  public final SessionElement getSession(int idx)
    {
    // Out-of-range indices yield null instead of an exception.
    if (idx >= 0 && idx < sessions.length)
      return sessions[idx];
    return null;
    }

  /*--------------------------------------------------------------*
   * Model functions needed by controller			  *
   *--------------------------------------------------------------*/
  public int	indexOfRid(int rid)
  //look for the rid in the cached list, if not there
  // look it up for each index in turn
  // this could be inefficient if rid is not cached
    {
    for (int i = 0; i < sessions.length; i++)
      if (sessions[i].rid == rid) return i;
    for (int i = 0; i < sessions.length; i++)
      if (getRid(i) == rid) return i;
    // -1 when neither the cached rids nor the per-index lookup match.
    return -1;
    }

  /*--------------------------------------------------------------*
   * ui callbacks		(to background loader thread)		  *
   *--------------------------------------------------------------*/

  public synchronized void requestSession(int idx)
    {
    threadLog.fine("Requesting session idx "+idx);
    // A newer request overwrites an unserved older one, so only the latest index is kept; notify
    // wakes the loader if it is waiting.
    pendingIndex = idx;
    this.notify();
    }

  /*--------------------------------------------------------------*
   * Loader thread							  *
   *--------------------------------------------------------------*/
  public void run
    ()
  // runnable interface
    {
    threadLog.fine("AuxModel.run: starting to load sessions");

    loadRequests();
    }

  private void loadRequests
    ()
    {
    // i is always assigned before use, because the inner loop breaks only after copying
    // pendingIndex; wait sits inside a loop so the stop flag and the request are rechecked after
    // every wakeup.
    for (int i; !stopRequested;)
      {
      synchronized(this)
        {
        for (;;)	
	  {
	  if (stopRequested) return;
	  if (pendingIndex != -1)
	    {
	    i = pendingIndex;
	    pendingIndex = -1;
	    break;
	    }
	  try { this.wait(); } catch (InterruptedException e) {}
	  }
	}
      // Caching runs outside the lock so requestSession and refresh can take the monitor while
      // records load.
      cacheSessions(i);
      }
    }
 
  private void cacheSessions(int first)
  // called from loadRequests
    {
    // The batch is capped at 40 rows: with first 95 and a count of 120 it covers 95 to 119, with a
    // count of 100 only 95 to 99.
    int end = Math.min(getCount(), first+40);
    
    // One Album is reused as both the search key and the result for every record in this batch.
    Album album = new Album();
    log.fine("cacheSessions: loading from "+first);

    try
      {
      for (int si=first; si<end; si++)
        {
        // Checked before each record, so a new request aborts this batch and the loader jumps to
        // the newer index.
        if (stopRequested || pendingIndex != -1) return;
        if (sessions[si].rid == -1) loadSession(si, album, ridCursor);
        Thread.yield();
        }
      log.fine("AuxModel cacheSessions: done sessions");

      // The second phase works in groups of four: musician lists for four slots, a yield, then
      // tune lists for the same four and another yield; slots whose album wasn't found still have
      // rid -1 and are skipped.
      for (int si=first; si<end; si += 4)
        {
        for (int i=si; i<si+4 && i<end; i++)
          {
          log.finer("Loading musician idx "+i);
          if (stopRequested || pendingIndex != -1) return;
          if (sessions[i].rid == -1) continue;
          if (sessions[i].getMusicianList() == null)
            {
	    MusicianList m = 
	      new MusicianList(sessions[i].getRid(), sessions[i].isMarked());
      	    sessions[i].setMusicianList(m);
            }
      	  }
        Thread.yield();

        for (int i=si; i<si+4 && i<end; i++)
          {
          log.finer("Loading tune idx "+i);
          if (stopRequested || pendingIndex != -1) return;
          if (sessions[i].rid == -1) continue;
	  if (sessions[i].getTuneList() == null)
	    {
	    TuneList t = new TuneList(sessions[i].getRid());
      	    sessions[i].setTuneList(t);
            }
      	  }
        Thread.yield();
        }
      log.fine("AuxModel cacheSessions: done musicians/tunes");
      }
    catch (IOException e) { log.log(1,"Error loading AuxModel sessions", e); }
    threadLog.fine("AuxModel.cacheSessions done");
    }

  private void loadSession(int idx, Album s, xbase.XbaseIndex ridCursor)
    throws IOException
    {
    s.rid = getRid(idx);
    // The slot's rid is the search key; if no album matches, the slot stays unloaded and
    // loadedCount is unchanged.
    if (!ridCursor.findKeyWithMode(s, 2))
      {
      log.severe("Album not found, rid "+s.rid);
      return;
      }

    if (log.isFineEnabled())
      log.fine("loading session idx "+idx+" "+s);

    sessions[idx].setDetails(
			s.lid,
			s.rid,
			s.session,
			s.title,
			s.group,
			s.getDisplayText(),
			(s.hasNote ? Theme.noteFile.getNote(s.id) : ""),
			s.year,
			s.month,
			s.day,
			s.leaderName,
			s.carry);
    sessions[idx].setMarked(false);
    loadedCount++;

    // From the 101st load on, each load tries to clear one other slot, keeping the cache near 100
    // entries.
    if (loadedCount > 100) evictSession(idx);
    }

  private void evictSession(int idx)
  // called from loadSession
    {
    // idx is the current load index
    // cleanIndex is the rover
    // max loaded should be 100
    if (sessions.length < 100) return;
    int count = 0;
    for (;;)
      {
      cleanIndex++;
      if (cleanIndex >= sessions.length)
        { 
	cleanIndex = 10;
	if (++count > 1) return;
	}
      if (Math.abs(cleanIndex-idx) < 10) continue; // too close to here
      if (sessions[cleanIndex].rid == -1) continue; // already clear
      break;
      }

    log.finer("Clean idx "+cleanIndex+" rid "+sessions[cleanIndex].rid);
    sessions[cleanIndex].reset();
    loadedCount--;
    }

  /*--------------------------------------------------------------*
   * action callbaks/updates					  *
   *--------------------------------------------------------------*/
  public static boolean isAlphaOrder() { return alphaOrder; }

  public final void setAlphaOrder(boolean state)
    {
    // A no-op when the order is unchanged; otherwise this model reloads in the new order and
    // notifies its change listeners.
    if (alphaOrder == state) return;
    alphaOrder = state;
    log.fine("AuxMode.setAlphaOrder: "+alphaOrder);
    refresh();
    loadSessions();
    fireStateChanged();
    }

  public final void setFont(Font f)
    {
    // Derives a bold font of the same size and a smaller one at four-fifths size with integer
    // division: 15 gives 12, 11 gives 8.
    Font b = new Font(f.getName(), Font.BOLD, f.getSize());
    Font s = new Font(f.getName(), f.getStyle(),f.getSize()*4/5);
    for (int i=0; i<sessions.length; i++)
      sessions[i].setFonts(f,b,s);
    }
  
  public abstract JComponent getComponent();

  /* --------------------------------------------------------------*
   * Listener registration/dispatch				  *
   *--------------------------------------------------------------*/
  public final void addChangeListener(ChangeListener l)
  {
    listeners.add(ChangeListener.class, l);
  }
  
  public final void removeChangeListener(ChangeListener l)
  {
    listeners.remove(ChangeListener.class, l);
  }

  protected final void fireStateChanged()
  {
    Object[] l = listeners.getListenerList();
    ChangeEvent e = new ChangeEvent(this);
    // EventListenerList stores class and listener pairs in one array, so the walk goes backwards
    // in steps of two and notifies the most recently added listener first.
    for (int i=l.length-2; i>=0; i-=2)
      if (l[i] == ChangeListener.class)
        ((ChangeListener)l[i+1]).stateChanged(e);
  }
}
