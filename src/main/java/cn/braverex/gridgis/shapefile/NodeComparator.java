package cn.braverex.gridgis.shapefile;

import java.util.Comparator;

/**
 * Orders BoundsNode objects by ascending file position (startPosWithMask), with equal keys comparing as 0. The store
 * argument is not kept.
 */
final class NodeComparator implements Comparator {
   NodeComparator(ShapeStore store) {
   }

   @Override
   public int compare(Object first, Object second) {
      BoundsNode firstNode = (BoundsNode)first;
      BoundsNode secondNode = (BoundsNode)second;
      return firstNode.startPosWithMask == secondNode.startPosWithMask ? 0 : (firstNode.startPosWithMask > secondNode.startPosWithMask ? 1 : -1);
   }
}
