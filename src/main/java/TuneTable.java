/*
 * Reads the table named tableName plus "TUNES" into TuneRecord objects and keeps a Rid index and,
 * when it opens, an Id index. parseRecord fills a caller-supplied record by field position.
 * getFieldDescriptors lists the same eight fields in the same order. The key evaluators rebuild
 * index keys from the parsed rid, tid and id values.
 */
import java.io.IOException;

import xbase.AbstractRecord;
import xbase.IndexSet;
import xbase.KeyEvaluator;
import xbase.XbaseFile;

final class TuneTable extends IndexSet {
	
    public TuneTable(String tableName, int[] fieldSizes) throws IOException {
        // The public form always opens the table with mode 1.
        this(tableName, 1, fieldSizes);
    }

    private TuneTable(final String tableName, int mode, final int[] fieldSizes) throws IOException {
        super(tableName + "TUNES", fieldSizes, mode);
        addIndex("TUNES1", "Rid", new KeyEvaluator() {

            public final String buildKey(AbstractRecord r) {
                TuneRecord tune = (TuneRecord)r;
                // The key is rid passed through zeroPad at width 7, followed by tid at width 3, so
                // entries group by rid and then by tid.
                return XbaseFile.zeroPad(tune.rid, 7) + XbaseFile.zeroPad(tune.tid, 3);
            }
        });
        try {
	        // If adding the Id index throws, the failure is printed and construction still
	        // completes with only the Rid index.
	        addIndex("TUNES4", "Id", new KeyEvaluator() {
	
	            public final String buildKey(AbstractRecord record) {
	                TuneRecord tune = (TuneRecord)record;
	                return XbaseFile.zeroPad(tune.id, 7);
	            }
	        });
        } catch (IOException e) {
        	// The Id index may not be present
        	System.out.println("Tune Id index not available");
        }
    }

    protected final void parseRecord(final byte[] array, final AbstractRecord record) {
    	/*
 Rid 	N	7
 Ref 	C	4
 Tid 	N	4
 Matrix 	C	12
 Tune 	C	255
 Alm_no 	C	50
 Temp 	N	7
 Id 	N	7
    	 */
        TuneRecord tune = (TuneRecord)record;
        tune.rid = getNumericField(array, 0);
        // Position 1, Ref, is not read.
        tune.tid = getNumericField(array, 2);
        tune.matrix = getStringField(array, 3);
        tune.title = getStringField(array, 4);
        tune.releases = getStringField(array, 5);
        tune.temp = getNumericField(array, 6);
//      field 7 is TuneRecord.id
        try {
        	// When the row lacks an Id field and the read throws IllegalArgumentException, id
        	// falls back to 0.
        	tune.id = getNumericField(array, 7);
        } catch (IllegalArgumentException e) {
        	// The Id field may be missing
        	tune.id = 0;
        }
    }

    public final xbase.FieldDescriptor[] getFieldDescriptors() {
        // The order must match the positions read in parseRecord, with Id last at position 7.
        return (new xbase.FieldDescriptor[] {
            new xbase.FieldDescriptor("Rid", 'N', 7), new xbase.FieldDescriptor("Ref", 'C', 4), new xbase.FieldDescriptor("Tid", 'N', 4), new xbase.FieldDescriptor("Matrix", 'C', 12), new xbase.FieldDescriptor("Tune", 'C', 255), new xbase.FieldDescriptor("Alm_no", 'C', 50), new xbase.FieldDescriptor("Temp", 'N', 7), new xbase.FieldDescriptor("Id", 'N', 7)
        });
    }

}
