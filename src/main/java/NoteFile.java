/*
 * Reads notes stored as numbered lines under a record id, indexed by id and line, and joins all of
 * one note's lines into a single string.
 */
import java.io.IOException;

import xbase.AbstractRecord;
import xbase.FieldDescriptor;
import xbase.KeyEvaluator;
import xbase.XbaseFile;
import xbase.XbaseIndex;

/**
 * Interface to the note file (ALBNOTE), one 80 column line per record.
 */
final class NoteFile extends xbase.IndexSet {
  public NoteFile(String prefix, int[] fieldSizes) throws IOException {
    this(prefix, 1, fieldSizes);
  }

  /**
   * The public constructor passes open mode 1. The index key joins the rid and the line number,
   * passed through zeroPad at widths 7 and 2.
   */
  private NoteFile(String prefix, int openMode, int[] fieldSizes) throws IOException {
    super(prefix + "ALBNOTE", fieldSizes, openMode);

    // rid + line number
    addIndex("ALBNOTE1", "Id",
      new KeyEvaluator() {
        public String buildKey(AbstractRecord o) {
          MusicianRecord rec = (MusicianRecord)o;
          return (XbaseFile.zeroPad(rec.rid, 7) +
		  XbaseFile.zeroPad(rec.line, 2));
    }});
  }

  protected void parseRecord(byte buffer[], AbstractRecord o) {
    MusicianRecord r = (MusicianRecord)o;
    // Field positions 0, 1 and 2 follow the order of the descriptors below.
    r.rid = getNumericField(buffer, 0);
    r.line = getNumericField(buffer, 1);
    r.text = getStringField(buffer, 2);
  }

  public FieldDescriptor[] getFieldDescriptors() {
    return new FieldDescriptor[] {
      new FieldDescriptor("Rid", 'N', 7),
      new FieldDescriptor("Line", 'N', 3),
      new FieldDescriptor("Note", 'C', 80),
    };
  }

  // Find a note by its id, joining all its lines, each padded to 80 columns.
  public String getNote(int rid) throws IOException {
    XbaseIndex idIndex = openIndex("Id");

    MusicianRecord rec = new MusicianRecord();

    rec.rid = rid;
    rec.line = 1;

    if (! idIndex.findKeyWithMode(rec, 3)) {
      registerIndex(idIndex);
      return "";
    }

    StringBuffer buf = new StringBuffer();
    while (rec.rid == rid) {
      int colOffset;
      if ((colOffset = buf.length() % 80) != 0) {
	while (colOffset++ < 80) {
	  buf.append(' ');
	}
      }
      buf.append(rec.text);
      if (! idIndex.readNext(rec)) {
	break;
      }
    }
    // The index is handed back with registerIndex on both the not-found exit and the normal exit.
    registerIndex(idIndex);
    return buf.toString();
  }
}
