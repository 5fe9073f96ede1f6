/**
 * Builds the display text for one musician in a session line from the musician's name, instrument
 * and symbol. The first character of the symbol, held in prefixChar, chooses the form. '@' and '*'
 * put the instrument after a space with no brackets. '-' and 'x' leave the instrument out. Other
 * symbols put it in parentheses. When changes are shown, '+', '-' and '/' add a change word. Two
 * stored offsets, baseLength (end of the name) and suffixStart (end of the name and instrument),
 * let later calls cut the text back. For example, "A B" on "tp" with '+' gives "A B (tp) added",
 * with baseLength 3 and suffixStart 8.
 */
final class EntryLabel {
	
	private String text;
	private int musicianId;
	private String keyString;
	private int baseLength;
	private int suffixStart;
	private char prefixChar;
	private boolean hasNote;

	public EntryLabel(final Musician2 musician, boolean bulleted, boolean showChanges) {
		StringBuffer stringBuffer = new StringBuffer(30);
		// An empty symbol leaves the char at zero, which matches none of the symbol cases.
		prefixChar = (char)0;
		if (musician.symbol.length() > 0) {
			this.prefixChar = musician.symbol.charAt(0);
		}
		stringBuffer.append(musician.getDisplayName());
		this.baseLength = stringBuffer.length();
		this.hasNote = musician.inst.length() > 0 && this.prefixChar != '@' && this.prefixChar != '*' && this.prefixChar != '-' && this.prefixChar != 'x';
		if (this.hasNote) {
			stringBuffer.append(" (");
			stringBuffer.append(musician.inst);
			stringBuffer.append(')');
		}
		if ((this.prefixChar == '@' || this.prefixChar == '*') && musician.inst.length() > 0) {
			stringBuffer.append(' ');
			stringBuffer.append(musician.inst);
		}
		this.suffixStart = stringBuffer.length();
		if (showChanges) {
			if (this.prefixChar == '+') {
				stringBuffer.append(" added");
			}
			if (this.prefixChar == '-') {
				stringBuffer.append(" out");
			}
			if (this.prefixChar == '/') {
				if (bulleted) {
					stringBuffer.append(" replace");
				} else {
					stringBuffer.append(" replaces");
				}
			}
		}
		this.text = stringBuffer.toString();
		this.keyString = String.valueOf(musician.musId);
		this.musicianId = musician.musId;
	}

	/**
	 * Cuts the text back to the bare name. Entries marked '+' or '/' keep their instrument.
	 */
	public final boolean dropNote() {
		if (this.hasNote && this.text.length() > this.baseLength && this.prefixChar != '+' && this.prefixChar != '/') {
			this.text = this.text.substring(0, this.baseLength);
			this.hasNote = false;
			return true;
		}
		return false;
	}

	/**
	 * Puts a reference inside the last ')': "X (tp)" with "2" becomes "X (tp,2)". A leading '~'
	 * drops the comma, giving "X (tp2)". With no ')', the reference is appended to the end.
	 */
	public final void appendRef(final String string) {
		int n;
		if ((n = this.text.lastIndexOf(')')) == -1) {
			if (string.startsWith("~")) {
				this.text = new StringBuffer().append(this.text).append(string.substring(1)).toString();
				return;
			}
			this.text = new StringBuffer().append(this.text).append(string).toString();
			return;
		}
		if (string.startsWith("~")) {
			this.text = new StringBuffer().append(this.text.substring(0, n)).append(string.substring(1)).append(")").toString();
			return;
		}
		this.text = new StringBuffer().append(this.text.substring(0, n)).append(",").append(string).append(")").toString();
	}

	public final void appendComma() {
		// The && binds first, so '+' entries always get a comma, and others only when they have no
		// bracketed note and are not '*'.
		if (!this.hasNote && this.prefixChar != '*' || this.prefixChar == '+') {
			this.text = new StringBuffer().append(this.text).append(",").toString();
		}
	}

	/**
	 * Removes the change word only for the given symbol. Text without a note gets a trailing comma
	 * in its place.
	 */
	public final boolean truncateAtPrefix(final char c) {
		if (this.text.length() > this.suffixStart && this.prefixChar == c) {
			if (this.hasNote) {
				this.text = this.text.substring(0, this.suffixStart);
			} else {
				this.text = new StringBuffer().append(this.text.substring(0, this.suffixStart)).append(",").toString();
			}
			return true;
		}
		return false;
	}

	public final String getText() {
		return this.text;
	}

	public final String getKey() {
		return this.keyString;
	}

	public final int getMusicianId() {
		return this.musicianId;
	}

	public final String toString() {
		return this.text;
	}

	public final boolean isPlainEntry() {
		return this.prefixChar != '@' && this.prefixChar != '*';
	}
}
