package xbase;

import java.io.IOException;

/**
 * A BTree view into an NTX index for a dataset.
 */
public final class BTreeCursor extends XbaseIndex {
  // The index file
  NtxFile ntxFile;
  // The root node
  NtxNode rootPage;
  // The record pointers are determined by the path through
  // the tree that led to the current key
  NtxNode[] pageStack;    // cursor positions by level
  int[] indexStack;       // array indices by level
  int depth;              // the current level
  int keyLength;

  public BTreeCursor(XbaseFile file, NtxFile ndxFile,
                     KeyEvaluator key, String tag) throws IOException {
    super(file,key,tag);
    this.ntxFile = ndxFile;
    this.keyLength = ndxFile.getKeyLength();
    rootPage = ndxFile.getRootNode();
    // Both stacks hold 20 levels, so a path deeper than 20 pages throws
    // ArrayIndexOutOfBoundsException.
    pageStack = new NtxNode[20];
    indexStack = new int[20];
    depth = 0;
    pageStack[depth] = rootPage;
    // Leaves the cursor on the first key; on an empty root it stays at depth 0 and returns -1.
    seekFirst();
  }

  @Override
  public final int getRecordNumber() {
    return pageStack[depth].getRecordNumber(indexStack[depth]);
  }

  // Find a page at a specific level, opening the file if necessary
  private NtxNode loadPage(int location, int level) throws IOException {
    // Reusing the cached page keeps its saved index; loading a different page resets that level's
    // index to 0.
    if (pageStack[level] != null && pageStack[level].getLocation() == location) {
      return pageStack[level];
    }
    pageStack[level] = ntxFile.openNode(location);
    indexStack[level] = 0;
    return pageStack[level];
  }

  // Get the left-most terminal page descendant of a node
  private NtxNode descendLeft(int location) throws IOException {
    NtxNode page = null;
    do {
      // Each loaded page sits one level below the current one, so depth is raised before loading.
      page = loadPage(location,++depth);
      indexStack[depth] = 0;
    } while ((location = page.getLeftChild(0)) != 0);
    return page;
  }

  // Get the right-most terminal page descendant of a node
  private NtxNode descendRight(int location) throws IOException {
    NtxNode page = null;
    do {
      page = loadPage(location,++depth);
      indexStack[depth] = page.getKeyCount();
    } while ((location = page.getRightNode()) != 0);
    // Ends on the last key of the rightmost page; with 5 keys the index is 4.
    indexStack[depth] = page.getKeyCount()-1;
    return page;
  }

  @Override
  protected final int seekFirst() throws IOException {
    depth = 0;
    if (rootPage.getKeyCount() == 0) {
      return -1;
    }
    indexStack[0] = 0;
    if (rootPage.getLeftChild(0) != 0) {
      descendLeft(rootPage.getLeftChild(0));
    }
    return getRecordNumber();
  }

  @Override
  protected final int seekNext() throws IOException {
    // An index equal to the key count means the cursor has stepped past the page's last key.
    int index = ++indexStack[depth];
    if (debugLevel > 1) System.err.println("next: depth="+depth+" index="+index);
    NtxNode page = pageStack[depth];
    if (index < page.getKeyCount()) {
      // A key with a left child is not next; the smallest key of that subtree comes before it.
      if (page.getLeftChild(index) != 0) {
        descendLeft(page.getLeftChild(index));
      }
      return getRecordNumber();
    }
    else if (page.getRightNode() != 0) {
      // Past the last key, the subtree behind the right link holds the following keys.
      descendLeft(page.getRightNode());
      return getRecordNumber();
    } else {
      // reached end of this page, go up until we get to a page from
      // which we came from the left
      while (index >= page.getKeyCount()) {
        if (depth == 0) {
          return -1;
        }
        --depth;
        index = indexStack[depth];
        page = pageStack[depth];
      }
      return getRecordNumber();
    }
  }

  @Override
  protected final int seekPrevious() throws IOException {
    int index = indexStack[depth];
    NtxNode page = pageStack[depth];
    // The subtree left of the current key holds its predecessors; the largest of them is the
    // rightmost key there.
    if (index >= 0 && page.getLeftChild(index) != 0) {
      descendRight(page.getLeftChild(index));
      return getRecordNumber();
    } else {
      // At index 0 no earlier key is left in this page, so climb until one is.
      while (index <= 0) {
        if (depth == 0) {
          return -1;
        }
        --depth;
        index = indexStack[depth];
      }
      --indexStack[depth];
      return getRecordNumber();
    }
  }

  /**
   * Move the cursor until the key matching the given key has
   * been found.
   *
   * @param relation 1, 2 or 3; decides the result when there is no exact match
   * @return the record number matching the key, if any
   */
  @Override
  public final int seek(String key, int relation) throws IOException {
    NtxNode page = pageStack[0];
    depth = 0;

    String indexKey = null;
    // The search key is padded with spaces or truncated to the index key length so equals and
    // compareTo line up; with key length 10, "ABC" gets 7 spaces.
    if (key.length() == keyLength) {
      indexKey = key;
    }
    else if (key.length() > keyLength) {
      indexKey = key.substring(0,keyLength);
    }
    else {
      indexKey = key +
      "                                                                                                                   "
      .substring(0,keyLength-key.length());
    }
    if (debugLevel > 0) System.err.println("seek: for "+indexKey+"");
    outer:
    while (true) {
      if (debugLevel > 1) System.err.println("at depth "+depth+
          " keys in block "+page.getKeyCount()+" node location "+page.getLocation());
      for (int idx = 0; idx < page.getKeyCount(); ++ idx) {
        String curKey = page.getKey(idx);
        if (debugLevel > 1) System.err.println("seek: comparing to key "+idx+": "+
            curKey+" recno "+page.getRecordNumber(idx));
        if (curKey.equals(indexKey)) {
          indexStack[depth] = idx;
          if (debugLevel > 0) System.err.println("seek: match found");
          return getRecordNumber();
        }
        else if (curKey.compareTo(indexKey) > 0) {
          if (debugLevel > 1) System.err.println("seek: past, next="+page.getLeftChild(idx));
          // Record where the descent happened, so seekNext and seekPrevious can resume from this
          // path.
          indexStack[depth] = idx;
          // No child and no exact match: relation 2 fails, 3 returns the next larger key, 1 steps
          // back to the previous key.
          if (page.getLeftChild(idx) == 0) {
            if (relation == 2) return -1;
            else if (relation == 3) return getRecordNumber();
            else if (relation == 1) return seekPrevious();
            return -1;
          }
          page = loadPage(page.getLeftChild(idx),++depth);
          continue outer; // continue at next level
        }
      }
      // at the far right, but not past or at the location's key;
      // go to the right, if possible
      if (page.getRightNode() != 0) {
        if (debugLevel > 1) System.err.println("seek: right node "+
            page.getRightNode());
        // An index equal to the key count marks the right-link descent that seekNext relies on
        // when climbing.
        indexStack[depth] = page.getKeyCount();
        page = loadPage(page.getRightNode(),++depth);
      }
      else break;
    }
    if (debugLevel > 1) System.err.println("seek: at bottom");
    // The search key is above every key on the path; relation 1 takes the last key of the bottom
    // page, relation 3 steps past it.
    if (relation == 1 || relation == 3) {
      indexStack[depth] = page.getKeyCount()-1;
      if (relation == 1) return getRecordNumber();
      else return seekNext();
    }
    // it's not there
    return -1;
  }
}
