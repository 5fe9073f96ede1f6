/**
 * NavigationEntry records a single position in the history
 * of screen views.
 *
 * Each entry records the screen type, an id, the position of the
 * remembered element, and an optional title.
 */
public final class NavigationEntry {
   /**
    * The type of the screen recorded in this entry
    */
   int type;

   /**
    * The id recorded with the entry
    */
   int id;

   /**
    * The position of the recorded entry
    */
   int position;

   /**
    * The text string associated with the entry
    */
   String title;

   /**
    * Constructor records the fields in the object
    */
   public NavigationEntry(int type, int id, int position, String title) {
      // Values are stored as given; no range check is made on type.
      this.type = type;
      this.id = id;
      this.position = position;
      this.title = title;
   }

   public final int getType() {
      return (type);
   }

   public final int getId() {
      return (id);
   }

   public final int getPosition() {
      return (position);
   }

   public final String getTitle() {
      return (title);
   }

   /**
    * Shows type, id and position, e.g. "[LeaderDetail:id=42:pos=3]" for type 3; the title is left
    * out.
    */
   public final String toString() {
      StringBuffer buffer = new StringBuffer();

      buffer.append('[');
      // Type codes 0 to 17 have names; any other code prints as "Unknown".
      switch (type) {
         case 0: {
            buffer.append("Startup");
            break;
         }
         case 1: {
            buffer.append("LeaderIndex");
            break;
         }
         case 2: {
            buffer.append("LeaderSessions");
            break;
         }
         case 3: {
            buffer.append("LeaderDetail");
            break;
         }
         case 4: {
            buffer.append("MusicianIndex");
            break;
         }
         case 5: {
            buffer.append("MusicianSessions");
            break;
         }
         case 6: {
            buffer.append("MusicianDetail");
            break;
         }
         case 7: {
            buffer.append("TuneIndex");
            break;
         }
         case 8: {
            buffer.append("TuneSessions");
            break;
         }
         case 9: {
            buffer.append("TuneDetail");
            break;
         }
         case 10: {
            buffer.append("MultiSessions");
            break;
         }
         case 11: {
            buffer.append("MultiDetail");
            break;
         }
         case 12: {
            buffer.append("WordSessions");
            break;
         }
         case 13: {
            buffer.append("WordDetail");
            break;
         }
         case 14: {
            buffer.append("FullDateSessions");
            break;
         }
         case 15: {
            buffer.append("FullDateDetail");
            break;
         }
         case 16: {
            buffer.append("ShortDateSessions");
            break;
         }
         case 17: {
            buffer.append("ShortDateDetail");
            break;
         }
         default: {
            buffer.append("Unknown");
            break;
         }
      }
      buffer.append(":id=");
      buffer.append(id);
      buffer.append(":pos=");
      buffer.append(position);
      buffer.append(']');

      return (buffer.toString());
   }
}
