/*
 * Reads the table named tableName plus "MUSS", whose rows hold two 'B' fields, into IdPair
 * records: Rid_s becomes alphaRid and Rid_d becomes chronRid. MultiSearchModel reads a musician's
 * consecutive rows here to turn that musician into session record numbers. The public constructor
 * always opens the table with mode 1.
 */
import java.io.IOException;

import xbase.AbstractRecord;
import xbase.XbaseFile;

public final class MusicianSessionTable extends XbaseFile {

    public MusicianSessionTable(String tableName, int[] fieldSizes) throws IOException {
        this(tableName, 1, fieldSizes);
    }

    private MusicianSessionTable(String tableName, int mode, int[] fieldSizes) throws IOException {
        super(tableName + "MUSS", fieldSizes, mode);
    }

    protected final void parseRecord(byte array[], AbstractRecord record) {
    	/*
 Rid_s 	B	3
 Rid_d 	B	3
    	 */
        IdPair pair = (IdPair)record;
        pair.alphaRid = getNumericField(array, 0);
        pair.chronRid = getNumericField(array, 1);
    }

    public final xbase.FieldDescriptor[] getFieldDescriptors() {
        return (new xbase.FieldDescriptor[] {
            new xbase.FieldDescriptor("Rid_s", 'B', 3), new xbase.FieldDescriptor("Rid_d", 'B', 3)
        });
    }

}
