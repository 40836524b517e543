/*
 * Keeps a quadtree of features, with this object as the level-0 root, and answers lookups over it.
 * Queries turn a shape's envelope, or its point when it has no envelope, into an {xMin, yMin,
 * xMax, yMax} box. They walk only the nodes overlapping that box, then scan each node's items for
 * a matching oid. insertFeature places a feature as deep as it fits without touching a node's
 * midline, splits a full leaf into four children and passes each changed node to the ShapeStore
 * singleton. findNodeByOid walks the whole tree instead and leaves the item's position in
 * matchIndex.
 */
package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.Point;

import java.util.Vector;

final class FeatureQuadTree extends QuadTreeNode {
   /**
    * The position, within the found node's items, of the item matched by the last successful
    * findNodeByOid. A failed search leaves the previous value in place.
    */
   private int matchIndex;

   FeatureQuadTree(float[] rootBounds, byte[] data) {
      super(0, rootBounds, data, (byte)0);
   }

   /**
    * Lists the subtree rooted at node in the order southWest, northWest, node, northEast,
    * southEast. A null node adds nothing.
    */
   private void collectNodes(QuadTreeNode node, Vector result) {
      if (node != null) {
         this.collectNodes(node.getSouthWest(), result);
         this.collectNodes(node.northWest, result);
         result.add(node);
         this.collectNodes(node.northEast, result);
         this.collectNodes(node.southEast, result);
      }

   }

   /**
    * Lists every node and scans each node's items, so it needs no geometry but always costs a full
    * traversal. Returns the first match in collectNodes order, or null.
    */
   public QuadTreeNode findNodeByOid(int oid) {
      Vector nodes = new Vector();
      this.collectNodes(this, nodes);
      int count = nodes.size();
      boolean found = false;
      QuadTreeNode node = null;

      for(int n = 0; n < count; ++n) {
         node = (QuadTreeNode)nodes.elementAt(n);
         if (node.items != null && node.items.size() != 0) {
            int itemCount = node.items.size();

            for(int index = 0; index < itemCount; ++index) {
               if (((IFeature)node.items.get(index)).getOid() == oid) {
                  // The position is read back later through getMatchIndex.
                  this.matchIndex = index;
                  found = true;
                  break;
               }
            }

            // Breaking here leaves node pointing at the matching node. When nothing matches, node
            // holds the last node visited, so the return relies on the found flag.
            if (found) {
               break;
            }
         }
      }

      return found ? node : null;
   }

   /**
    * Limits the search to nodes overlapping the feature's own box, visited in pre-order. Returns
    * the first node whose items include the feature's oid, or null.
    */
   public QuadTreeNode findNodeOfFeature(IFeature feature) {
      double[] box = new double[4];
      IEnvelope envelope = feature.getShape().getEnvelope();
      // A shape without an envelope is cast to IPoint and becomes a zero-size box at its
      // coordinates, e.g. point (3,4) gives {3,4,3,4}.
      if (envelope != null) {
         box[0] = envelope.getXMin();
         box[1] = envelope.getYMin();
         box[2] = envelope.getXMax();
         box[3] = envelope.getYMax();
      } else {
         IPoint point = (IPoint)feature.getShape();
         box[0] = point.getX();
         box[1] = point.getY();
         box[2] = point.getX();
         box[3] = point.getY();
      }

      Vector nodes = new Vector();
      this.collectIntersecting(this, box, nodes);
      int count = nodes.size();
      boolean found = false;
      QuadTreeNode node = null;

      for(int n = 0; n < count; ++n) {
         node = (QuadTreeNode)nodes.elementAt(n);
         if (node.items != null && node.items.size() != 0) {
            int itemCount = node.items.size();

            for(int index = 0; index < itemCount; ++index) {
               if (((IFeature)node.items.get(index)).getOid() == feature.getOid()) {
                  found = true;
                  break;
               }
            }

            if (found) {
               break;
            }
         }
      }

      if (found) {
         return node;
      } else {
         return null;
      }
   }

   /**
    * Runs the same search as findNodeOfFeature, but with an envelope and oid supplied by the
    * caller. A null envelope returns null; there is no fallback to a point.
    */
   public QuadTreeNode findNodeInEnvelope(IEnvelope envelope, int oid) {
      double[] box = new double[4];
      if (envelope != null) {
         box[0] = envelope.getXMin();
         box[1] = envelope.getYMin();
         box[2] = envelope.getXMax();
         box[3] = envelope.getYMax();
         Vector nodes = new Vector();
         this.collectIntersecting(this, box, nodes);
         int count = nodes.size();
         boolean found = false;
         QuadTreeNode node = null;

         for(int n = 0; n < count; ++n) {
            node = (QuadTreeNode)nodes.elementAt(n);
            if (node.items != null && node.items.size() != 0) {
               int itemCount = node.items.size();

               for(int index = 0; index < itemCount; ++index) {
                  if (((IFeature)node.items.get(index)).getOid() == oid) {
                     found = true;
                     break;
                  }
               }

               if (found) {
                  break;
               }
            }
         }

         if (found) {
            return node;
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Appends node, then recurses into each overlapping child in the order southWest, northWest,
    * northEast, southEast. Overlap counts every edge, and a node with a southWest child is treated
    * as having all four.
    */
   public void collectIntersecting(QuadTreeNode node, double[] box, Vector result) {
      float[] nodeBounds = node.bounds;
      if (box[2] >= (double)nodeBounds[0] && box[0] <= (double)nodeBounds[2] && box[3] >= (double)nodeBounds[1] && box[1] <= (double)nodeBounds[3]) {
         result.addElement(node);
         if (node.southWest != null) {
            if (box[2] >= (double)node.southWest.bounds[0] && box[0] <= (double)node.southWest.bounds[2] && box[3] >= (double)node.southWest.bounds[1] && box[1] <= (double)node.southWest.bounds[3]) {
               this.collectIntersecting(node.southWest, box, result);
            }

            if (box[2] >= (double)node.northWest.bounds[0] && box[0] <= (double)node.northWest.bounds[2] && box[3] >= (double)node.northWest.bounds[1] && box[1] <= (double)node.northWest.bounds[3]) {
               this.collectIntersecting(node.northWest, box, result);
            }

            if (box[2] >= (double)node.northEast.bounds[0] && box[0] <= (double)node.northEast.bounds[2] && box[3] >= (double)node.northEast.bounds[1] && box[1] <= (double)node.northEast.bounds[3]) {
               this.collectIntersecting(node.northEast, box, result);
            }

            if (box[2] >= (double)node.southEast.bounds[0] && box[0] <= (double)node.southEast.bounds[2] && box[3] >= (double)node.southEast.bounds[1] && box[1] <= (double)node.southEast.bounds[3]) {
               this.collectIntersecting(node.southEast, box, result);
            }
         }
      }

   }

   /**
    * Uses box to decide which nodes to visit, then sorts each visited node by innerBox. A node
    * whose bounds lie wholly inside innerBox, edges included, goes to contained, and every other
    * node goes to partial. With innerBox {0,0,100,100}, a node {0,0,50,50} is contained and a node
    * {50,50,150,150} is partial.
    */
   public void collectByContainment(QuadTreeNode node, double[] box, Vector partial, double[] innerBox, Vector contained) {
      float[] nodeBounds = node.bounds;
      if (box[2] >= (double)nodeBounds[0] && box[0] <= (double)nodeBounds[2] && box[3] >= (double)nodeBounds[1] && box[1] <= (double)nodeBounds[3]) {
         if ((double)nodeBounds[0] >= innerBox[0] && (double)nodeBounds[1] >= innerBox[1] && (double)nodeBounds[2] <= innerBox[2] && (double)nodeBounds[3] <= innerBox[3]) {
            contained.addElement(node);
         } else {
            partial.addElement(node);
         }

         // The walk also continues below contained nodes, so their descendants are sorted too.
         if (node.southWest != null) {
            if (box[2] >= (double)node.southWest.bounds[0] && box[0] <= (double)node.southWest.bounds[2] && box[3] >= (double)node.southWest.bounds[1] && box[1] <= (double)node.southWest.bounds[3]) {
               this.collectByContainment(node.southWest, box, partial, innerBox, contained);
            }

            if (box[2] >= (double)node.northWest.bounds[0] && box[0] <= (double)node.northWest.bounds[2] && box[3] >= (double)node.northWest.bounds[1] && box[1] <= (double)node.northWest.bounds[3]) {
               this.collectByContainment(node.northWest, box, partial, innerBox, contained);
            }

            if (box[2] >= (double)node.northEast.bounds[0] && box[0] <= (double)node.northEast.bounds[2] && box[3] >= (double)node.northEast.bounds[1] && box[1] <= (double)node.northEast.bounds[3]) {
               this.collectByContainment(node.northEast, box, partial, innerBox, contained);
            }

            if (box[2] >= (double)node.southEast.bounds[0] && box[0] <= (double)node.southEast.bounds[2] && box[3] >= (double)node.southEast.bounds[1] && box[1] <= (double)node.southEast.bounds[3]) {
               this.collectByContainment(node.southEast, box, partial, innerBox, contained);
            }
         }
      }

   }

   /**
    * Returns false only when the feature's box does not fit inside the node's bounds. Every other
    * path returns true, including a recursive insert whose own result is ignored.
    */
   public boolean insertFeature(QuadTreeNode node, IFeature feature) {
      float[] nodeBounds = node.getBounds();
      double[] box = new double[4];
      IEnvelope envelope = feature.getShape().getEnvelope();
      if (envelope != null) {
         box[0] = envelope.getXMin();
         box[1] = envelope.getYMin();
         box[2] = envelope.getXMax();
         box[3] = envelope.getYMax();
      } else {
         IPoint point = (IPoint)feature.getShape();
         box[0] = point.getX();
         box[1] = point.getY();
         box[2] = point.getX();
         box[3] = point.getY();
      }

      // The node must contain the whole box, edges included. A box {5,5,15,15} is rejected by a
      // node {0,0,10,10}, while {0,0,10,10} is accepted.
      if ((double)nodeBounds[0] <= box[0] && box[2] <= (double)nodeBounds[2] && (double)nodeBounds[1] <= box[1] && box[3] <= (double)nodeBounds[3]) {
         // A leaf with room appends the feature; a leaf holds up to 20 items before it is
         // considered full.
         if (node.getSouthWest() == null && node.items.size() < 20) {
            node.items.add(feature);
            ShapeStore.getInstance().updateNodeData(node);
            return true;
         } else {
            // A full leaf below level 8 is split. The new feature is added to the existing items
            // first, so all of them are spread out: 21 items for a leaf holding exactly 20.
            if (node.getSouthWest() == null && node.items.size() >= 20 && node.getLevel() < 8) {
               Vector oldItems = node.items;
               oldItems.add(feature);
               int count = oldItems.size();
               // subdivide has to run before the loop, which reads all four children.
               node.subdivide();
               Vector kept = new Vector();

               // Midlines are computed from the float bounds in float arithmetic. For node bounds
               // {0,0,100,100} the midlines are x=50 and y=50. An item {40,10,60,20} spans x=50
               // and stays on this node, {10,10,20,20} goes to the first child that contains it,
               // and an item ending exactly at x=50 counts as crossing.
               for(int index = 0; index < count; ++index) {
                  IFeature item = (IFeature)oldItems.elementAt(index);
                  double[] itemBox = new double[4];
                  IEnvelope itemEnvelope = item.getShape().getEnvelope();
                  if (itemEnvelope != null) {
                     itemBox[0] = itemEnvelope.getXMin();
                     itemBox[1] = itemEnvelope.getYMin();
                     itemBox[2] = itemEnvelope.getXMax();
                     itemBox[3] = itemEnvelope.getYMax();
                  } else {
                     IPoint itemPoint = (IPoint)item.getShape();
                     itemBox[0] = itemPoint.getX();
                     itemBox[1] = itemPoint.getY();
                     itemBox[2] = itemPoint.getX();
                     itemBox[3] = itemPoint.getY();
                  }

                  // items crossing a midline of the node stay in the node itself
                  if (itemBox[0] <= (nodeBounds[2] - nodeBounds[0]) / 2.0F + nodeBounds[0] && (nodeBounds[2] - nodeBounds[0]) / 2.0F + nodeBounds[0] <= itemBox[2] || itemBox[1] <= (nodeBounds[3] - nodeBounds[1]) / 2.0F + nodeBounds[1] && (nodeBounds[3] - nodeBounds[1]) / 2.0F + nodeBounds[1] <= itemBox[3]) {
                     kept.add(item);
                  } else if (node.getSouthWest().getBounds()[0] <= itemBox[0] && itemBox[2] <= (double)node.getSouthWest().getBounds()[2] && node.getSouthWest().getBounds()[1] <= itemBox[1] && itemBox[3] <= (double)node.getSouthWest().getBounds()[3]) {
                     node.getSouthWest().items.add(item);
                  } else if (node.getNorthWest().getBounds()[0] <= itemBox[0] && itemBox[2] <= (double)node.getNorthWest().getBounds()[2] && node.getNorthWest().getBounds()[1] <= itemBox[1] && itemBox[3] <= (double)node.getNorthWest().getBounds()[3]) {
                     node.getNorthWest().items.add(item);
                  } else if (node.getNorthEast().getBounds()[0] <= itemBox[0] && itemBox[2] <= (double)node.getNorthEast().getBounds()[2] && node.getNorthEast().getBounds()[1] <= itemBox[1] && itemBox[3] <= (double)node.getNorthEast().getBounds()[3]) {
                     node.getNorthEast().items.add(item);
                  } else {
                     // An item that crosses no midline and fits none of the first three children
                     // goes to southEast without a bounds test.
                     node.getSouthEast().items.add(item);
                  }
               }

               // After the split, the node itself keeps only the items that cross a midline.
               node.items = null;
               node.items = kept;
               // A split passes the node to saveIndexNode; the other branches use updateNodeData.
               ShapeStore.getInstance().saveIndexNode(node);
               return true;
            } else if (node.getSouthWest() == null && node.items.size() >= 20 && node.getLevel() >= 8) {
               node.items.add(feature);
               ShapeStore.getInstance().updateNodeData(node);
               return true;
            } else if (box[0] <= (nodeBounds[2] - nodeBounds[0]) / 2.0F + nodeBounds[0] && (nodeBounds[2] - nodeBounds[0]) / 2.0F + nodeBounds[0] <= box[2] || box[1] <= (nodeBounds[3] - nodeBounds[1]) / 2.0F + nodeBounds[1] && (nodeBounds[3] - nodeBounds[1]) / 2.0F + nodeBounds[1] <= box[3]) {
               node.items.add(feature);
               ShapeStore.getInstance().updateNodeData(node);
               return true;
            } else {
               // Otherwise the feature goes down to the first child that contains it, with
               // southEast as the fallback that is not tested.
               if (node.getSouthWest().getBounds()[0] <= box[0] && box[2] <= (double)node.getSouthWest().getBounds()[2] && node.getSouthWest().getBounds()[1] <= box[1] && box[3] <= (double)node.getSouthWest().getBounds()[3]) {
                  this.insertFeature(node.getSouthWest(), feature);
               } else if (node.getNorthWest().getBounds()[0] <= box[0] && box[2] <= (double)node.getNorthWest().getBounds()[2] && node.getNorthWest().getBounds()[1] <= box[1] && box[3] <= (double)node.getNorthWest().getBounds()[3]) {
                  this.insertFeature(node.getNorthWest(), feature);
               } else if (node.getNorthEast().getBounds()[0] <= box[0] && box[2] <= (double)node.getNorthEast().getBounds()[2] && node.getNorthEast().getBounds()[1] <= box[1] && box[3] <= (double)node.getNorthEast().getBounds()[3]) {
                  this.insertFeature(node.getNorthEast(), feature);
               } else {
                  this.insertFeature(node.getSouthEast(), feature);
               }

               return true;
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Checks that the feature's box lies inside this root's bounds, edges included. A shape without
    * an envelope is cast to Point here rather than IPoint.
    */
   public boolean isWithinBounds(IFeature feature) {
      double[] box = new double[4];
      IEnvelope envelope = feature.getShape().getEnvelope();
      if (envelope != null) {
         box[0] = envelope.getXMin();
         box[1] = envelope.getYMin();
         box[2] = envelope.getXMax();
         box[3] = envelope.getYMax();
      } else {
         Point point = (Point)feature.getShape();
         box[0] = point.getX();
         box[1] = point.getY();
         box[2] = point.getX();
         box[3] = point.getY();
      }

      if (box[0] >= (double)this.bounds[0] && box[1] >= (double)this.bounds[1] && box[2] <= (double)this.bounds[2] && box[3] <= (double)this.bounds[3]) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Meaningful only right after findNodeByOid has returned a node; the other finders do not set
    * it.
    */
   public int getMatchIndex() {
      return this.matchIndex;
   }
}
