/*
 * Collects the BoundsNode rectangles that overlap a query box, going down only through nodes that
 * overlap it. The tree's root is this object, built at level 0 from the given bounds.
 * collectIntersecting can start from any node and appends hits in pre-order: the node first, then
 * southWest, northWest, northEast and southEast.
 */
package cn.braverex.gridgis.shapefile;

import java.util.Vector;

final class BoundsQuadTree extends BoundsNode {
   BoundsQuadTree(float[] rootBounds) {
      super(0, rootBounds, (byte)0);
   }

   /**
    * Boxes use the layout {xMin, yMin, xMax, yMax}, and overlap counts edges. A query {0,0,10,10}
    * still matches node bounds {10,5,20,15}, because the two touch at x=10.
    */
   public void collectIntersecting(BoundsNode node, double[] box, Vector result) {
      float[] nodeBounds = node.getBounds();
      if (box[2] >= (double)nodeBounds[0] && box[0] <= (double)nodeBounds[2] && box[3] >= (double)nodeBounds[1] && box[1] <= (double)nodeBounds[3]) {
         result.addElement(node);
         // A node with a southWest child is treated as having all four children, and only the
         // children that overlap the box are entered.
         if (node.getSouthWest() != null) {
            if (box[2] >= (double)node.getSouthWest().getBounds()[0] && box[0] <= (double)node.getSouthWest().getBounds()[2] && box[3] >= (double)node.getSouthWest().getBounds()[1] && box[1] <= (double)node.getSouthWest().getBounds()[3]) {
               this.collectIntersecting(node.getSouthWest(), box, result);
            }

            if (box[2] >= (double)node.getNorthWest().getBounds()[0] && box[0] <= (double)node.getNorthWest().getBounds()[2] && box[3] >= (double)node.getNorthWest().getBounds()[1] && box[1] <= (double)node.getNorthWest().getBounds()[3]) {
               this.collectIntersecting(node.getNorthWest(), box, result);
            }

            if (box[2] >= (double)node.getNorthEast().getBounds()[0] && box[0] <= (double)node.getNorthEast().getBounds()[2] && box[3] >= (double)node.getNorthEast().getBounds()[1] && box[1] <= (double)node.getNorthEast().getBounds()[3]) {
               this.collectIntersecting(node.getNorthEast(), box, result);
            }

            if (box[2] >= (double)node.getSouthEast().getBounds()[0] && box[0] <= (double)node.getSouthEast().getBounds()[2] && box[3] >= (double)node.getSouthEast().getBounds()[1] && box[1] <= (double)node.getSouthEast().getBounds()[3]) {
               this.collectIntersecting(node.getSouthEast(), box, result);
            }
         }
      }

   }
}
