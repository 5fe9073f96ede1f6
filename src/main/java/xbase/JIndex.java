package xbase;

import java.io.IOException;

public final class JIndex extends XbaseIndex {
   private JIndexFile indexTree;
   private IndexNode rootNode;
   private IndexNode[] nodeStack;
   private IndexNode.JNodeLocations[] iteratorStack;
   private int depth;

   /**
    * Create an index cursor over the given index tree.
    */
   public JIndex(IndexSet file, JIndexFile tree, KeyEvaluator keyDef, String keyName)
   throws IOException {
      // The index file is passed up as the owning XbaseFile, whose getFile() registerIndex later
      // checks.
      super(file, keyDef, keyName);
      indexTree = tree;

      rootNode = indexTree.getRootNode();

      // The two stacks are parallel and indexed by depth, with slot 0 for the root, so the tree
      // can be at most 20 levels deep.
      nodeStack = new IndexNode[20];
      iteratorStack = new IndexNode.JNodeLocations[20];
      depth = 0;

      // The root stays in slot 0 for the cursor's lifetime; seek() starts from nodeStack[0] on
      // every call.
      nodeStack[depth] = rootNode;
      iteratorStack[depth] = rootNode.nodeLocations();

      // Now take us to the first entry.
      seekFirst();
   }

   /**
    * Returns the record number at this index entry.
    */
   public final int getRecordNumber() {
      // Only valid once a seek has left depth at a leaf, where entries hold record numbers; on a
      // branch this would return a node location.
      return iteratorStack[depth].current();
   }

   /**
    * Reposition the cursor to the first entry in the index.
    * Returns -1 if no such element.
    */
   protected final int seekFirst() throws IOException {
      // Resetting depth drops any deeper levels, so the walk restarts from the root.
      depth = 0;
      if (rootNode.isEmpty())
         return -1;

      iteratorStack[0].first();
      // Type 2 is a branch, so descend to the leftmost leaf, which sets depth to the leaf level.
      if (rootNode.getType() == 2)
         seekFarLeft(rootNode.getFirstChild());
      return getRecordNumber();
   }

   /**
    * Reposition the cursor to the next entry in the index.
    * Returns -1 if no such element.
    */
   protected final int seekNext() throws IOException {
      for(;;) {
         if (debugLevel > 1)
            System.err.println("next before: " + iteratorStack[depth]
                               + " in node " + nodeStack[depth]);
         // Leaf exhausted: pop to the parent and advance it; the loop climbs until some level
         // still has an entry.
         int nextLoc = iteratorStack[depth].next();
         if (debugLevel > 1)
            System.err.println("JIndex.next: depth " + depth + " next loc " + nextLoc);

         if (nextLoc == -1) {
            if (depth == 0)
               return -1;

            depth--;
            continue;
         }

         // If we're not at a leaf node yet (type 2 is a branch), head to the far left child.
         if (nodeStack[depth].getType() == 2) {
            seekFarLeft(nextLoc);
            nextLoc = iteratorStack[depth].first();
         }

         return nextLoc;
      }
   }

   /**
    * Reposition the cursor to the previous entry in the index.
    * Returns -1 if no such element.
    */
   protected final int seekPrevious() throws IOException {
      for(;;) {
         // Mirror of seekNext: climb while a level is exhausted, then descend along rightmost
         // entries.
         int prevLoc = iteratorStack[depth].previous();
         if (debugLevel > 1)
            System.err.println("JIndex.previous: depth " + depth + " previous loc " + prevLoc);

         if (prevLoc == -1) {
            if (depth == 0)
               return -1;

            depth--;
            continue;
         }

         // If we're not at a leaf node yet, head to the far right child.
         if (nodeStack[depth].getType() == 2) {
            seekFarRight(prevLoc);
            prevLoc = iteratorStack[depth].last();
         }
         return prevLoc;
      }
   }

   /**
    * Seek to a key in the index and return the internal record number.
    * If no such record, return -1.
    */
   protected final int seek(String key, int keyMode)
   throws IOException {
      if (debugLevel > 0)
         System.err.println("Seek: key " + key + " mode " + keyMode);
      // Pad the key search to full key size.
      byte[] kb = key.getBytes();
      // Keys are space-padded or cut to the index key length, e.g. "AB" with length 4 searches "AB
      // ". getBytes() uses the platform charset.
      int len = indexTree.getKeyLength();

      if (kb.length != len) {
         byte[]kb2 = new byte[len];
         for (int i = 0; i < len; ++i)
            kb2[i] = ' ';

         System.arraycopy(kb, 0, kb2, 0, Math.min(kb.length, len));
         kb = kb2;
      }

      // Seek by traversing the index tree.
      IndexNode node = nodeStack[0];
      depth = 0;

      while (true) {
         if (debugLevel > 1)
            System.err.println("at depth " + depth
                               + " node location " + node.getLocation());

         // If we're on a leaf node (type 3), look for an exact match in it. If none,
         // return -1 and position iterator.
         if (node.getType() == 3) {
            int index;

            // Mode 3 seeks greater, mode 1 lesser, anything else equal.
            if (keyMode == 3) {
               // Mode 3 takes a child offset even on a leaf, so it can land on an entry after the
               // key rather than an exact match.
               index = node.findChildOffset(kb);
            }
            else if (keyMode == 1) {
               index = node.findKeyOffset(kb, false);
            }
            else {
               index = node.findKeyOffset(kb, true);
            }

            if (debugLevel > 0)
               System.err.println("Leaf find at " + index);
            if (index == -1) {
               // No such key. Point the iterators to an appropriate position.
               if (keyMode == 3) {
                  // With no match, parking at the leaf's last entry makes seekNext step into the
                  // next leaf, giving the first greater entry.
                  iteratorStack[depth].last();
                  return seekNext();
               }
               else if (keyMode == 1) {
                  // Parking at the first entry makes seekPrevious step back into the previous
                  // leaf.
                  iteratorStack[depth].first();
                  return seekPrevious();
               }

               // Equal mode fails without repositioning, so the iterators may be left partly
               // moved.
               return -1;
            }

            // Set the iterator to this entry.
            int leaf = node.getChildAt(index);
            iteratorStack[depth].seek(leaf);
            return leaf;
         }

         // If we're on a branch node, search for the key in the node and
         // go from there.
         int index = node.findChildOffset(kb);
         if (debugLevel > 0)
            System.err.println("Non-leaf find at " + index);

         // Read that node and continue.
         int nodeLoc;

         // -1 means the key sorts after every key in the branch, so follow its right pointer.
         if (index == -1) {
            nodeLoc = node.rightLocation();
            iteratorStack[depth].last();
         }
         else {
            nodeLoc = node.getChildAt(index);
            iteratorStack[depth].seek(nodeLoc);
         }

         // Each level's iterator is set before descending, so seekNext and seekPrevious can later
         // climb back through it.
         node = loadNode(nodeLoc, ++depth);
      }
   }

   /**
    * Load a node by seeking to it in the file. In open mode 1 a node already
    * on the stack at this location is reused.
    */
   private IndexNode loadNode(int location, int depth)
   throws IOException {
      // In open mode 1 a node already at this depth and location is reused with its old iterator;
      // callers always reposition that iterator after loading.
      if (indexTree.openMode == 1
          && nodeStack[depth] != null
          && nodeStack[depth].getLocation() == location)
         return nodeStack[depth];

      // A fresh node needs a fresh iterator, or the stack slots would refer to different nodes.
      nodeStack[depth] = indexTree.getNode(location);
      iteratorStack[depth] = nodeStack[depth].nodeLocations();
      return nodeStack[depth];
   }

   /**
    * Seek the far-left node from a given node in the index tree. This
    * method will put IndexNode objects in an internal stack for
    * iteration up and down the nodes from the resulting node.
    */
   private IndexNode seekFarLeft(int nodeLoc)
   throws IOException {
      IndexNode node;

      // The do-while always loads at least one level and stops at the first non-branch, leaving
      // depth on that leaf.
      do {
         node = loadNode(nodeLoc, ++depth);
         if (debugLevel > 1)
            System.err.println("farLeft: depth " + depth + " node " + node);

         iteratorStack[depth].first();
         nodeLoc = node.getFirstChild();
      } while(node.getType() == 2);

      return node;
   }

   /**
    * Seek the far-right node from a given node in the index tree. This
    * method will put IndexNode objects in an internal stack for
    * iteration up and down the nodes from the resulting node.
    */
   private IndexNode seekFarRight(int nodeLoc)
   throws IOException {
      IndexNode node;

      do {
         node = loadNode(nodeLoc, ++depth);
         iteratorStack[depth].last();
         // Rightmost descent follows rightLocation, not the last child entry.
         nodeLoc = node.rightLocation();
      } while(node.getType() == 2);

      return node;
   }
}
