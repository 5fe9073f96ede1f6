/*
 * Opens, reads and creates dBASE-style tables: open parses the table header and field descriptors,
 * then attaches a memo file whose format depends on the header's type byte. Each file may exist in
 * an encrypted variant, chosen first when a cipher key was given and that file exists; otherwise
 * the plain file must exist. Records are read as raw bytes by 1-based number, field layout comes
 * from getField, and memo fields are resolved through getMemo. create writes a fresh header and
 * descriptor table, plus an empty .DBT memo file when any field has type 'M'.
 */
package xbase;

import java.io.File;
import java.io.IOException;

public class DbfFile {
	private int fileType;
	protected int recordCount;
	private int dataOffset;
	protected int recordLength;
	private int fieldCount;
	protected int deletedCount;
	/**
	 * Index 0 is a synthetic one-byte Status field covering each record's first byte; real fields
	 * start at index 1.
	 */
	private FieldDescriptor[] fields;
	protected CachedRandomAccessFile dataFile = null;
	private CachedRandomAccessFile memoFile = null;
	/**
	 * Memo file header values; getMemo multiplies a block number by memoBlockSize to find a memo's
	 * byte position.
	 */
	private int nextMemoBlock,memoBlockSize;
	protected int[] cipherKey;
	protected String dbfExtension, encryptedExtension;

	public DbfFile() {
		dbfExtension = "DBF";
		encryptedExtension = "DBE";
	}

	public DbfFile(int[] key) {
		this();
		if (key != null) {
			// The key is copied, so later changes to the caller's array do not affect this table.
			cipherKey = new int[key.length];
			System.arraycopy(key, 0, cipherKey, 0, key.length);
		}
	}

	/**
	 * Closes both files if the object is collected without an explicit close.
	 */
	protected final void finalize() throws Throwable {
		this.close();
		super.finalize();
	}

	public final synchronized void open(String name, boolean readwrite)
		throws IOException {
		openDbf(name, readwrite);
		// The type byte read by openDbf picks the memo format; other types open no memo file, and
		// getMemo then returns a placeholder text for positive references.
		switch(fileType) {
		case 245: { // memo in a .FPT file
			openFpt(name, readwrite);
			break;
		}
		case 131: { // memo in a .DBT file
			openDbt(name, readwrite);
			break;
		}
		default: break;
		}
	}

	public final synchronized void close() throws IOException {
		if (memoFile != null)
			memoFile.close();
		if (dataFile != null)
			dataFile.close();
	}

	private void openFpt(String name, boolean readwrite) throws IOException {
		String mode = (readwrite ? "rw" : "r");
		String fileName = name + ".FPU";
		if (cipherKey != null && new File(fileName).exists()) {
			memoFile = new CachedRandomAccessFile(fileName, mode);
			memoFile.setKey(cipherKey);
		} else {
			fileName = name + ".FPT";
			if (! new File(fileName).exists())
				throw new IOException("File not found: " + fileName);
			memoFile = new CachedRandomAccessFile(fileName, mode);
		}
		// FPT header: big-endian next free block, two skipped bytes, then a big-endian block size
		// at byte 6.
		nextMemoBlock = memoFile.readInt();
		memoFile.skipBytes(2);
		memoBlockSize = memoFile.readUnsignedShort();
	}

	private void openDbt(String name, boolean readwrite) throws IOException {
		String mode = (readwrite ? "rw" : "r");
		String fileName = name + ".DBU";
		if (cipherKey != null && new File(fileName).exists()) {
			memoFile = new CachedRandomAccessFile(fileName, mode);
			memoFile.setKey(cipherKey);
		} else {
			fileName = name + ".DBT";
			if (! new File(fileName).exists())
				throw new IOException("File not found: " + fileName);
			memoFile = new CachedRandomAccessFile(fileName, mode);
		}
		// The DBT header holds only a little-endian next free block; the block size is fixed at
		// 512.
		nextMemoBlock = memoFile.readIntLE();
		memoBlockSize = 512;
	}

	// Extension tried first, for an encrypted table
	protected String getEncryptedExtension() { return encryptedExtension; }

	protected String getDbfExtension() { return dbfExtension; }

	private void openDbf(String name, boolean readwrite) throws IOException {
		String mode = (readwrite ? "rw" : "r");
		String fileName = name + "." + getEncryptedExtension();
		if (cipherKey != null && new File(fileName).exists()) {
			dataFile = new CachedRandomAccessFile(fileName, mode);
			dataFile.setKey(cipherKey);
		} else {
			fileName = name + "." + getDbfExtension();
			if (! new File(fileName).exists())
				throw new IOException("File not found: " + fileName);
			dataFile = new CachedRandomAccessFile(fileName, mode);
		}
		fileType = dataFile.readUnsignedByte();
		// Header bytes 1 to 3 are skipped; record count, data offset and record length follow
		// little-endian at bytes 4, 8 and 10.
		dataFile.read(); dataFile.read(); dataFile.read();
		recordCount = dataFile.readIntLE();
		dataOffset = dataFile.readUnsignedShortLE();
		recordLength = dataFile.readUnsignedShortLE();
		// The header is 32 bytes plus one 32-byte descriptor per field plus a terminator; e.g. a
		// data offset of 130 gives (130-33)/32 = 3 fields.
		fieldCount = (dataOffset-33) / 32;
		deletedCount = dataFile.readUnsignedShortLE();
		dataFile.seek(32);
		fields = new FieldDescriptor[fieldCount+1];
		fields[0] = new FieldDescriptor("Status", 'C', 1);
		// Field offsets start at 1 because byte 0 of each record is the status byte.
		int offset = 1;
		for(int i = 1; i <= fieldCount; i++) {
			fields[i] = new FieldDescriptor();
			// Each 32-byte descriptor holds an 11-byte name, type char, 4 skipped bytes, length,
			// decimal count and 14 skipped bytes; the name keeps any trailing zero bytes.
			byte[] nbuf = new byte[11];
			dataFile.read(nbuf);
			fields[i].name = new String(nbuf);
			fields[i].type = (char)dataFile.read();
			dataFile.skipBytes(4);
			fields[i].offset = offset;
			fields[i].length = dataFile.read();
			fields[i].decimalCount = (byte)dataFile.read();
			dataFile.skipBytes(14);
			offset += fields[i].length;
		}
	}

	public final synchronized String getMemo(String memoRef) throws IOException {
		int memoPtr;
		try {
			// A blank or non-numeric reference counts as 0, which yields an empty memo.
			memoPtr = Integer.parseInt(memoRef.trim());
		} catch (NumberFormatException e) { memoPtr = 0; }
		String memoText;
		if (memoPtr <= 0)
			memoText = "";
		else switch(fileType) {
			case 131: {
				// e.g. block 3 of a DBT file starts at 3 * 512 = 1536.
				memoFile.seek(memoPtr*memoBlockSize);
				memoText = memoFile.readTerminatedString();
				break;
			}
			case 245: {
				memoFile.seek(memoPtr*memoBlockSize);
				// Skips the 4-byte block type, then reads a big-endian length and that many text
				// bytes.
				memoFile.readInt();
				byte[] b = new byte[memoFile.readInt()];
				memoFile.read(b);
				memoText = new String(b);
				break;
			}
			default: memoText = "Memo type not supported"; break;
		}
		return memoText;
	}

	public final  int getRecordCount( ) { return recordCount; }

	public final  int getActiveRecordCount( ) { return recordCount-deletedCount; }

	public final  int getRecordLength( ) { return recordLength; }

	public boolean readRecord(byte[] buf, int rec) throws IOException {
		if(rec < 1 || rec > getRecordCount()) return false;
		// Records are numbered from 1; e.g. with data offset 130 and record length 50, record 3
		// starts at 130 + 2*50 = 230.
		int roffset = dataOffset + (rec-1)*recordLength;
		dataFile.seek(roffset);
		// Succeeds only if exactly recordLength bytes were read, so buf should be recordLength
		// long.
		int count = dataFile.read(buf);
		return count == recordLength;
	 }

	/**
	 * fd is 0-based over the real fields, skipping the Status entry.
	 */
	public final FieldDescriptor getField(int fd) {
		if (fd < 0 || fd >= fieldCount)
			throw new IllegalArgumentException("Invalid field number " + fd);
		return fields[fd+1];
	}

	public final void create(String name, FieldDescriptor[] f)
		throws IOException {
		// The plain extension is used and no key is set on the created file.
		dataFile = new CachedRandomAccessFile(name + "." + getDbfExtension(), "rw");
		fileType = 3;
		fieldCount = f.length;
		fields =  new FieldDescriptor[f.length+1];
		fields[0] = new FieldDescriptor("Status", 'C', 1);
		// The descriptor objects are shared with the caller's array, and their offsets are filled
		// in below.
		System.arraycopy(f, 0, fields, 1, f.length);
		recordLength = 1;
		for(int i = 0; i < f.length; i++) {
			// A memo field sets the high bit, turning type 3 into 131, the value open uses to
			// attach a .DBT file.
			if (f[i].type == 'M') fileType |= 0x80;
			f[i].offset = recordLength;
			// Lengths count as unsigned bytes; e.g. fields of 10 and 8 bytes give record length
			// 1+10+8 = 19.
			recordLength += (f[i].length & 0xFF);
		}
		// 32-byte header, one 32-byte descriptor per field and the two trailing bytes 0x0D and 0;
		// open recovers fieldCount from this value.
		dataOffset = 32+2+fieldCount*32;
		dataFile.write((byte)fileType); dataFile.write(0);
		dataFile.write(0); dataFile.write(0);
		dataFile.writeIntLE(0); // leave number of records field for now
		dataFile.writeShortLE(dataOffset);
		dataFile.writeShortLE(recordLength);
		// The remaining header bytes, the deleted count among them, are zero, filling exactly 32
		// bytes.
		dataFile.writeShortLE(0);
		dataFile.write(0); dataFile.write(0);
		dataFile.writeIntLE(0);
		dataFile.writeIntLE(0);
		dataFile.writeIntLE(0);
		dataFile.write(0); dataFile.write(0);
		dataFile.writeShortLE(0);
		boolean needsMemo = false;
		for(int i = 0; i < f.length; i++) {
			// Names are upper-cased and cut or zero-padded to 10 bytes; the following zero byte
			// makes the 11-byte name field.
			dataFile.write(padBytes(f[i].name.toUpperCase(), 10, (byte)0));
			dataFile.write(0);
			dataFile.write(f[i].type);
			dataFile.writeIntLE(0);
			dataFile.write(f[i].length);
			dataFile.write(f[i].decimalCount);
			dataFile.write(new byte[14]);
			if (f[i].type == 'M') needsMemo = true;
		}
		dataFile.write(0x0D); dataFile.write(0);
		if(needsMemo) {
			// Create the memo file
			memoFile = new CachedRandomAccessFile(name + ".DBT", "rw");
			// Block 0 holds the memo header, so the first free block is 1.
			nextMemoBlock = 1;
			memoFile.writeIntLE(nextMemoBlock);
			memoBlockSize = 512;
		}
	}

	/**
	 * Returns exactly len bytes: the string's default-charset bytes cut short, or padded with pad;
	 * e.g. "ab" with len 4 and pad 0 gives a, b, 0, 0.
	 */
	private static byte[] padBytes(String v, int len, byte pad) {
		byte[] old = v.getBytes();
		byte[] ret = new byte[len];
		int oldLength = old.length;
		if (len <= oldLength)
			System.arraycopy(old, 0, ret, 0, len);
		else {
			System.arraycopy(old, 0, ret, 0, oldLength);
			for(int i = oldLength; i < len; i++)
				ret[i] = pad;
		}
		return ret;
	}

}
