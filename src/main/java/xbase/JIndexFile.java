/*
 * Opens or creates a B-tree index file with fixed 2048-byte nodes, accessed through IndexNode
 * objects. The constructor picks the file and mode, then either writes a fresh header with an
 * empty leaf root or reads the existing header and loads the root. getNode reads any other node by
 * byte position, and the dump routines walk the tree from the root for debugging. A cipher key,
 * when given, selects the .JTE file and is applied to it; without one the .JTX file is used.
 */
package xbase;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

public final class JIndexFile implements Index {
	private int rootLocation, freeLocation, keyLength, entrySize, maxKeys;
	private CachedRandomAccessFile file;
	private int blockSize;
	private String keyExpression;
	int openMode;
	IndexNode rootNode;
	/**
	 * Shared by all instances: above 0 prints the header summary on open, above 2 also dumps the
	 * whole tree.
	 */
	public static int debugLevel = 0;
	private int[] cipherKey;

	public JIndexFile(String name, int[] key, int openMode) throws IOException {
		this(name, key, openMode, 20);
	}

	// openMode 3 creates or truncates, 2 opens for update, anything else read-only
	private JIndexFile(String name, int[] key, int openMode, int keyLen) throws IOException {
		if (key != null) {
			cipherKey = new int[key.length];
			System.arraycopy(key, 0, cipherKey, 0, key.length);
		}
		this.openMode = openMode;
		String mode = "r";
		File f;
		if (openMode == 3) {
			// Creation removes any existing file first, choosing its name by whether a key was
			// given.
			if ((f = new File(name + (cipherKey != null ? ".JTE" : ".JTX"))).exists()) {
				if (! f.isFile())
					throw new IOException("Not a file");
				f.delete();
			}
			mode = "rw";
		} else 
			if (openMode == 2)
				mode = "rw";
		if (cipherKey != null) {
			// If the .JTE file cannot be opened, the .JTX file is opened with no key set.
			try {
				file = new CachedRandomAccessFile(name+".JTE", mode);
				file.setKey(cipherKey);
			} catch (IOException e) {
				file = new CachedRandomAccessFile(name+".JTX", mode);
			}
		} else
			file = new CachedRandomAccessFile(name+".JTX", mode);
		if (openMode == 3) {
			writeHeader(keyLen, "Key-expression");
		} else {
			readHeader();
		}
	}

	private void readHeader() throws IOException {
		int signature = file.readShortLE();
		int version = file.readShortLE();
		rootLocation = file.readIntLE();
		freeLocation = file.readIntLE();
		entrySize = file.readShortLE();
		keyLength = file.readShortLE();
		int decimalDigits = file.readShortLE();
		maxKeys = file.readShortLE();
		int halfFull = file.readShortLE();
		// The key expression is read as a fixed 256-byte field, trailing zero bytes included.
		byte[] keyExpr = new byte[256];
		file.read(keyExpr);
		keyExpression = new String(keyExpr);
		// Determine block size
		blockSize = 2048;
		// The root node is loaded once and kept; getRootNode returns this same instance.
		rootNode = new IndexNode(file, rootLocation, blockSize, keyLength);
		rootNode.load();
		if (debugLevel > 0) System.out.println(this);
		if (debugLevel > 2) dumpIndex();
	}

	private void writeHeader(int keyLen, String keyExpress) throws IOException {
			// Determine block size and write out skeleton header
		blockSize = 2048;
		// Each entry takes keyLen+10 of the 2040 bytes left after an 8-byte node header; e.g. the
		// default key length 20 gives 68 keys, entry size 28 and a half-full mark of 34.
		maxKeys = (blockSize-8) / (keyLen+10);
		keyLength = keyLen;
		entrySize = keyLen+8;
		// The root occupies the first block after the header, and the free list starts empty.
		rootLocation = blockSize; freeLocation = 0;
		file.seek(0);
		file.writeShortLE(7); // signature
		file.writeShortLE(1);
		file.writeIntLE(rootLocation);
		file.writeIntLE(freeLocation); // free list
		file.writeShortLE(entrySize); // Entry size
		file.writeShortLE(keyLength); // Key size
		file.writeShortLE(0);
		file.writeShortLE(maxKeys); // Max keys
		file.writeShortLE(maxKeys/2);
		byte[] keyExpr = keyExpress.getBytes();
		file.write(keyExpr, 0, keyExpr.length);
		file.write(0);
		rootNode = new IndexNode(file, rootLocation, blockSize, keyLength);
		rootNode.setType(3); // leaf
		rootNode.store();
	}

	/**
	 * Returns a new node read from disk on each call, never a cached one.
	 */
	public final synchronized IndexNode getNode(int loc) throws IOException {
		IndexNode n = new IndexNode(file, loc, blockSize, keyLength);
		n.load();
		return n;
	}

	public final IndexNode getRootNode() throws IOException { return rootNode; }

	public final int getKeyLength() { return keyLength; }

	private void dumpIndex() throws IOException {
		System.out.println("=== Index dump ===");
		dumpNode(rootNode, 0);
	}

	// Node type 3 is a leaf, 2 an inner node
	private void dumpNode(IndexNode n, int level) throws IOException {
		for(int i = 0; i < level; i++) System.out.print("  ");
		if(n.getType() == 3)
			System.out.println("Leaf at " + n.getLocation());
		else
			System.out.println("Node at " + n.getLocation());
		Enumeration e = n.enumerateRecords();
		while (e.hasMoreElements()) {
			RecordBuffer rb = (RecordBuffer)e.nextElement();
			// Inner nodes print in order: each entry's child subtree before its key, then the
			// rightmost child after all keys.
			if (n.getType() == 2) {
				dumpNode(getNode(rb.recno), level+1);
			}
			for(int i = 0; i < level; i++) System.out.print("  ");
			System.out.println("Key " + new String(rb.data) + " loc " + rb.recno);
		}
		if (n.getType() == 2) {
			for(int i = 0; i < level; i++) System.out.print("  ");
			System.out.println("Rightnode loc " + n.rightLocation());
			dumpNode(getNode(n.rightLocation()), level+1);
		}
	}

	public final String toString() {
		return "JIndexFile[rootnode="+rootLocation+
			",keylen="+keyLength+
			",maxkeys="+maxKeys+
			",blockSize="+blockSize +
			",freenode="+freeLocation+
			",keyExpr="+keyExpression+
		"]";
	}

}
