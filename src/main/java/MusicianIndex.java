/*
 * Opens the table named by base followed by MUSICIAN and defines its indexes, each keyed by a
 * function over a Musician2 record. parseRecord fills a Musician2 from a raw record buffer, and
 * getFieldDescriptors lists the table's ten fields. The first three indexes must open or the
 * constructor throws IOException; the Id index may be absent.
 */
import java.io.IOException;

import xbase.AbstractRecord;
import xbase.KeyEvaluator;

final class MusicianIndex extends xbase.IndexSet {

    public MusicianIndex(String base, int[] fieldSizes)
      throws IOException {
	this(base, 1, fieldSizes);
    }

    private MusicianIndex(String base, int openMode, int[] fieldSizes)
      throws IOException {
      super(base + "MUSICIAN", fieldSizes, openMode);
      // Key: rid padded to 7 characters followed by mid padded to 3.
      addIndex("MUSIC1",
	       "Rid",
	       new KeyEvaluator() {
		 public final String buildKey(AbstractRecord x) {
		   Musician2 m = (Musician2)x;
		   return xbase.XbaseFile.zeroPad(m.rid, 7)
		    	+ xbase.XbaseFile.zeroPad(m.mid, 3);
		 }});

      // Last and first names each padded to 25 and upper-cased, so name lookups do not depend on
      // case.
      addIndex("MUSIC2",
	       "Name",
	       new KeyEvaluator() {
		 public final String buildKey(AbstractRecord x) {
		   Musician2 m = (Musician2)x;
		   return (xbase.XbaseFile.padString(m.last, 25)
			   + xbase.XbaseFile.padString(m.first, 25)).toUpperCase();
		 }});

      // Same name key followed by the padded rid, so equal names are told apart by rid.
      addIndex("MUSIC3",
	       "Name,Rid",
	       new KeyEvaluator() {
		 public final String buildKey(AbstractRecord x) {
		   Musician2 m = (Musician2)x;
		   return ((xbase.XbaseFile.padString(m.last, 25)
			   + xbase.XbaseFile.padString(m.first, 25)).toUpperCase()
			+ xbase.XbaseFile.zeroPad(m.rid, 7));
		 }});

      try {
        addIndex("MUSIC4",
                 "Id",
                 new KeyEvaluator() {
                        public final String buildKey(AbstractRecord x) {
                                return xbase.XbaseFile.zeroPad(((Musician2)x).recordId, 7);
                         }});
      } catch (IOException e) {
        // The Id index is optional
        System.out.println("Musician Id index not available");
      }
    }

    /**
     * Field numbers follow the descriptor order: Ref (1) is not read, and Temp (8) fills musId.
     */
    protected final void parseRecord(byte[] buf, AbstractRecord x) {
	Musician2 m = (Musician2)x;
	m.rid = getNumericField(buf, 0);
	m.mid = getNumericField(buf, 2);
	m.symbol = getStringField(buf, 3);
	m.last = getStringField(buf, 4);
	m.first = getStringField(buf, 5);
	m.inst = getStringField(buf, 6);
	m.leader = getBooleanField(buf, 7);
	m.musId = getNumericField(buf, 8);
	try {
	  m.recordId = getNumericField(buf, 9);
	} catch (IllegalArgumentException e) {
        // Records without an Id field default to 0
	  m.recordId = 0;
	}
    }

    /**
     * Widths here must agree with what the key functions pad to, e.g. 25 for both name fields and
     * 7 for Rid and Id.
     */
    public final xbase.FieldDescriptor[] getFieldDescriptors() {
	return new xbase.FieldDescriptor[] {
            new xbase.FieldDescriptor("Rid", 'N', 7),
            new xbase.FieldDescriptor("Ref", 'C', 4),
            new xbase.FieldDescriptor("Mid", 'N', 4),
            new xbase.FieldDescriptor("Symbol", 'C', 1),
            new xbase.FieldDescriptor("Mcn_last", 'C', 25),
            new xbase.FieldDescriptor("Mcn_first", 'C', 25),
            new xbase.FieldDescriptor("Instrument", 'C', 255),
            new xbase.FieldDescriptor("Leader", 'L', 1),
            new xbase.FieldDescriptor("Temp", 'N', 7),
            new xbase.FieldDescriptor("Id", 'N', 7)
        };
    }
}
