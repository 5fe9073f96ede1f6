import java.io.IOException;
import java.util.Vector;

import xbase.XbaseFile;
import xbase.XbaseIndex;

/**
 * A list of Entry labels for display in a page
 */
final class MusicianList extends Vector {

    private int rid;
    // instruments of the last added record, used to suppress repeats
    private String lastInstruments;
    // the entry currently being built
    private EntryLabel current;
    private boolean hidden;

    private static DebugLog log = DebugLog.getLogger("detail");

  public MusicianList(int rid, boolean hidden) {
      this.rid = rid;
      this.hidden = hidden;

      try {
	  // load all the records for this session id
	  loadRecords(Theme.musicianTable, rid);
      } catch (IOException e) {
	  System.out.println("MusicianList exception");
	  e.printStackTrace();
      }
  }

  public int getRid() {
      return rid;
  }

  private void loadRecords(XbaseFile musicianTable, int rid) throws IOException {

      XbaseIndex index = musicianTable.openIndex("Rid");

      Musician2 musician = new Musician2();

      musician.rid = rid;

      try {
	  // No matching key leaves the list empty.
	  if (! index.findKeyWithMode(musician, 3)) {
	      return;
	  }

	  do {
	      // The index keeps reading past this session, so stop at the first different rid.
	      if (musician.rid != rid) {
		  break;
	      }
	      addRecord(musician);
	  } while (index.readNext(musician));
      } finally {
	  // The index is handed back even when reading throws.
	  musicianTable.registerIndex(index);
      }
  }

    // Add a record, either extending the current entry or starting a new one
    private void addRecord(Musician2 musician) {

	log.fine("Adding " + musician);

	char ch;

	ch = musician.getSymbolChar();

	// The same non-empty instrument string as the previous record drops the note on the current
	// entry.
	if (current != null && musician.inst.length() > 0 && musician.inst.equals(lastInstruments)) {
	    // avoid too many repeated items
	    current.dropNote();
	}

	// '!' appends a reference to the current entry
	if (current != null && ch == '!') {
	    current.appendRef(musician.inst);
	    if (musician.inst.startsWith("~")) {
		lastInstruments = lastInstruments + musician.inst.substring(1);
	    } else {
		lastInstruments = lastInstruments + "," + musician.inst;
	    }
	    return;
	}

	boolean bulleted = false;

	if (current != null) {
	    // The previous entry gets its comma before the next entry begins.
	    current.appendComma();
	}

	if (current != null && (ch == '+' || ch == '-' || ch == '/')) {
	    // '+', '-' and '/' may cut the current entry and make the new one bulleted.
	    bulleted = current.truncateAtPrefix(ch);
	}

	// start a new (possibly formatted) entry
	current = new EntryLabel(musician, bulleted, !hidden);
	addElement(current);
	lastInstruments = musician.inst;
    }
}
