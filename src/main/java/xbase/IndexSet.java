/*
 * Hands out index cursors by name for a dataset, reusing an open one or building one from the
 * matching tag.
 */
package xbase;

import java.io.IOException;

/**
 * A set of indexes which are associated with a dataset.
 */
public abstract class IndexSet extends XbaseFile {
  public IndexSet(String name, int[] fieldSizes, int mode)
  throws IOException {
    super(name,fieldSizes,mode,new CompressedDbfFile(fieldSizes));
  }

  public final synchronized XbaseIndex openIndex(String indexName) throws IOException {
    for (int i = 0; i < openIndexes.size(); ++i) {
      XbaseIndex c = (XbaseIndex)openIndexes.elementAt(i);
      if (c.getKeyName().equals(indexName)) {
        // The caller takes this entry over, and it is no longer in openIndexes.
        openIndexes.removeElementAt(i);
        return c;
      }
    }
    // if it is not currently open, then open it
    for (int i = 0; i < indexEntries.size(); ++i) {
      IndexTag tag = (IndexTag)indexEntries.elementAt(i);
      if (tag.tagName.equals(indexName)) {
        // The index file is created once per tag and shared by every later cursor for that tag.
        if (tag.getIndex() == null) {
          tag.index = new JIndexFile(tag.fileName,fieldSizes,mode);
        }
        XbaseIndex ndx = new JIndex(this,(JIndexFile)tag.getIndex(),tag.keyEvaluator,indexName);
        return ndx;
      }
    }
    // Neither an open index nor a tag has this name.
    throw new IllegalArgumentException("bad key:"+indexName);
  }
}
