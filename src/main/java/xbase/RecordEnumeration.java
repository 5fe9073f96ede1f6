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
    buffer = new byte[IndexNode.getKeyLength(n)];
  }

  public final boolean hasMoreElements() {
    if (position < IndexNode.usedSizeOf(node)) return true;
    else return false;
  }

  public final Object nextElement() {
    RecordBuffer r = new RecordBuffer(IndexNode.getKeyLength(node));
    int keyLen = IndexNode.dataOf(node)[position++]&0xff;
    IndexNode.decompressKeyOf(node,IndexNode.dataOf(node),position,keyLen,r.data,buffer);
    position += keyLen;
    r.recno = IndexNode.readBackwardsInt(IndexNode.dataOf(node),position);
    position += 4;
    System.arraycopy(r.data,0,buffer,0,IndexNode.getKeyLength(node));
    return r;
  }
}
