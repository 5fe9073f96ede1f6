/*
 * Reads musician records from the table base + "MUS" and indexes them by id and by a standardized
 * name key. buildSortKey removes the space after common surname particles and moves suffixes such
 * as Jr or III from the last name to the first name. It then pads both names to 25 and uppercases
 * them, so spelling variants sort together in the Name index. parseRecord copies the eight fields
 * by position.
 */
import java.io.IOException;

import xbase.AbstractRecord;
import xbase.FieldDescriptor;
import xbase.IndexSet;
import xbase.KeyEvaluator;
import xbase.XbaseFile;

public final class MusicianFile extends IndexSet {

		public MusicianFile (String base, int[] fieldSizes) throws IOException {
				// Passes mode 1 to the private constructor; the public form offers no way to
				// choose another mode.
				this(base, 1, fieldSizes);
		}

		private MusicianFile(String base, int mode, int[] fieldSizes) throws IOException {
				super(base + "MUS", fieldSizes, mode);
				//Id
				this.addIndex("MUS1", "Id", new KeyEvaluator() {
								public final String buildKey(AbstractRecord record) {
										return XbaseFile.zeroPad(((Musician)record).musicianId, 7);
								} }
				);
				//Name
				this.addIndex("MUS2", "Name", new KeyEvaluator() {
								public final String buildKey(AbstractRecord record) {
										Musician musician = (Musician)record;
										return buildSortKey(musician.lastName, musician.firstName);
								} }
				);
    }

    protected final void parseRecord(byte[] record, AbstractRecord dest) {
        Musician musician = (Musician)dest;

				// The numbers are indexes into getFieldDescriptors, from 0 (Mid) to 7
				// (Instruments).
				musician.musicianId = getNumericField(record, 0);
				musician.lastName            = getStringField(record, 1);
				musician.firstName           = getStringField(record, 2);
				musician.sessionCount      = getNumericField(record, 3);
				musician.startRecord       = getNumericField(record, 4);
				musician.firstYear         = getStringField(record, 5);
				musician.lastYear          = getStringField(record, 6);
				musician.instruments       = getStringField(record, 7);
    }

    public final FieldDescriptor[] getFieldDescriptors() {
				FieldDescriptor[] descriptor;

				descriptor = new FieldDescriptor[8];
				descriptor[0] = new FieldDescriptor("Mid", 'N', 7);
				descriptor[1] = new FieldDescriptor("LastName", 'C', 25);
				descriptor[2] = new FieldDescriptor("FirstName", 'C', 25);
				descriptor[3] = new FieldDescriptor("Sessions", 'N', 6);
				descriptor[4] = new FieldDescriptor("Start", 'N', 7);
				descriptor[5] = new FieldDescriptor("FirstYear", 'N', 4);
				descriptor[6] = new FieldDescriptor("LastYear", 'N', 4);
				descriptor[7] = new FieldDescriptor("Instruments", 'C', 50);
				return descriptor;
    }

		/** standardize a name */
		public static String buildSortKey(String oldLastName, String oldFirstName) {
				String key, prolog;
				String lastName = oldLastName;
				String firstName = oldFirstName;

				// Drops the space at index 7, so "van den Berg" becomes "van denBerg"; the
				// four-letter "van " rule below then turns it into "vandenBerg".
				if (lastName.length() > 8 && (prolog = lastName.substring(0,8).toLowerCase()) != null && (prolog.equals("van den ") || prolog.equals("van der "))) {
						lastName = lastName.substring(0,7) + lastName.substring(8);
				}
				// "van de Kamp" becomes "van deKamp" here, then "vandeKamp" through the "van "
				// rule.
				if (lastName.length() > 7 && (prolog = lastName.substring(0,7).toLowerCase()) != null && prolog.equals("van de ")) {
						lastName = lastName.substring(0,6) + lastName.substring(7);
				}
				if (lastName.length() > 3 && (prolog = lastName.substring(0,3).toLowerCase()) != null &&
						  (prolog.equals("al ") || prolog.equals("da ")
							  || prolog.equals("de ") || prolog.equals("di ")
							  || prolog.equals("do ") || prolog.equals("du ")
							  || prolog.equals("el ") || prolog.equals("la ")
							  || prolog.equals("le ") || prolog.equals("lo ")
							  || prolog.equals("st "))) {
						// Removes the space after a two-letter particle; for example, "de la Rosa"
						// becomes "dela Rosa".
						lastName = lastName.substring(0,2) + lastName.substring(3);
				}
				if (lastName.length() > 4 && (prolog = lastName.substring(0,4).toLowerCase()) != null &&
									 (prolog.equals("das ") || prolog.equals("del ")
										 || prolog.equals("des ") || prolog.equals("dos ")
										 || prolog.equals("st. ") || prolog.equals("van ")
										 || prolog.equals("von "))) {
						// Removes the space after a three-letter particle; for example, "von
						// Trapp" becomes "vonTrapp".
						lastName = lastName.substring(0,3) + lastName.substring(4);
				}

				// Move Jr, Sr, II, III etc. from the last name to the first name
				int c;
				String base;
				String extra;

				// Repeats while the trimmed last name is longer than 3 characters, each time
				// taking the last space-separated word as a possible suffix; if there is no space,
				// c ends at -1 and the whole name is tested.
				while ((c = (base = lastName.trim()).length() - 1) > 2) {

						while (c >= 0 && base.charAt(c) != ' ') {
								--c;
						}
						extra = base.substring(c+1);
						if (extra.length() <= 4 &&
								(extra.equalsIgnoreCase("Jr") ||
								 extra.equalsIgnoreCase("Sr") ||
								 extra.equalsIgnoreCase("Jr.") ||
								 extra.equalsIgnoreCase("Sr.") ||
								 extra.equalsIgnoreCase("II") ||
								 extra.equalsIgnoreCase("III"))) {
								// For example, last name "Smith, Jr." with first name "John"
								// becomes "Smith" and "John Jr."; the next pass finds no suffix in
								// "Smith" and stops.
								lastName = base.substring(0, c);

								if (lastName.endsWith(",")) {
										lastName = lastName.substring(0, lastName.length() - 1);
								}
								firstName = firstName.trim() + " " + extra;
								firstName = firstName.trim();
						} else {
								break;
						}
				}
				// base always holds the trimmed final last name, because the loop reassigns it in
				// every condition check before it exits.
				key = XbaseFile.padString(base, 25) + XbaseFile.padString(firstName, 25);
				return key.toUpperCase();
		}

}
