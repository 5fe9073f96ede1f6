import java.io.IOException;

import xbase.AbstractRecord;
import xbase.XbaseFile;

public final class MusicianSessionTable extends XbaseFile {

    public MusicianSessionTable(String s, int flags[]) throws IOException {
        this(s, 1, flags);
    }

    private MusicianSessionTable(String s, int i, int flags[]) throws IOException {
        super((new StringBuffer()).append(s).append("MUSS").toString(), flags, i);
    }

    protected final void parseRecord(byte array[], AbstractRecord record) {
    	/*
 Rid_s 	B	3
 Rid_d 	B	3
    	 */
        IdPair pair;
        pair = (IdPair)record;
        pair.lid = getNumericField(array, 0);
        pair.rid = getNumericField(array, 1);
    }

    public final xbase.FieldDescriptor[] getFieldDescriptors() {
        return (new xbase.FieldDescriptor[] {
            new xbase.FieldDescriptor("Rid_s", 'B', 3), new xbase.FieldDescriptor("Rid_d", 'B', 3)
        });
    }

}
