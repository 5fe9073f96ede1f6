import java.io.IOException;
import java.util.Vector;

import xbase.XbaseFile;
import xbase.XbaseIndex;

/**
 * A list of Entry labels for display in a page
 */
final class MusicianList extends Vector {

    private int musicianId;
    // text of the last added record, used to suppress repeats
    private String titles;
    // the entry currently being built
    private EntryLabel current;
    private boolean hidden;

    private static DebugLog log = DebugLog.getLogger("detail");

  public MusicianList(int musicianId, boolean hidden) {
      this.musicianId = musicianId;
      this.hidden = hidden;

      try {
	  // load all the records for this musician id
	  loadRecords(Theme.stringTable, musicianId);
      } catch (IOException e) {
	  System.out.println("MusicianList exception");
	  e.printStackTrace();
      }
  }

  public int getMusicianId() {
      return musicianId;
  }

  private void loadRecords(XbaseFile stringFile, int rid) throws IOException {

      XbaseIndex index = stringFile.openIndex("Rid");

      Musician2 temp = new Musician2();

      temp.rid = rid;

      try {
	  if (! index.findKeyWithMode(temp, 3)) {
	      return;
	  }

	  do {
	      if (temp.rid != rid) {
		  break;
	      }
	      addRecord(temp);
	  } while (index.readNext(temp));
      } finally {
	  stringFile.registerIndex(index);
      }
  }

    // Add a record, either extending the current entry or starting a new one
    private void addRecord(Musician2 temp) {

	log.fine("Adding " + temp);

	char ch;

	ch = temp.getSymbolChar();

	if (current != null && temp.inst.length() > 0 && temp.inst.equals(titles)) {
	    // avoid too many repeated items
	    current.dropNote();
	}

	// '!' appends a reference to the current entry
	if (current != null && ch == '!') {
	    current.appendRef(temp.inst);
	    if (temp.inst.startsWith("~")) {
		titles = titles + temp.inst.substring(1);
	    } else {
		titles = titles + "," + temp.inst;
	    }
	    return;
	}

	boolean bulleted = false;

	if (current != null) {
	    current.appendComma();
	}

	if (current != null && (ch == '+' || ch == '-' || ch == '/')) {
	    bulleted = current.truncateAtPrefix(ch);
	}

	// start a new (possibly formatted) entry
	current = new EntryLabel(temp, bulleted, !hidden);
	addElement(current);
	titles = temp.inst;
    }
}
