/*
 * Maps rows of the table named tableName plus "LEADERS" onto Leader records and keeps three
 * indexes over them. The indexes are keyed by name, by Lid and by Seq. parseRecord reads each raw
 * row by field position into a caller-supplied Leader. getFieldDescriptors lists the same eight
 * fields in the same order. The key evaluators registered in the constructor rebuild each index
 * key from the parsed Leader, so they depend on parseRecord having filled lastName, firstName, lid
 * and sortOrder.
 */
import java.io.IOException;

import xbase.AbstractRecord;
import xbase.IndexSet;
import xbase.KeyEvaluator;
import xbase.XbaseFile;

final class LeaderTable extends IndexSet {

    public LeaderTable(String tableName, int[] fieldSizes) throws IOException {
        // The public form always opens the table with mode 1.
        this(tableName, 1, fieldSizes);
    }

    private LeaderTable(String tableName, int mode, final int[] fieldSizes) throws IOException {
        super(tableName + "LEADERS", fieldSizes, mode);
        // The key is the last name followed by the first name, each passed through padString with
        // width 50, then upper-cased. Rows therefore order by surname first and regardless of
        // case.
        addIndex("LEADERS1", "Name", new KeyEvaluator() {

            public final String buildKey(AbstractRecord record) {
                Leader ld = (Leader)record;
                return (XbaseFile.padString(ld.lastName, 50) + XbaseFile.padString(ld.firstName, 50)).toUpperCase();
            }
        });
        addIndex("LEADERS2", "Lid", new KeyEvaluator() {

            public final String buildKey(AbstractRecord record) {
                Leader ld = (Leader)record;
                return XbaseFile.zeroPad(ld.lid, 7);
            }
        });
        // The Seq key comes from sortOrder, which parseRecord fills from the field named Temp.
        addIndex("LEADERS3", "Seq", new KeyEvaluator() {

            public final String buildKey(AbstractRecord record) {
                Leader ld = (Leader)record;
                return XbaseFile.zeroPad(ld.sortOrder, 7);
            }
        });
    }

    protected final void parseRecord(byte[] array, AbstractRecord record) {
    	/*
 Lid 	N	7
 Ldr_last 	C	50
 Ldr_first 	C	50
 Ldr_book 	C	10
 Ldr_loca 	C	60
 Ldr_notes 	M	10
 Temp 	N	7
 Sessions 	N	6
    	 */
        Leader ld = (Leader)record;
        // Positions 0 to 7 follow the descriptor order exactly. Inserting or reordering a
        // descriptor would shift every value read here.
        ld.lid = getNumericField(array, 0);
        ld.lastName = getStringField(array, 1);
        ld.firstName = getStringField(array, 2);
        ld.book = getStringField(array, 3);
        ld.location = getStringField(array, 4);
        ld.notes = getStringField(array, 5);
        ld.sortOrder = getNumericField(array, 6);
        ld.sessionCount = getNumericField(array, 7);
    }

    public final xbase.FieldDescriptor[] getFieldDescriptors() {
        // Ldr_notes is declared as an 'M' field, yet parseRecord reads it with getStringField like
        // the character fields.
        return (new xbase.FieldDescriptor[] {
            new xbase.FieldDescriptor("Lid", 'N', 7), new xbase.FieldDescriptor("Ldr_last", 'C', 50), new xbase.FieldDescriptor("Ldr_first", 'C', 50), new xbase.FieldDescriptor("Ldr_book", 'C', 10), new xbase.FieldDescriptor("Ldr_loca", 'C', 60), new xbase.FieldDescriptor("Ldr_notes", 'M', 10), new xbase.FieldDescriptor("Temp", 'N', 7), new xbase.FieldDescriptor("Sessions", 'N', 6)
        });
    }

}
