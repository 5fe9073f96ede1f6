/*
 * Reads the file named by the given base plus "TUNN" as an Xbase table whose records each hold two
 * numeric fields. The two fields are copied into a CellRange's alphaRid and chronRid.
 */
import java.io.IOException;

import xbase.AbstractRecord;
import xbase.FieldDescriptor;
import xbase.XbaseFile;

public final class TuneRidFile extends XbaseFile {
    public TuneRidFile(String base, int[] fieldSizes) throws IOException {
        super(base + "TUNN", fieldSizes);
    }

    protected final void parseRecord(byte[] data, AbstractRecord rec) {
        // Any record that is not a CellRange causes a ClassCastException.
        CellRange r = (CellRange) rec;
        // Field 0 corresponds to "Rid_s" and field 1 to "Rid_d", following the order of the
        // descriptors below.
        r.alphaRid = getNumericField(data, 0);
        r.chronRid = getNumericField(data, 1);
    }

    public final FieldDescriptor[] getFieldDescriptors() {
        // Two three-byte fields of type 'B', in the same order that parseRecord reads them.
        FieldDescriptor[] fd = {
            new FieldDescriptor("Rid_s", 'B', 3),

            new FieldDescriptor("Rid_d", 'B', 3)};
        return fd;
    }
}
