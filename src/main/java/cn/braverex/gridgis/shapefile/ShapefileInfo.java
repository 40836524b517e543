/*
 * Holds the fields that describe one table: names, paths, feature class, shape type, extent, an
 * index and pending records. The constructor ignores its store argument, and charset starts as
 * GBK.
 */
package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geodatabase.FeatureClass;
import cn.braverex.gridgis.geometry.IEnvelope;

import java.util.Vector;

class ShapefileInfo {
   String tableName;
   FeatureClass featureClass;
   byte shapeType;
   FeatureQuadTree index;
   String[] fieldNames;
   IEnvelope extent;
   String filePath;
   String indexFilePath;
   Vector pendingRecords;
   boolean dirty;
   String dbfPath;
   String charset = "GBK";
   Vector cache = new Vector();

   ShapefileInfo(ShapeStore store) {
   }
}
