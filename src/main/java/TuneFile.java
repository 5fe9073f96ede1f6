/*
 * Reads tune records from the table base + "TUN" and indexes them by id and by a standardized
 * title. normalizeTitle repeatedly strips leading punctuation, a leading "A " or "The " and a
 * one-digit list number. It then drops punctuation and repeated spaces inside the title, so
 * variants of a title share one key. The Name key is that result padded to 50 and uppercased.
 * parseRecord copies the four fields by position.
 */
import java.io.IOException;

import xbase.AbstractRecord;
import xbase.FieldDescriptor;
import xbase.IndexSet;
import xbase.KeyEvaluator;
import xbase.XbaseFile;

final class TuneFile extends IndexSet {
    public TuneFile (String base, int[] fieldSizes) throws IOException {
        // Passes mode 1 to the private constructor; the public form offers no way to choose
        // another mode.
        this(base, 1, fieldSizes);
    }

    private TuneFile(String base, int mode, int[] fieldSizes) throws IOException {
        super(base + "TUN", fieldSizes, mode);
        //Tid
        this.addIndex("TUN1", "Id",
                      new KeyEvaluator() {
                          public final String buildKey(AbstractRecord record) {
                              Tune tune = (Tune)record;
                              return XbaseFile.zeroPad(tune.tid, 7);
                          }
                      }
																	 );

        this.addIndex("TUN2", "Name",
                      new KeyEvaluator() {
                          public final String buildKey(AbstractRecord record) {
                              Tune tune = (Tune)record;
                              // Uppercasing means titles that differ only in letter case get the
                              // same key.
                              return XbaseFile.padString(normalizeTitle(tune.title), 50).toUpperCase();
                          }
                      }
                      );
    }

    protected final void parseRecord(byte[] record, AbstractRecord dest) {
        Tune tune = (Tune)dest;

				// The numbers are indexes into getFieldDescriptors, from 0 (Tid) to 3 (Start).
				tune.tid                 = getNumericField(record, 0);
				tune.title               = getStringField(record, 1);
				tune.sessions            = getNumericField(record, 2);
				tune.startRec            = getNumericField(record, 3);
    }

    public final FieldDescriptor[] getFieldDescriptors() {
        FieldDescriptor[] descriptor;

        descriptor = new FieldDescriptor[4];
        descriptor[0] = new FieldDescriptor("Tid", 'N', 7);
        descriptor[1] = new FieldDescriptor("Title", 'C', 255);
        descriptor[2] = new FieldDescriptor("Sessions", 'N', 6);
        descriptor[3] = new FieldDescriptor("Start", 'N', 7);
				return descriptor;
    }

    /** standardize a song name */
    protected static String normalizeTitle(String raw) {
        boolean badStart;
        String curr = raw;

        // Repeats while a pass removed something; for example, "'The A Train" loses the quote and
        // "The " in the first pass and "A " in the second, leaving "Train".
        do {
            badStart = false;
            //trim bad starts
            int i;

            // The empty-bodied loop only advances i past leading quotes, backquotes, #, $, /, dots
            // and spaces.
            for (i = 0; i < curr.length() && (curr.charAt(i) == '\'' || curr.charAt(i) == '`'
                                                  || curr.charAt(i) == '"' || curr.charAt(i) == '#'
                                                  || curr.charAt(i) == '$' || curr.charAt(i) == '/'
                                                  || curr.charAt(i) == '.' || curr.charAt(i) == ' ') ; ++i);
            if (i > 0) {
                curr = curr.substring(i);
                badStart = true;
            }
            // handle a and the
            if (curr.length() > 2 && curr.substring(0,2).equalsIgnoreCase("A ") &&
                curr.charAt(2) != '&' && curr.charAt(2) != ')') {
                curr = curr.substring(2);
                badStart = true;
            }
            if (curr.length() > 4 && curr.substring(0,4).equalsIgnoreCase("THE ")) {
                curr = curr.substring(4);
                badStart = true;
            }
            //trim leading nn. 
            if (curr.length() > 3 && curr.charAt(1) == '.' && curr.charAt(2) == ' ' &&
                Character.isDigit(curr.charAt(0))) {
                curr = curr.substring(3);
            }
        } while (badStart);

        // trimmed is created at the first character that must be dropped, copying everything
        // before it; until then, kept characters are covered by that prefix copy.
        if (curr.length() > 0) {
            int prevSpaces = 0;
            StringBuffer trimmed = null;

            for (int i = 0; i < curr.length(); ++i) {
                char c = curr.charAt(i);
                if (c == ',' || c == '!' || c == '-' || c == '/' || c == ':' || c == ';' || c == '?' || c == '*' || c == '.' ||
                    c == '\'' || c == '"' || c == '#' || c == '`' || c == '$') {
                    if (trimmed == null) {
                        trimmed = new StringBuffer(curr.substring(0, i));
                    }
                } else if (c == ' ') {
                    // Only the first space of a run is kept; for example, "A  B" becomes "A B",
                    // and "Hello, World" becomes "Hello World".
                    if (++prevSpaces > 1) {
                        if (trimmed == null) {
                            trimmed = new StringBuffer(curr.substring(0, i));
                        }
                    } else if (trimmed != null) {
                        trimmed.append(c);
                    }
                } else {
                    prevSpaces = 0;
                    if (trimmed != null) {
                        trimmed.append(c);
                    }
                }
            }

            if (trimmed != null) {
                curr = trimmed.toString();
            }
        }

        String result;

        // If nothing is left, the raw title is returned; for example, "..." stays "...".
        if ((result = curr.trim()).length() > 0) {
            return result;
        } else {
            return raw;
        }
    }
}
