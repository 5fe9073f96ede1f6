/*
 * Holds one fixed-size block of an index file in memory and decodes it in place. The block starts
 * with a 7-byte header: a type byte, a little-endian used size and a little-endian right-link
 * location. Entries follow, each made of one length byte, that many compressed key bytes and a
 * 4-byte little-endian child location or record number. Each key may borrow a prefix from the key
 * before it, so searches decompress entries front to back, carrying the previous key along. load
 * and store move the whole block to and from its file location, and JNodeLocations walks the child
 * locations stored in the same bytes.
 */
package xbase;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A node of a Xbase index file.
 */
public final class IndexNode {
  /**
   * The raw block; every getter decodes straight from it, so changes reach the file only when
   * store is called.
   */
  byte[] data;
  private int location;
  private CachedRandomAccessFile file;
  /**
   * Length of every decompressed key; findKeyOffset and findChildOffset reject a key that
   * decompresses to any other length.
   */
  int keyLength;
  private static int debugLevel = 0;

  /**
   * Construct a new node.
   */
  public IndexNode(CachedRandomAccessFile file, int location, int datalen, int keyLength) {
    this.file = file;
    this.location = location;
    this.keyLength = keyLength;
    data = new byte[datalen];
    // A used size of 7 covers only the header, so a new node has no entries and isEmpty is true;
    // the type byte stays 0 until setType is called.
    writeShort(data,1,7);
  }

  public final void setType(int type) {
    data[0] = (byte)type;
  }

  public final int getType() {
    return data[0]&0xff;
  }

  public final int getLocation() {
    return location;
  }

  public final synchronized void load() throws IOException {
    file.seek(location);
    file.read(data);
  }

  public final void store() throws IOException {
    file.seek(location);
    file.write(data);
  }

  int usedSize() {
    return readShort(data,1);
  }

  /**
   * Get the location of the node to the right
   */
  public final int rightLocation() {
    // The four little-endian bytes right after the used size.
    return readBackwardsInt(data,3);
  }

  public final boolean isEmpty() {
    return usedSize() <= 7;
  }

  /**
   * Find the first node's location.
   */
  public final int getFirstChild() {
    // The first child location is the 4-byte value that follows the first key.
    return readBackwardsInt(data,7+(data[7]&0xff)+1);
  }

  /**
   * Scan for the key to find its location offset. Stop when a key
   * is matched or if no matching key is found. Leaf nodes must have
   * an exact match.
   */
  public final int findKeyOffset(byte[] k, boolean leaf) {
    int off = 7;
    int used = usedSize();
    byte[] last = new byte[keyLength];
    byte[] current = new byte[keyLength];
    // Stays -1 on a parent whose first key is already greater than k, so a key below every entry
    // gets no match.
    int matchOff = -1;
    while (off < used) {
      int keyLen = data[off++]&0xff;
      if (decompressKey(data,off,keyLen,current,last) != keyLength) throw new IllegalArgumentException("Bad key length");
      off += keyLen;
      // on a leaf we need to match the key exactly
      int cmp = compareKeys(k,current);
      if (leaf) {
        if (cmp == 0) {
          // off has moved past the length byte and the key, so this points back at the length
          // byte.
          return off-keyLen-1;
        }
      }
      // on a parent, find index of the key closest but less
      // than the key
      else {
        // Keys are sorted, so the first larger key ends the scan; with keys B, D, F and k = E, D's
        // offset is returned when F is seen.
        if (cmp < 0) return matchOff;
        else matchOff = off-keyLen-1;
      }
      // The next key may share a prefix with this one, so it is kept for decompressKey.
      System.arraycopy(current,0,last,0,keyLength);
      // Skips the 4-byte location or record number that follows each key.
      off += 4;
    }
    if (leaf) return -1;
    else return matchOff;
  }

  /**
   * Scan down a non-leaf node to find the best matching child node.
   * The offset of that child node is returned.
   */
  public final int findChildOffset(byte[] k) {
    int off = 7;
    int used = usedSize();
    byte[] last = new byte[keyLength];
    byte[] current = new byte[keyLength];
    while (off < used) {
      int keyLen = (data[off++]&0xff);
      if (decompressKey(data,off,keyLen,current,last) != keyLength) {
        throw new RuntimeException("Bad key length");
      }
      // Picks the first key not below k: with keys B, D, F, k = C selects D, while k = G runs off
      // the end and yields -1.
      if (compareKeys(k,current) <= 0) {
        // found the approximate key
        return off - 1;
      }
      System.arraycopy(current,0,last,0,keyLength);
      // off is already past the length byte, so this skips the key and its 4-byte location.
      off += keyLen + 4;
    }
    return -1;
  }

  /**
   * Return the child node offset, given the key offset
   */
  public final int getChildAt(int i) {
    // i must be the offset of an entry's length byte, as the find methods return; the location
    // sits right after the key.
    int keyLen = data[i++]&0xff;
    return readBackwardsInt(data,i+keyLen);
  }

  /**
   * Find the offset of the key whose child is at the given node location.
   */
  public final int findLocationOffset(int locptr) {
    // Compares only the stored locations, so no key is decompressed; each entry spans its key plus
    // 5 bytes.
    int off = 7;
    int used = usedSize();
    while (off < used) {
      int keyLen = (data[off])&0xff;
      if (locptr == readBackwardsInt(data,off+keyLen+1)) {
        return off;
      }
      off += keyLen+5;
    }
    // if we are at the end of the node and there is a right link,
    // check it as well
    if (getType() == 2 && locptr == rightLocation()) {
      // An offset equal to the used size stands for the right link rather than an entry, and
      // extractLocation reads it back the same way.
      return used;
    }
    return -1;
  }

  /**
   * Compare an uncompressed key against another uncompressed
   * key.
   * @return negative, zero, positive if k1 is less than, equal to, larger than k2
   */
  private static int compareKeys(byte[] k1, byte[] k2) {
    // Bytes compare unsigned, so 0xe0 sorts after 'a'; only k1's length is walked, so k2 must be
    // at least as long.
    for (int i = 0; i < k1.length; ++i) {
      if (k1[i] != k2[i]) {
        if (debugLevel > 2) System.err.println("comparing: "+new String(k1)+" <-> "+new String(k2)+
        " = "+((k1[i]&0xff)-(k2[i]&0xff)));
        return (k1[i]&0xff)-(k2[i]&0xff);
      }
    }
    if (debugLevel > 2) System.err.println("comparing: "+new String(k1)+" <-> "+new String(k2)+" = 0");
    return 0;
  }

  /**
   * Rebuilds a key from len bytes at src[off] into dest and returns how many bytes it wrote. A
   * leading 0xfe n copies the first n bytes of last, 0xff n adds n blanks, 0xfc n adds n zero
   * bytes, and any other byte is copied as is. Example: with last = ABCDEFGH and src fe 02 58 ff
   * 05, the result is AB, X and five blanks, 8 bytes. A code or count that would read or write
   * past an array throws IllegalArgumentException.
   */
  int decompressKey(byte[] src, int off, int len, byte[] dest, byte[] last) {
    int dOff = 0;
    int sOff = off;
    int end = off+len;
    if (off < 0 || len < 0 || end > src.length) {
      throw new IllegalArgumentException("Bad key length");
    }
    // A prefix marker counts only as the first byte of a key.
    if (sOff < end && src[sOff] == (byte)0xfe) {
      if (sOff+1 >= end) throw new IllegalArgumentException("Bad key length");
      int prefixLen = src[++sOff]&0xff;
      ++sOff;
      if (prefixLen > dest.length || prefixLen > last.length) {
        throw new IllegalArgumentException("Bad key length");
      }
      System.arraycopy(last,0,dest,0,prefixLen);
      dOff += prefixLen;
    }
    while (sOff < end) {
      if (src[sOff] == (byte)0xff) {
        if (sOff+1 >= end) throw new IllegalArgumentException("Bad key length");
        int cnt = src[++sOff]&0xff;
        if (cnt > dest.length-dOff) throw new IllegalArgumentException("Bad key length");
        for (int i = 0; i < cnt; ++i) dest[dOff++] = (byte)' ';
        sOff++;
      }
      else if (src[sOff] == (byte)0xfc) {
        if (sOff+1 >= end) throw new IllegalArgumentException("Bad key length");
        int cnt = src[++sOff]&0xff;
        if (cnt > dest.length-dOff) throw new IllegalArgumentException("Bad key length");
        for (int i = 0; i < cnt; ++i) dest[dOff++] = (byte)0;
        sOff++;
      }
      else {
        if (dOff >= dest.length) throw new IllegalArgumentException("Bad key length");
        dest[dOff++] = src[sOff++];
      }
    }
    if (debugLevel > 2) System.err.println("uncompress: "+describeKey(src,off,len)+" -> "+new String(dest));
    return dOff;
  }

  /**
   * Debug text for a compressed key, showing blank runs as <bN> and prefixes as <dN>.
   */
  private static String describeKey(byte[] key, int off, int len) {
    StringBuffer b = new StringBuffer();
    int limit = off+len;
    for (int i = off; i < limit; ++i) {
      if (key[i] == (byte)0xff) {
        b.append("<b"+(key[++i]&0xff)+">");
      }
      else if (key[i] == (byte)0xfe) {
        b.append("<d"+(key[++i]&0xff)+">");
      }
      else {
        b.append((char)key[i]);
      }
    }
    return b.toString();
  }

  /**
   * Little-endian, low byte first; the used size at offset 1 is read this way.
   */
  private static short readShort(byte[] data, int off) {
    return (short)(((data[off+1]&0xff)<<8) + ((data[off]&0xff) << 0));
  }

  /**
   * Little-endian: bytes 01 02 00 00 give 513.
   */
  public static int readBackwardsInt(byte[] data, int off) {
    int ret = ((data[off]&0xff) << 0) + ((data[off+1]&0xff) << 8) +
    ((data[off+2]&0xff) << 16) + ((data[off+3]&0xff) << 24);
    if (debugLevel > 2) System.err.println("getBackwardsInt: offset "+off+" value "+ret);
    return ret;
  }

  /**
   * Stores val low byte first, the layout readShort expects.
   */
  private static void writeShort(byte[] data, int off, int val) {
    data[off++] = (byte)(val>>0);
    data[off] = (byte)(val>>8);
  }

  /**
   * Use a RecordEnumeration to enumerate the keys and record numbers
   * stored in this node.
   */
  public final Enumeration enumerateRecords() {
    // Each element is a RecordBuffer whose key is decompressed against the key before it.
    return new RecordEnumeration(this);
  }

  /**
   * Iterate over the child node locations of this node.
   */
  public final JNodeLocations nodeLocations() {
    return new JNodeLocations();
  }

  /**
   * A cursor over child locations with two modes: it first steps through the bytes by offset, and
   * after loadLocations, which last and previous trigger, it steps through a copied array by index
   * and leaves offset unchanged. Every method returns -1 when the node holds no entries.
   */
  final class JNodeLocations {
    int offset = 7;
    int index = -1;
    int[] locations;

    public final int first() {
      if (usedSize() == 7) return -1;
      if (locations != null) {
        index = 0;
        return locations[index];
      }
      offset = 7;
      return extractLocation();
    }

    public final int next() {
      if (usedSize() == 7) return -1;
      if (locations != null) {
        if (index < locations.length-1) return locations[++index];
        else return -1;
      }
      // On a parent the step may land on the used size, where extractLocation yields the right
      // link, so the right link comes after the last key's child.
      if (getType() == 2) {
        if (offset >= usedSize()) return -1;
        int keyLen = data[offset]&0xff;
        offset += keyLen+5;
        return extractLocation();
      }
      else {
        // Other node types have no right link, so the step is taken only when another entry
        // follows.
        int keyLen = data[offset]&0xff;
        if (offset+keyLen+5 < usedSize()) {
          offset += keyLen+5;
          return extractLocation();
        }
        else return -1;
      }
    }

    private int extractLocation() {
      if (debugLevel > 2) System.err.println(
        "JNode.extractLocation: node loc "+location+" offset "+offset);
      // An offset at or past the used size stands for the right link.
      if (offset >= usedSize()) return rightLocation();
      else return getChildAt(offset);
    }

    public final int last() {
      if (usedSize() == 7) return -1;
      if (locations != null) {
        index = locations.length-1;
        return locations[index];
      }
      if (getType() == 2) {
        // The right link is a parent's last location, so no array is needed.
        offset = usedSize();
        return rightLocation();
      }
      loadLocations();
      index = locations.length-1;
      return locations[index];
    }

    public final int previous() {
      if (usedSize() == 7) return -1;
      if (locations != null) {
        if (index > 0) return locations[--index];
        else return -1;
      }
      // the locations must be loaded to find the current position
      loadLocations();
      int currentLocation = extractLocation();
      if (debugLevel > 0) System.err.println(
        "JNodeLocations.previous: searching for location "+currentLocation+" for offset "+offset);
      for (index = 0; index < locations.length; ++index) {
        if (locations[index] == currentLocation) {
          if (debugLevel > 0) System.err.println(
            "JNodeLocations.previous: found current "+currentLocation+" at offset "+index);
          break;
        }
      }
      if (index > 0) return locations[--index];
      else return -1;
    }

    public final int current() {
      if (usedSize() == 7) return -1;
      if (locations != null) {
        return locations[index];
      }
      else return extractLocation();
    }

    private void loadLocations() {
      // Two passes: the first counts the entries, plus the right link on a parent, and the second
      // fills the array in entry order.
      int count = 0;
      int off = 7;
      int usedSize = usedSize();
      while (off < usedSize) {
        int keyLen = data[off]&0xff;
        off += keyLen+5;
        count++;
      }
      if (getType() == 2) ++count;
      locations = new int[count];
      off = 7;
      int i = 0;
      while (off < usedSize) {
        int klen = data[off++]&0xff;
        off += klen;
        locations[i] = readBackwardsInt(data,off);
        off += 4;
        i++;
      }
      if (getType() == 2) {
        locations[i] = rightLocation();
      }
      if (debugLevel > 0) System.err.println(
           "loadLocations: node "+getLocation()+" size "+locations.length);
    }

    @Override
    public final String toString() {
      return "JNodeLocations[offset="+offset+",idx="+index+
      ",locations-len="+(locations == null ? -1 : locations.length)+"]";
    }

    /**
     * Moves offset to the entry holding location; in array mode, index also moves to the first
     * equal slot. A location the node does not hold throws IllegalArgumentException.
     */
    public final void seek(int location) {
      int off;
      if ((off = findLocationOffset(location)) == -1) {
        throw new IllegalArgumentException("Invalid index location "+location+" in block "+getLocation());
      }
      offset = off;
      if (locations != null) {
        for (index = 0; index < locations.length; ++index) {
          if (locations[index] == location) {
            return;
          }
        }
      }
    }
  }


  /**
   * For debugging only.
   */
  @Override
  public final String toString() {
    StringBuffer b = new StringBuffer();
    b.append("JNode[");
    if (getType() == 1) {
      b.append("free");
    }
    else {
      if (getType() == 3) b.append("leaf");
      else b.append("parent");
      b.append(",loc="+location);
      b.append(",used="+usedSize());
      int off = 7;
      int usedSize = usedSize();
      byte[] key = new byte[keyLength];
      byte[] last = new byte[keyLength];
      int keyNum = 0;
      while (off < usedSize) {
        int keyLen = (data[off])&0xff;
        decompressKey(data,off+1,keyLen,key,last);
        b.append(",k"+keyNum+":");
        int pos = off+1;
        // Prefix bytes taken from the previous key appear in parentheses, runs appear as [n_] for
        // blanks or [n0] for zero bytes, and each entry ends with =location.
        if (data[pos] == (byte)0xfe) {
          int prefix = data[++pos]&0xff;
          b.append('(');
          b.append(new String(key,0,prefix));
          b.append(')');
          ++pos;
        }
        while (pos < off+1+keyLen) {
          if ((data[pos]&0xff) == 0xff) {
            b.append('[');
            b.append(data[++pos]&0xff);
            b.append("_]");
          }
          else if ((data[pos]&0xff) == 0xfc) {
            b.append('[');
            b.append(data[++pos]&0xff);
            b.append("0]");
          }
          else {
            b.append((char)data[pos]);
          }
          ++pos;
        }
        b.append("="+readBackwardsInt(data,off+1+keyLen));
        if (debugLevel > 0) b.append("/len="+ keyLen);
        if (debugLevel > 0) b.append("/off="+ off);
        System.arraycopy(key,0,last,0,keyLength);
        off += keyLen+5;
        ++keyNum;
      }
      if (getType() == 2) b.append(",rightloc="+rightLocation());
    }
    b.append("]");
    return b.toString();
  }

}
