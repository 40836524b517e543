package cn.braverex.gridgis.shapefile;

import java.util.Comparator;

/**
 * Orders BoundsNode objects by ascending sortKey, with equal keys comparing as 0. The store
 * argument is not kept.
 */
final class NodeComparator implements Comparator {
   NodeComparator(ShapeStore store) {
   }

   @Override
   public int compare(Object first, Object second) {
      BoundsNode firstNode = (BoundsNode)first;
      BoundsNode secondNode = (BoundsNode)second;
      return firstNode.sortKey == secondNode.sortKey ? 0 : (firstNode.sortKey > secondNode.sortKey ? 1 : -1);
   }
}
