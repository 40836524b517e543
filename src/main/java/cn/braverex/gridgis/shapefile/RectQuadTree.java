/*
 * Builds a quadtree of NodeBlock nodes, with this object as the level-0 root, holding EntryRef
 * records of an id and a double box. insertEntry places entries by the same rules as
 * FeatureQuadTree.insertFeature. It works on raw coordinates, computes midlines in double
 * precision and passes nothing to ShapeStore.
 */
package cn.braverex.gridgis.shapefile;

import java.util.Vector;

final class RectQuadTree extends NodeBlock {
   RectQuadTree(double[] rootBounds) {
      super(0, rootBounds);
   }

   /**
    * Lists the subtree in the order southWest, northWest, node, northEast, southEast. A null node
    * adds nothing.
    */
   void collectNodes(NodeBlock node, Vector result) {
      if (node != null) {
         this.collectNodes(node.southWest, result);
         this.collectNodes(node.northWest, result);
         result.add(node);
         this.collectNodes(node.northEast, result);
         this.collectNodes(node.southEast, result);
      }

   }

   /**
    * Returns false only when the box does not fit inside the node's bounds, edges included. A leaf
    * holds up to 20 entries. A full leaf below level 8 is split, while a full leaf at level 8 or
    * deeper just grows.
    */
   public boolean insertEntry(NodeBlock node, int id, double xMin, double yMin, double xMax, double yMax) {
      double[] nodeBounds = node.getBounds();
      double[] box = new double[]{xMin, yMin, xMax, yMax};
      if (nodeBounds[0] <= box[0] && box[2] <= nodeBounds[2] && nodeBounds[1] <= box[1] && box[3] <= nodeBounds[3]) {
         if (node.getSouthWest() == null && node.getEntries().size() < 20) {
            node.getEntries().add(new EntryRef(this, id, box));
            return true;
         } else {
            // The new entry is appended to the old Vector before subdivide, so the loop spreads
            // out all entries: for example, 21 from a leaf holding exactly 20.
            if (node.getSouthWest() == null && node.getEntries().size() >= 20 && node.getLevel() < 8) {
               Vector oldEntries = node.entries;
               oldEntries.add(new EntryRef(this, id, box));
               int count = oldEntries.size();
               node.subdivide();
               Vector kept = new Vector();

               for(int index = 0; index < count; ++index) {
                  EntryRef entry = (EntryRef)oldEntries.elementAt(index);
                  double[] entryBox = entry.bounds;
                  // entries crossing a midline of the node stay in the node itself
                  if (entryBox[0] <= (nodeBounds[2] - nodeBounds[0]) / 2.0D + nodeBounds[0] && (nodeBounds[2] - nodeBounds[0]) / 2.0D + nodeBounds[0] <= entryBox[2] || entryBox[1] <= (nodeBounds[3] - nodeBounds[1]) / 2.0D + nodeBounds[1] && (nodeBounds[3] - nodeBounds[1]) / 2.0D + nodeBounds[1] <= entryBox[3]) {
                     kept.add(entry);
                  } else if (node.getSouthWest().getBounds()[0] <= entryBox[0] && entryBox[2] <= node.getSouthWest().getBounds()[2] && node.getSouthWest().getBounds()[1] <= entryBox[1] && entryBox[3] <= node.getSouthWest().getBounds()[3]) {
                     node.getSouthWest().getEntries().add(entry);
                  } else if (node.getNorthWest().getBounds()[0] <= entryBox[0] && entryBox[2] <= node.getNorthWest().getBounds()[2] && node.getNorthWest().getBounds()[1] <= entryBox[1] && entryBox[3] <= node.getNorthWest().getBounds()[3]) {
                     node.getNorthWest().getEntries().add(entry);
                  } else if (node.getNorthEast().getBounds()[0] <= entryBox[0] && entryBox[2] <= node.getNorthEast().getBounds()[2] && node.getNorthEast().getBounds()[1] <= entryBox[1] && entryBox[3] <= node.getNorthEast().getBounds()[3]) {
                     node.getNorthEast().getEntries().add(entry);
                  } else {
                     // An entry that crosses no midline and fits none of the first three children
                     // goes to southEast untested.
                     node.getSouthEast().getEntries().add(entry);
                  }
               }

               // The split node keeps only the entries that cross a midline.
               node.entries = null;
               node.entries = kept;
               return true;
            } else if (node.getSouthWest() == null && node.getEntries().size() >= 20 && node.getLevel() >= 8) {
               node.getEntries().add(new EntryRef(this, id, box));
               return true;
            } else if (box[0] <= (nodeBounds[2] - nodeBounds[0]) / 2.0D + nodeBounds[0] && (nodeBounds[2] - nodeBounds[0]) / 2.0D + nodeBounds[0] <= box[2] || box[1] <= (nodeBounds[3] - nodeBounds[1]) / 2.0D + nodeBounds[1] && (nodeBounds[3] - nodeBounds[1]) / 2.0D + nodeBounds[1] <= box[3]) {
               node.getEntries().add(new EntryRef(this, id, box));
               return true;
            } else {
               // Otherwise the original coordinates go down to the first child that contains them,
               // and the child call's result is not checked.
               if (node.getSouthWest().getBounds()[0] <= box[0] && box[2] <= node.getSouthWest().getBounds()[2] && node.getSouthWest().getBounds()[1] <= box[1] && box[3] <= node.getSouthWest().getBounds()[3]) {
                  this.insertEntry(node.getSouthWest(), id, xMin, yMin, xMax, yMax);
               } else if (node.getNorthWest().getBounds()[0] <= box[0] && box[2] <= node.getNorthWest().getBounds()[2] && node.getNorthWest().getBounds()[1] <= box[1] && box[3] <= node.getNorthWest().getBounds()[3]) {
                  this.insertEntry(node.getNorthWest(), id, xMin, yMin, xMax, yMax);
               } else if (node.getNorthEast().getBounds()[0] <= box[0] && box[2] <= node.getNorthEast().getBounds()[2] && node.getNorthEast().getBounds()[1] <= box[1] && box[3] <= node.getNorthEast().getBounds()[3]) {
                  this.insertEntry(node.getNorthEast(), id, xMin, yMin, xMax, yMax);
               } else {
                  this.insertEntry(node.getSouthEast(), id, xMin, yMin, xMax, yMax);
               }

               return true;
            }
         }
      } else {
         return false;
      }
   }
}
