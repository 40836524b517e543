/*
 * Adds to ShapefileInfo record and field counts, the file length, a BoundsQuadTree index, a row
 * cache, and a current row that starts at -1.
 */
package cn.braverex.gridgis.shapefile;

import java.util.Hashtable;
import java.util.Vector;

final class ShapefileDataset extends ShapefileInfo {
   int recordCount;
   int fieldCount;
   long fileLength;
   boolean valid = true;
   BoundsQuadTree spatialIndex;
   int currentRow = -1;
   Hashtable rowCache = new Hashtable();
   Vector featureList;
   String alias;

   ShapefileDataset(ShapeStore store) {
      super(store);
   }
}
