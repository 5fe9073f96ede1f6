/*
 * Holds one node of an NTX index as a raw little-endian byte buffer. Bytes 0-1 hold the key count,
 * followed by a table of 2-byte offsets; each offset points to an entry of 4-byte child position,
 * 4-byte record number and the key bytes. The slot after the last key holds only the right child.
 * load must run before the accessors return file contents.
 */
package xbase;

import java.io.IOException;

final class NtxNode {
	private int keyCount, keyLength, maxKeys, rightNode, location, debugLevel = 0;
	private byte[] buffer;
	private int nodeSize;
	private CachedRandomAccessFile file;

	public NtxNode(CachedRandomAccessFile f, int loc, int mk, int keyLen)
		throws IOException {
		keyLength = keyLen;
		file = f;
		location = loc;
		maxKeys = mk;
			// Determine block size
		nodeSize = 2+((maxKeys+1)*2) // key offsets
			+ (maxKeys+1)*(keyLength+8) // maxKeys+1 keys
			+ 4;
		buffer = new byte[nodeSize];
		// A new node starts empty with no right child until load fills the buffer.
		keyCount = 0; rightNode = 0;
		writeShort(buffer, 0, keyCount);
		writeInt(buffer, keyOffset(keyCount), rightNode);
	}

	public final synchronized void load() throws IOException {
		file.seek(location);
		file.read(buffer, 0, nodeSize);
		keyCount = readShort(buffer, 0);
		if (debugLevel > 2)
			System.err.println("NTXNode.load: loc " + location + " number of keys " + keyCount
				+ " max " + maxKeys);
		// Rejects a count above maxKeys, since the offset table has only maxKeys+1 slots.
		if (keyCount > maxKeys)
			throw new IOException("Invalid # of keys in a block: was " + keyCount + " max " + maxKeys);
		// The right child sits at the offset stored in the slot just past the last key.
		rightNode = readInt(buffer, keyOffset(keyCount));
	}

	/**
	 * Slot n of the offset table starts at byte 2(n+1), right after the count, and is read as a
	 * signed short.
	 */
	private short keyOffset(int n) {
		return readShort(buffer, (n+1)*2);
	}

	private static short readShort(byte[] b, int off) {
		return (short)( ((b[off+1] & 0xFF) << 8)
				+ ((b[off+0] & 0xFF) << 0));
	}

	private static int readInt(byte[] b, int off) {
		int b3 = b[off]&0xFF;
		int b2 = b[off+1]&0xFF;
		int b1 = b[off+2]&0xFF;
		int b0 = b[off+3]&0xFF;
		// Bytes are taken least significant first, matching writeInt.
		return (b0 << 24) + (b1 << 16)
				+ (b2 << 8) + (b3 << 0);
	}

	private static void writeShort(byte[] b, int off, int value) {
		b[off++] = (byte)(value);
		b[off] = (byte)(value >> 8);
	}

	private static void writeInt(byte[] b, int off, int value) {
		b[off++] = (byte)value;
		b[off++] = (byte)(value >> 8);
		b[off++] = (byte)(value >> 16);
		b[off] = (byte)(value >> 24);

	}

	public final int getKeyCount() { return keyCount; }

	/**
	 * The child node position is the first 4 bytes of the entry.
	 */
	public final int getLeftChild(int key) {
		if (key < 0 || key >= keyCount)
			throw new IllegalArgumentException("key index of " + key +
				" must be from 0 to " + (keyCount-1));
		return readInt(buffer, keyOffset(key));
	}

	public final int getRecordNumber(int key) {
		if (key < 0 || key >= keyCount)
			throw new IllegalArgumentException("key index of " + key +
				" must be from 0 to " + (keyCount-1));
		return readInt(buffer, keyOffset(key)+4);
	}

	public final String getKey(int key) {
		if (key < 0 || key >= keyCount)
			throw new IllegalArgumentException("key index of " + key +
				" must be from 0 to " + (keyCount-1));
		// Decodes keyLength bytes with the platform default charset; padding is kept.
		return new String(buffer, keyOffset(key)+8, keyLength);
	}

	public final int getRightNode() { return rightNode; }

	public final int getLocation() { return location; }

	public final String toString() {
		StringBuffer r = new StringBuffer("NTXNode[");
		r.append("loc=");r.append(location);
		r.append(",keys=");r.append(keyCount);
		r.append('/');r.append(maxKeys);
		for (int i = 0; i < keyCount; i++) {
			r.append(",k"+i+"=(");
			r.append(keyOffset(i)+";"+getLeftChild(i)+";"+getRecordNumber(i)+";"+getKey(i).trim());
			r.append(")");
		}
		r.append(",rightnode=");r.append(rightNode);
		r.append("]");
		return r.toString();
	}
}
