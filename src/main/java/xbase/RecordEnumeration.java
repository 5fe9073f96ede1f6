package xbase;

import java.util.Enumeration;

/**
 * An enumeration for iterating over the keys and record numbers in an index node.
 */
final class RecordEnumeration implements Enumeration {
  int position;
  byte[] buffer;
  private final IndexNode node;

  RecordEnumeration(IndexNode n) {
    this.node = n;
    position = 7; // skip 7 byte header
    // Holds the previous expanded key, because a 0xfe entry copies its leading bytes from it.
    buffer = new byte[n.keyLength];
  }

  public final boolean hasMoreElements() {
    return position < node.usedSize();
  }

  public final Object nextElement() {
    RecordBuffer r = new RecordBuffer(node.keyLength);
    // An entry is a length byte, the compressed key and a 4-byte record number.
    int keyLen = node.data[position++]&0xff;
    node.decompressKey(node.data,position,keyLen,r.data,buffer);
    position += keyLen;
    r.recno = IndexNode.readBackwardsInt(node.data,position);
    position += 4;
    // Saved after each element so the next key's prefix resolves.
    System.arraycopy(r.data,0,buffer,0,node.keyLength);
    return r;
  }
}
