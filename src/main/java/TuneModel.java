/*
 * Reads one tune through the tune file's Id and Name indexes and presents it as an AuxModel. The
 * constructor opens both indexes, finds the tune by number and then loads its sessions. next and
 * previous step along the Name index, and each successful move replaces the label and reloads the
 * sessions. The session numbers come from the shared tune rid file, where a tune's records begin
 * at its startRec. getRid returns either the alphabetical or the chronological number, depending
 * on the inherited alphaOrder flag.
 */
import java.awt.Color;

import javax.swing.JComponent;

/**
 * A tune model provides the header display panel for a tune and
 * resolves the session records that belong to it.
 */
final class TuneModel
   extends AuxModel
{
   private Tune tune;
   private TuneRidFile tuneRidFile;
   private CellRange sessionRef;

   public TuneModel(int tid)
   {
      initialize();
      findTune(tid);
   }

   private void initialize()
   {
      tune = new Tune();
      sessionRef = new CellRange();
      tuneRidFile = Theme.tuneRidFile;

      try {
         nameCursor = Theme.tuneFile.openIndex("Name");
         idCursor = Theme.tuneFile.openIndex("Id");
      }
      catch (java.io.IOException ioe) {
         return;
      }
   }

   /**
    * A null key is rejected before comparison. Any other key matches only the tune number text
    * that findTune, next or previous stored in label.
    */
   public final boolean accepts(String key)
   {
      if (key == null) {
         return false;
      }

      return key.equals(label);
   }

   public final Color getHighlightTextColor()
   {
      return Theme.accentOrange;
   }

   public final Color getHighlightColor()
   {
      return Color.white;
   }

   private boolean findTune(int tid)
   {
      tune.tid = tid;

      try {
         // If the number is not found, the method returns false and leaves label and the loaded
         // sessions unchanged. The constructor ignores this result.
         if (idCursor.findKeyWithMode(tune, 2) == false) {
            return false;
         }
      }
      catch (java.io.IOException ioe) {
         return false;
      }

      try {
         // This places the Name cursor on the same tune so that next and previous step from it.
         // Its result is not checked.
         nameCursor.findKeyWithMode(tune, 3);
      }
      catch (java.io.IOException ioe) {
         return false;
      }

      // label holds the tune number as text. accepts compares keys against it.
      label = String.valueOf(tune.tid);
      loadSessions();
      return true;
   }

   public final int getId()
   {
      return tune.tid;
   }

   public final String getName()
   {
      return tune.title;
   }
   public final boolean next()
   {
      String saveTitle = tune.title;

      try {
         // When there is no further entry, the saved title is restored and the Name cursor is
         // found again, so the model stays on the current tune.
         if (nameCursor.readNext(tune) == false) {
            tune.title = saveTitle;
            nameCursor.findKeyWithMode(tune, 2);
            return false;
         }
      }
      catch (java.io.IOException ioe) {
         return false;
      }

      label = String.valueOf(tune.tid);
      loadSessions();
      return true;
   }
   public final boolean previous()
   {
      String saveTitle = tune.title;

      try {
         if (nameCursor.readPrevious(tune) == false) {
            tune.title = saveTitle;
            nameCursor.findKeyWithMode(tune, 2);
            return false;
         }
      }
      catch (java.io.IOException ioe) {
         return false;
      }

      label = String.valueOf(tune.tid);
      loadSessions();
      return true;
   }
   public final JComponent getComponent()
   {
      return new TuneHeaderPanel(this);
   }

   public final int getCount()
   {
      return tune.sessions;
   }

   protected final synchronized int getRid(int offset)
   {
      try {
         // Example: with startRec 120 and offset 3, record 123 is read into the shared sessionRef,
         // which is why this method is synchronized.
         if (tuneRidFile.readRecord(sessionRef, tune.startRec + offset) == false) {
            return -1;
         }
      }
      catch (java.io.IOException ioe) {
         return -1;
      }

      if (alphaOrder) {
         return sessionRef.alphaRid;
      }

      return sessionRef.chronRid;
   }

   public final String getSessionsHelpId()
   {
      return "nav.tuneSessions";
   }
   public final String getDetailHelpId()
   {
      return "nav.tuneDetail";
   }

   public final String toString()
   {
      return "TuneModel["
         + getName() + ",id=" + String.valueOf(getId())
         + ",sessions=" + String.valueOf(getCount())
         + "]";
   }
}
