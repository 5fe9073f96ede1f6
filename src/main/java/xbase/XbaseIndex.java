package xbase;

import java.io.IOException;

public abstract class XbaseIndex {
   private XbaseFile file;
   private KeyEvaluator keyDef;
   private String keyName;
   protected int debugLevel;

   public XbaseIndex(XbaseFile file, KeyEvaluator keyDef, String keyName) {
      this.file = file;
      this.keyDef = keyDef;
      this.keyName = keyName;
      debugLevel = 0;
   }

   /**
    * Returns the record number at this index entry.
    */
   public abstract int getRecordNumber();

   /**
    * Reposition the cursor to the first entry in the index.
    * Returns -1 if no such element.
    */
   protected abstract int seekFirst() throws IOException;

   /**
    * Reposition the cursor to the next entry in the index.
    * Returns -1 if no such element.
    */
   protected abstract int seekNext() throws IOException;

   /**
    * Reposition the cursor to the previous entry in the index.
    * Returns -1 if no such element.
    */
   protected abstract int seekPrevious() throws IOException;

   /**
    * Seek to a key in the index and return the internal record number.
    * If no such record, return -1.
    */
   protected abstract int seek(String key, int keyMode) throws IOException;

   /**
    * Seek for the key in the specified record. Read the first record with
    * a matching key.
    */
   public final boolean findKey(AbstractRecord rec) throws IOException {
      // Mode 2 is the equal mode.
      return findKeyWithMode(rec, 2);
   }

   /**
    * Seek for the key in the specified record. Read the first record with
    * the matching key mode (1 lesser, 3 greater, otherwise equal). If greater
    * or lesser, may be off by one entry.
    */
   public final boolean findKeyWithMode(AbstractRecord rec, int keyMode)
   throws IOException {
      // Seek the next record number in the index.
      String key = keyDef.buildKey(rec);
      int next = seek(key, keyMode);

      if (next == -1)
         return false;

      if (!file.readRecord(rec, next))
         return false;

      // A deleted hit is never returned; the fallback depends on the mode.
      if (!rec.deleted)
         return true;

      if (keyMode == 1)
         return readPrevious(rec);

      if (keyMode == 3)
         return readNext(rec);

      // Mode is equal. Look for the next record with an equal key, so we
      // don't return a deleted record.
      if (!readNext(rec))
         return false;

      if (key.equals(keyDef.buildKey(rec)))
         return true;

      return false;
   }

   /**
    * Read the first record from the index.
    */
   public final boolean readFirst(AbstractRecord rec) throws IOException {
      int next = seekFirst();
      if (next == -1)
         return false;

      if (!file.readRecord(rec, next))
         return false;

      if (!rec.deleted)
         return true;

      // A deleted first entry falls through to the next live record.
      return readNext(rec);
   }

   /**
    * Read the next record from the index.
    */
   public final boolean readNext(AbstractRecord rec) throws IOException {
      do {
         int next = seekNext();
         if (debugLevel > 0)
            System.err.println("XbaseIndex: next recno " + String.valueOf(next));

         if (next == -1)
            return false;

         // A failed read ends the scan even if later entries exist.
         if (!file.readRecord(rec, next))
            return false;
      } while (rec.deleted);   // Don't return deleted records.

      return true;
   }

   /**
    * Read the previous record from the index.
    */
   public final boolean readPrevious(AbstractRecord rec) throws IOException {
      do {
         int next = seekPrevious();
         if (next == -1)
            return false;

         if (!file.readRecord(rec, next))
            return false;
      } while(rec.deleted);

      return true;
   }

   /**
    * Get the name of the key in the index.
    */
   public final String getKeyName() {
      return keyName;
   }

   /**
    * Get the file to which this index belongs.
    */
   public final XbaseFile getFile() {
      return file;
   }
}
