package xbase;

import java.io.EOFException;
import java.io.IOException;

/**
 * A low-level interface to a dBase file.
 * <p>
 * This class provides a cache mechanism so that blocks from the data file
 * are not repeatedly read or written. It will force a reread of the block
 * if an attempt to read data outside the current block
 * is made.
 */
public final class CachedRandomAccessFile extends java.io.RandomAccessFile {
  /**
   * Holds plaintext of the cached range; a separate write buffer keeps encryption from scrambling
   * it.
   */
  private byte[] readCache = new byte[4096];
  private byte[] writeCache = new byte[4096];
  private byte[] scratch = new byte[8];
  /**
   * cacheOffset is a multiple of 8; cacheLength counts the bytes the file really holds there.
   */
  private long cacheOffset = 0;
  private int cacheLength = 0;
  private int[] cipherKey = null;

  public CachedRandomAccessFile(String name, String mode) throws java.io.IOException {
    super(name, mode);
  }

  /**
   * @param key the 16-byte encryption key for an encrypted dataset
   */
  public final void setKey(int[] key) {
    // Only the first four ints are used, making the 16-byte key; a shorter array throws.
    cipherKey = new int[4];
    cipherKey[0] = key[0];
    cipherKey[1] = key[1];
    cipherKey[2] = key[2];
    cipherKey[3] = key[3];
  }

  /**
   * @return the byte read as an unsigned value, or -1 at the end of the file
   */
  final synchronized public int read() throws java.io.IOException {
    // loadBlock seeks, so the pointer is saved and set one past the byte read.
    long fp = getFilePointer();
    int off = loadBlock(1);
    // An offset at or beyond the cached bytes means end of file.
    if (off >= cacheLength) return -1;
    seek(fp+1);
    return readCache[off]&0xff;
  }

  /**
   * Write a byte to the current file pointer.
   * @param x the byte to write
   */
  final public void write(int x) throws java.io.IOException {
    scratch[0] = (byte)x;
    write(scratch,0,1);
  }

  /**
   * Read bytes into an array from the current file pointer,
   * caching blocks so that disk accesses are minimized.
   * @param a the array to read data into
   * @param offset  not used; the data is stored from the start of
   *                <code>a</code>
   * @param size  the number of bytes to be read
   * @return the number of bytes read, fewer at the end of the file,
   *         or -1 if there are none
   */
  final synchronized public int read(byte[] a, int offset, int size)
  throws java.io.IOException
  {
    long fp = getFilePointer();
    int off = loadBlock(size);
    // Trimmed to the bytes present: cacheLength 100, off 96, size 8 gives count 4.
    int count = Math.min(size, cacheLength-off);
    if (count <= 0) return -1;
    System.arraycopy(readCache,off,a,0,count);
    seek(fp+count);
    return count;
  }

  final synchronized public void write(byte[] a) throws java.io.IOException {
    write(a,0,a.length);
  }

  /**
   * Write to a byte array from the current file pointer.  Update the
   * data cache if necessary so subsequent reads will see fresh data.
   * @param a       the array to write data from
   * @param offset  the offset of <code>a</code> where
   *                writing should begin
   * @param size    the number of bytes to write
   */
  final synchronized public void write(byte[] a, int offset, int size)
  throws java.io.IOException
  {
    long fp = getFilePointer();
    // Loading first keeps the neighbouring bytes of the aligned block, because the whole block is
    // rewritten and re-encrypted.
    int off = loadBlock(size);
    System.arraycopy(a,offset,readCache,off,size);
    // An encrypted file is written in whole 8-byte blocks.
    if (off+size > cacheLength)
      cacheLength = (cipherKey == null) ? off+size : (off+size+7)&~7;
    // Every write flushes at once, so the cache never holds unsaved data and a reload loses
    // nothing. With a key, an end of 13 is rounded to 16, and the three extra bytes are the zeros
    // from loadBlock.
    flushBlock();
    seek(fp+size);
  }

  final synchronized public int read(byte[] a) throws java.io.IOException {
    return read(a,0,a.length);
  }

  // Read at most 4K bytes into a persistent disk block by
  // rounding the read down and up to 8-byte boundaries. Only the bytes
  // that the file holds count as cached; the rest of the block is zeroed.
  private int loadBlock(int size) throws java.io.IOException {
    long fp = getFilePointer();
    // Rounds the start down and the end up to 8 bytes: fp 13 and size 4 give off 8 and next 24, a
    // 16-byte read.
    long off = fp&0x8ffffffffffffff8L;
    long next = (fp+size+7L)&0x8ffffffffffffff8L;

    // A hit needs the whole aligned range cached; otherwise the block is reread from off.
    if (cacheOffset <= off && cacheOffset+cacheLength >= next) {
      return (int)(fp-cacheOffset);
    }

    cacheOffset = off;
    seek(cacheOffset);
    // super.read bypasses the overridden read; it returns -1 at end of file, so the count is
    // clamped to 0.
    int r = super.read(readCache,0,(int)(next-off));
    cacheLength = Math.max(r, 0);
    // Bytes past the end of file are zeroed, so a write that extends the file pads with zeros.
    java.util.Arrays.fill(readCache, cacheLength, (int)(next-off), (byte)0);
    // Decrypts in 8-byte units, passing each unit's file offset; a partial last unit uses the
    // zeroed tail.
    if (cipherKey != null) for (int i=0; i<r; i += 8) {
      TeaCipher.decrypt(cacheOffset+i,cipherKey,readCache,i);
    }
    return (int)(fp-cacheOffset);
  }

  // Write the entire data cache back to disk.
  private void flushBlock() throws java.io.IOException {
    seek(cacheOffset);
    // Encrypts a copy so readCache stays plaintext for later reads.
    System.arraycopy(readCache,0,writeCache,0,cacheLength);
    if (cipherKey != null) for (int i=0; i<cacheLength; i += 8) {
      TeaCipher.encrypt(cacheOffset+i,cipherKey,writeCache,i);
    }
    super.write(writeCache,0,cacheLength);
  }

  /**
   * Reads a signed <code>short</code> integer from this file in little-endian order.
   * This method reads two
   * bytes from the file, starting at the current file pointer.
   * The first byte read is the less significant.
   * If the two bytes read, in order, are
   * <code>b1</code> and <code>b2</code>, where each of the two values is
   * between <code>0</code> and <code>255</code>, inclusive, then the
   * result is equal to:
   * <blockquote><pre>
   *     (short)((b2 &lt;&lt; 8) | b1)
   * </pre></blockquote>
   * This method blocks until the two bytes are read, the end of the
   * stream is detected, or an exception is thrown.
   *
   * @return  the next two bytes of this file, interpreted as a signed
   *          <code>short</code> (cast to an int).
   * @exception  EOFException  if this file reaches the end before reading
   *               two bytes.
   * @exception  IOException   if an I/O error occurs.
   */
  final public short readShortLE() throws java.io.IOException {
    int ch0, ch1;

    // Both reads always run; the OR is negative only if one of them returned -1.
    if (((ch0 = read())|(ch1 = read())) < 0)
      throw new java.io.EOFException("End of file");
    // Bytes 0xFF 0xFF give -1 here but 65535 from readUnsignedShortLE.
    return (short)(((ch1 << 8) + (ch0 << 0)));
  }

  /**
   * Writes a <code>short</code> to the file as two bytes, low byte first.
   * The write starts at
   * the current position of the file pointer.
   *
   * @param      v   a <code>short</code> to be written.
   * @exception  IOException  if an I/O error occurs.
   */
  final public void writeShortLE(int v)
	throws java.io.IOException
  {
    // Only the low 16 bits of v are written.
    scratch[0] = (byte)(v>>0);
    scratch[1] = (byte)(v>>8);
    write(scratch,0,2);
  }

  /**
   * Reads an unsigned <code>short</code> from this file in little-endian order.
   * This method reads
   * two bytes from the file, starting at the current file pointer.
   * The first byte is the less significant.
   * If the two bytes, in order,
   * are <code>b1</code> and <code>b2</code>, where
   * <code>0&nbsp;<=&nbsp;b1, b2&nbsp;<=&nbsp;255</code>,
   * then the result is equal to:
   * <blockquote><pre>
   *     (b2 &lt;&lt; 8) | b1
   * </pre></blockquote>
   * This method blocks until the two bytes are read, the end of the
   * stream is detected, or an exception is thrown.
   *
   * @return     the next two bytes of this file, interpreted as an
   *             unsigned <code>short</code>.
   * @exception  EOFException  if this file reaches the end before reading
   *               two bytes.
   * @exception  IOException   if an I/O error occurs.
   */
  final public int readUnsignedShortLE() throws java.io.IOException {
    int ch0, ch1;

    if (((ch0 = read())|(ch1 = read())) < 0)
      throw new java.io.EOFException("End of file");
    return ((ch1 << 8) + (ch0 << 0));
  }

  /**
   * Reads a signed 32-bit integer from this file in little-endian order.
   * This method reads 4
   * bytes from the file, starting at the current file pointer.
   * The first byte read is the less significant.
   * If the bytes read, in order, are <code>b1</code>,
   * <code>b2</code>, <code>b3</code>, and <code>b4</code>, where
   * <code>0&nbsp;<=&nbsp;b1, b2, b3, b4&nbsp;<=&nbsp;255</code>,
   * then the result is equal to:
   * <p>
   * <code>(b4&nbsp;<<&nbsp;24)</code>&nbsp; <code>|&nbsp;(b3&nbsp;<<&nbsp;16)</code>&nbsp;
   * <code>|&nbsp;(b2&nbsp;<<&nbsp;8)</code>&nbsp; <code>|&nbsp;b1</code>
   * <p>
   * This method blocks until the four bytes are read, the end of the
   * stream is detected, or an exception is thrown.
   *
   * @return     the next four bytes of this file, interpreted as an
   *             <code>int</code> in little-endian order.
   * @exception  EOFException  if this file reaches the end before reading four bytes.
   * @exception  IOException   if an I/O error occurs.
   * @see        java.io.RandomAccessFile#readUnsignedShort()
   */
  final public int readIntLE() throws java.io.IOException {
    int ch0, ch1, ch2, ch3;

    if (((ch0 = read())|(ch1 = read())|(ch2 = read())|(ch3 = read()))<0)
      throw new java.io.EOFException("End of file");
    // The top byte's shift supplies the sign: bytes 0,0,0,0x80 give Integer.MIN_VALUE.
    return ((ch3 << 24) + (ch2 << 16) + (ch1 << 8) + (ch0 << 0));
  }

  /**
   * Writes a <code>int</code> to the file as four bytes in little-endian order.
   * The write starts at
   * the current position of the file pointer.
   *
   * @param      v   an <code>int</code> to be written.
   * @exception  IOException  if an I/O error occurs.
   */
  final public void writeIntLE(int v)
	throws java.io.IOException
  {
    scratch[0] = (byte)(v>>0);
    scratch[1] = (byte)(v>>8);
    scratch[2] = (byte)(v>>16);
    scratch[3] = (byte)(v>>24);
    write(scratch,0,4);
  }

  /**
   * Read a string from the current position of this file, up to a 0 byte,
   * a 0x1a byte or the end of the file.
   * Skip all 0xa bytes, convert all 0x8d bytes to "blank" and all 0xd
   * bytes to "newline".
   *
   * @return the string, empty if there are no up coming bytes.
   */
  public final String readTerminatedString() throws java.io.IOException {
    StringBuffer sb = new StringBuffer();
    int ch = 0;
    while ((ch = read()) != -1 && ch != 0x1a && ch != 0) {
      // Line feeds are dropped and carriage returns become newlines, so CR LF and a bare CR each
      // give one newline.
      if (ch == '\n') continue;
      else if (ch == 0x8d) {
        sb.append(' ');
      }
      else if (ch == '\r') {
        sb.append('\n');
      } else sb.append((char)ch);
    }
    return sb.toString();
  }
}
