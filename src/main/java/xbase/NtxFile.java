/*
 * Opens an existing NTX-style index and loads its root node. The header supplies root position,
 * free node, key length and key capacity, and each NtxNode made by openNode uses the key length
 * and capacity to lay out its buffer. The public constructor always passes mode 1, so the file is
 * opened read-only.
 */
package xbase;

import java.io.File;
import java.io.IOException;

public final class NtxFile implements Index {
	private int rootLocation, freeNode, keyLength, maxKeys;
	private CachedRandomAccessFile file;
	private int blockSize;
	private String keyExpression;
	NtxNode rootNode;
	private int[] cipherKey;

	public NtxFile(String name, int[] key) throws IOException {
		this(name, key, 1);
	}

	// openMode 3 creates or truncates, 2 opens for update, anything else read-only
	private NtxFile(String name, int[] key, int openMode) throws IOException {
		if (key != null) {
			cipherKey = new int[key.length];
			System.arraycopy(key, 0, cipherKey, 0, key.length);
		}
		String mode = "r";
		File f;
		if (openMode == 3) {
			if ((f = new File(name)).exists()) {
				if (! f.isFile())
					throw new IOException("Not a file");
				f.delete();
			}
			mode = "rw";
		} else 
			if (openMode == 2)
				mode = "rw";
		// The .NTE name is tried first with cipherKey, possibly null, set on it; if opening fails,
		// the plain .NTX file is used.
		try {
			file = new CachedRandomAccessFile(name+".NTE", mode);
			file.setKey(cipherKey);
		} catch (IOException e) {
			file = new CachedRandomAccessFile(name+".NTX", mode);
		}
		readHeader();
	}

	private void readHeader() throws IOException {
		int signature = file.readShortLE();
		int version = file.readShortLE();
		rootLocation = file.readIntLE();
		freeNode = file.readIntLE();
		int itemSize = file.readShortLE();
		keyLength = file.readShortLE();
		int decimalDigits = file.readShortLE();
		maxKeys = file.readShortLE();
		int halfFull = file.readShortLE();
		byte[] keyExpr = new byte[256];
		file.read(keyExpr);
		keyExpression = new String(keyExpr);
		// Determine block size
		blockSize = 2+((maxKeys+1)*2) // key offsets
			+ maxKeys*(keyLength+8) // maxKeys keys
			+ 4;
		blockSize = 512*((blockSize+511)/512); // rounded up to a multiple of 512
		rootNode = new NtxNode(file, rootLocation, maxKeys, keyLength);
		rootNode.load();
	}

	public final synchronized NtxNode openNode(int loc) throws IOException {
		NtxNode n = new NtxNode(file, loc, maxKeys, keyLength);
		n.load();
		return n;
	}

	public final NtxNode getRootNode() throws IOException { return rootNode; }

	public final int getKeyLength() { return keyLength; }

	public final String toString() {
		return "NTXFile[rootnode="+rootLocation+
			",keylen="+keyLength+
			",maxkeys="+maxKeys+
			",blockSize="+blockSize +
			",freenode="+freeNode+
			",keyExpr="+keyExpression+
		"]";
	}

}
