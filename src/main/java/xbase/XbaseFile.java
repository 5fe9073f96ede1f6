package xbase;

import java.io.IOException;
import java.util.Vector;

/**
 * Abstract class for processing Xbase-compatible tables and subclassing it for
 * each table layout.
 */
public abstract class XbaseFile {
   protected Vector indexEntries = new Vector(); // Objects of type IndexTag.
   protected DbfFile dbfFile;
   protected int[] fieldSizes;
   protected String fileName;
   protected byte[] recordBuffer;
   protected Vector openIndexes; // Objects of type XbaseIndex.
   protected int mode;

   /**
    * Open an existing file.
    */
   public XbaseFile(String fileName, int[] fieldSizes) throws IOException {
      // Mode 1 opens read-only.
      this(fileName, fieldSizes, 1);
   }

   /**
    * Open or create a file in the specified mode.
    */
   public XbaseFile(String fileName, int[] fieldSizes, int mode) throws IOException {
      this(fileName, fieldSizes, mode, new DbfFile(fieldSizes));
   }

   public XbaseFile(String fileName, int[] fieldSizes, int mode, DbfFile dbfFile) throws IOException {
      this.fieldSizes = fieldSizes;
      this.fileName = fileName;
      this.mode = mode;
      this.dbfFile = dbfFile;

      // Mode 3 creates the file, mode 2 opens it writable, anything else read-only.
      if (mode == 3) {
         // Creation needs the subclass to supply descriptors; the default null makes mode 3 fail
         // with an IOException.
         FieldDescriptor[] fields = getFieldDescriptors();
         if (fields == null)
            throw new IOException("File creation not supported for " + fileName);

         dbfFile.create(fileName, fields);
      }
      else if (mode == 2)
         dbfFile.open(fileName, true);
      else
         dbfFile.open(fileName, false);

      // Record length comes from the opened header, so the buffer can only be sized after open or
      // create.
      recordBuffer = new byte[dbfFile.getRecordLength()];
      openIndexes = new Vector();
   }

   protected final void addIndex(String indexFile, String keyName, KeyEvaluator keyDef)
   throws IOException {
      String separator = System.getProperty("file.separator");
      String fileName;
      // Index files are resolved against the table's directory, searching only the platform
      // separator; with none found, the index name is used as given.
      int x = this.fileName.lastIndexOf(separator);
      if (x == -1)
         fileName = indexFile;
      else {
         StringBuffer sb = new StringBuffer();
         sb.append(this.fileName.substring(0, x+1)).append(indexFile);
         fileName = sb.toString();
      }

      indexEntries.addElement(new IndexTag(fileName, keyName, keyDef));
   }

   /**
    * Open an index.
    */
   public synchronized XbaseIndex openIndex(String keyName) throws IOException {
      for (int i = 0; i < openIndexes.size(); i++) {
         XbaseIndex index = (XbaseIndex)openIndexes.elementAt(i);
         if (index.getKeyName().equals(keyName)) {
            // A cached cursor is removed while in use so two callers never share its position;
            // callers give it back through registerIndex.
            openIndexes.removeElementAt(i);
            return index;
         }
      }

      // Open NTX
      for (int i = 0; i < indexEntries.size(); i++) {
         IndexTag tag = (IndexTag)indexEntries.elementAt(i);
         if (tag.tagName.equals(keyName)) {
            // The NtxFile is opened once per tag and shared by every cursor made for that key.
            if (tag.index == null)
               tag.index = new NtxFile(tag.fileName, fieldSizes);
            return new BTreeCursor(this, (NtxFile)tag.getIndex(),
                                   tag.keyEvaluator, keyName);
         }
      }

      throw new IllegalArgumentException("bad key:" + keyName);
   }

   /**
    * Return an index to the cache of open indexes; at most three are kept.
    */
   public final synchronized void registerIndex(XbaseIndex index) {
      if (index.getFile() != this)
         throw new IllegalArgumentException("Index not from this file");

      // Past three cached cursors, a returned one is simply dropped.
      if (openIndexes.size() < 3)
         openIndexes.addElement(index);
   }

   /**
    * Returns a 0-padded string of the given length. Longer numbers keep
    * their rightmost digits.
    */
   public static String zeroPad(int num, int len) {
      StringBuffer sb = new StringBuffer();

      // zeroPad(7, 3) gives "007"; zeroPad(12345, 3) gives "345".
      sb.append(num);
      if (sb.length() > len)
         return sb.toString().substring(sb.length() - len);

      while (sb.length() < len)
         sb.insert(0, '0');

      return sb.toString();
   }

   /**
    * Pad a string to the field length with spaces. If too long,
    * the string is truncated on the right.
    */
   public static String padString(String s, int len) {
      if (s.length() == len)
         return s;

      if (s.length() > len)
         return s.substring(0, len);

      // padString("ab", 4) gives "ab  ".
      StringBuffer sb = new StringBuffer(s);
      while (sb.length() < len)
         sb.append(' ');

      return sb.toString();
   }

   /**
    * Return the number of records in the table.
    */
   public final int getRecordCount() {
      return dbfFile.getActiveRecordCount();
   }

   /**
    * Read the record at the specified record number into the recordBuffer.
    * If the record is marked for deletion, a flag is set.
    */
   public final synchronized boolean readRecord(AbstractRecord rec, int which)
   throws IOException {
      // recordBuffer is shared by all reads, which is why this method is synchronized.
      if (!dbfFile.readRecord(recordBuffer, which))
         return false;

      parseRecord(recordBuffer, rec);

      // Check for deleted-record flag.
      if (recordBuffer[0] == 0x2a)
         rec.deleted = true;
      else
         rec.deleted = false;

      return true;
   }

   /**
    * Parse a record from the fetched bytes. This routine is implemented by the
    * subclass.
    */
   protected abstract void parseRecord(byte[] record, AbstractRecord rec);

   /**
    * Read a numeric field from a record buffer, parsing binary or ASCII data
    * out of the record bytes.
    */
   protected final int getNumericField(byte[] record, int which) {
      FieldDescriptor fd = dbfFile.getField(which);

      if (fd.type != 'N' && fd.type != 'D' && fd.type != 'B')
         throw new IllegalArgumentException("Field is not numeric");

      int field = fd.offset;
      int length = fd.length;
      int value = 0;

      if (fd.type == 'B') {
         // Binary fields are big-endian; bytes 0x01 0x02 give 258. Beyond four bytes the high
         // bytes shift out.
         while (length-- > 0) {
            value <<= 8;
            value |= (record[field++] & 0xff);
         }
      }
      else {
         int pt = field;

         // Skip leading spaces.
         while (pt < field+length && record[pt] == ' ')
            pt++;

         boolean negative = pt < field+length && record[pt] == '-';
         if (negative)
            pt++;

         // Parse out the number.
         while (pt < field+length && record[pt] >= '0' && record[pt] <= '9')
            value = value * 10 + record[pt++] - '0';

         if (negative)
            value = -value;
      }

      return value;
   }

   /**
    * Read a string field from a record buffer. Memo fields are looked up
    * through the table file; on a read error an empty string is returned.
    */
   protected final String getStringField(byte[] record, int which) {
      FieldDescriptor fd = dbfFile.getField(which);

      switch (fd.type) {
      case 'M':   // Memo field.
         // The raw field bytes, untrimmed, are the memo reference.
         String recNum = new String(record, fd.offset, fd.length);
         try {
            return dbfFile.getMemo(recNum);
         }
         catch (IOException ioErr) {
            // A read error is indistinguishable from an empty memo.
            return "";
         }
      default:
         int endPt = fd.offset+fd.length-1;

         // Trim trailing spaces.
         while (endPt >= fd.offset && record[endPt] == ' ')
            endPt--;

         return new String(record, fd.offset, endPt-fd.offset+1);
      }
   }

   /**
    * Read a boolean field from a record buffer.
    */
   protected final boolean getBooleanField(byte[] record, int which) {
      FieldDescriptor fd = dbfFile.getField(which);

      if (fd.type != 'L')
         throw new IllegalArgumentException("Field is not boolean");

      // Only uppercase 'T' counts as true.
      return (record[fd.offset] == 'T');
   }

   protected FieldDescriptor[] getFieldDescriptors() {
      return null;
   }
}
