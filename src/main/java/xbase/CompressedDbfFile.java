/*
 * Reads records from tables whose rows are stored run-length compressed, using JBE and JBF file
 * extensions in place of the parent's encrypted and plain names; opening and header parsing are
 * inherited.
 */
package xbase;

import java.io.IOException;

public final class CompressedDbfFile extends DbfFile {
	public CompressedDbfFile() {
		super();
	}

	public CompressedDbfFile(int[] key) {
		super(key);
	}

	protected final String getEncryptedExtension() { return "JBE"; }

	protected final String getDbfExtension() { return "JBF"; }

	public final boolean readRecord(byte[] buf, int rec) throws IOException {
		// Here rec is a byte position in the data file, not a record number: each stored record is
		// a little-endian 2-byte compressed length followed by that many bytes.
		dataFile.seek(rec);
		int rsize = dataFile.readUnsignedShortLE();
		byte[] cbuf = new byte[rsize];
		rsize = dataFile.read(cbuf);
		// Succeeds only if expansion yields exactly recordLength bytes; e.g. the bytes 'A', 0xFF,
		// 3 expand to 'A' plus three spaces, four bytes in all.
		rsize =  decompress(cbuf, rsize, buf);
		return rsize == recordLength;
	 }

	// 0xFF n expands to n spaces, 0xFC n to n zero bytes; other bytes are copied
	private static int decompress(byte[] cbuf, int csize, byte[] dbuf) {
		int i = 0, d = 0;
		while (i < csize) {
			if (cbuf[i] == -1) {
				i++;
				int n = cbuf[i] & 0xFF;
				for(int j = 0; j< n; j++)
					dbuf[d++] = ' ';
			} else if (cbuf[i] == -4) {
				i++;
				int n = cbuf[i] & 0xFF;
				for(int j = 0; j< n; j++)
					dbuf[d++] = 0;
			} else {
				dbuf[d++] = cbuf[i];
			}
			i++;
		}
		return d;
	}

}
