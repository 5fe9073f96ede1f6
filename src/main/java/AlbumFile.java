/*
 * Maps album records in the xbase table named base + "ALBUMS" onto Album objects and keeps five
 * indexes over them. The constructor registers each index with a key evaluator that joins padded
 * record fields into one string. parseRecord fills an Album from the raw record bytes by field
 * position, and getFieldDescriptors lists the sixteen columns those positions refer to. The
 * positions read in parseRecord must stay in step with the order of the descriptor array.
 */
import java.io.IOException;

import xbase.AbstractRecord;
import xbase.FieldDescriptor;
import xbase.IndexSet;
import xbase.KeyEvaluator;
import xbase.XbaseFile;

final class AlbumFile extends IndexSet {
    public AlbumFile (String base, int[] fieldSizes) throws IOException {
        // Passes mode 1 to the private constructor; the public form offers no way to choose
        // another mode.
        this(base, 1, fieldSizes);
    }

    private AlbumFile(String base, int mode, int[] fieldSizes) throws IOException {
        super(base + "ALBUMS", fieldSizes, mode);
        //rec id
        this.addIndex("ALBUMS1", "Lid",
                      new KeyEvaluator() {
                          public final String buildKey(AbstractRecord record) {
                              Album album = (Album)record;
                              // Joins the lid padded to 7 with year, month and day padded to 4, 2
                              // and 2, so entries that share a lid are ordered by date within it.
                              return XbaseFile.zeroPad(album.lid, 7) + XbaseFile.padString(album.year, 4) + XbaseFile.padString(album.month, 2) + XbaseFile.padString(album.day, 2);
                          }
                      }
                      );

        //session id
        this.addIndex("ALBUMS2", "Rid",
                      new KeyEvaluator() {
                          public final String buildKey(AbstractRecord record) {
                              Album album = (Album)record;
                              // Keys on the rid alone, padded to the 7 digits of the Rid column.
                              return XbaseFile.zeroPad(album.rid, 7);
                          }
                      }
                      );

        //Session
        this.addIndex("ALBUMS4", "Session",
                      new KeyEvaluator() {
                          public final String buildKey(AbstractRecord record) {
                              Album album = (Album)record;
                              // The pad width of 12 matches the 12-character Session column.
                              return XbaseFile.padString(album.session, 12);
                          }
                      }
                      );

        //Date
        this.addIndex("ALBUMS5", "DateKey",
                      new KeyEvaluator() {
                          public final String buildKey(AbstractRecord record) {
                              Album album = (Album)record;
																// Date comes first, year then month then day, and
																// the rid breaks ties, so albums read back in
																// calendar order.
																return XbaseFile.padString(album.year, 4) + XbaseFile.padString(album.month, 2) + XbaseFile.padString(album.day, 2) + XbaseFile.zeroPad(album.rid, 7);
                          }
                      }
                      );

        //Date
        this.addIndex("ALBUMS6", "ShortDateKey",
                      new KeyEvaluator() {
                          public final String buildKey(AbstractRecord record) {
                              Album album = (Album)record;
																// Month and day come before the year, so one search
																// can collect every album on a given day across all
																// years; DateSearchModel2 reads this index that way.
																return XbaseFile.padString(album.month, 2) + XbaseFile.padString(album.day, 2) + XbaseFile.padString(album.year, 4) + XbaseFile.zeroPad(album.rid, 7);
                          }
                      }
                      );
    }

    protected final void parseRecord(byte[] record, AbstractRecord dest) {
        Album album = (Album)dest;

				// Each number is an index into getFieldDescriptors, so 0 is Lid and 15 is
				// Ldr_name; fields 2 (Ref) and 13 (Temp) are not copied into the Album.
				album.lid                 = getNumericField(record, 0);
				album.rid                 = getNumericField(record, 1);
				album.year                = getStringField(record, 3);
				album.month               = getStringField(record, 4);
				album.day                 = getStringField(record, 5);
				album.location            = getStringField(record, 6);
				album.title               = getStringField(record, 7);
				album.group               = getStringField(record, 8);
				album.carry               = getBooleanField(record, 9);
				album.printDate           = getBooleanField(record, 10);
				album.hasNote             = getBooleanField(record, 11);
				album.session             = getStringField(record, 12);
				album.id                  = getNumericField(record, 14);
				album.leaderName          = getStringField(record, 15);
    }

    public final FieldDescriptor[] getFieldDescriptors() {
				FieldDescriptor[] descriptor;

				// The types follow dBase field codes: N is numeric, C is character and L is
				// logical, and the third argument is the field width.
				descriptor = new FieldDescriptor[16];
				descriptor[0] = new FieldDescriptor("Lid", 'N', 7);
				descriptor[1] = new FieldDescriptor("Rid", 'N', 7);
				descriptor[2] = new FieldDescriptor("Ref", 'C', 4);
				descriptor[3] = new FieldDescriptor("Year", 'C', 4);
				descriptor[4] = new FieldDescriptor("Month", 'C', 2);
				descriptor[5] = new FieldDescriptor("Day", 'C', 2);
				descriptor[6] = new FieldDescriptor("Alm_loca", 'C', 255);
				descriptor[7] = new FieldDescriptor("Title", 'C', 120);
				descriptor[8] = new FieldDescriptor("Group_name", 'C', 120);
				descriptor[9] = new FieldDescriptor("Crry_fwd", 'L', 1);
				descriptor[10] = new FieldDescriptor("Prin_dat", 'L', 1);
				descriptor[11] = new FieldDescriptor("Has_note", 'L', 1);
				descriptor[12] = new FieldDescriptor("Session", 'C', 12);
				descriptor[13] = new FieldDescriptor("Temp", 'N', 7);
				descriptor[14] = new FieldDescriptor("Id", 'N', 7);
				descriptor[15] = new FieldDescriptor("Ldr_name", 'C', 50);
				return descriptor;
    }
}
