/*
 * Holds one edit recorded by UndoManager: a numeric type, a class name and two feature references.
 * The store argument is not kept.
 */
package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geodatabase.IFeature;

final class EditOperation {
   int opType;
   String className;
   IFeature feature;
   IFeature relatedFeature;

   EditOperation(ShapeStore store, int opType, String className, IFeature feature, IFeature relatedFeature) {
      this.opType = opType;
      this.className = className;
      this.feature = feature;
      this.relatedFeature = relatedFeature;
   }
}
