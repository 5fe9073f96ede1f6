package xbase;

/**
 * An index key together with its record number.
 */
public final class RecordBuffer {
  int recno;
  byte[] data;
  public RecordBuffer(int length) {
    // data holds the expanded key; recno is the 4-byte value stored after it.
    data = new byte[length];
  }
}
