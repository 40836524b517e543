/*
 * Holds one node of a parsed SVG tree: its id, label, visibility, presentation values, child and
 * shape lists and an optional transform matrix. copy builds a new node whose attribute values come
 * from the argument, while its lists and base transform come from the receiver. When both nodes
 * have a transform, the two are combined.
 */
package cn.braverex.gridgis.util;

import android.graphics.Matrix;

import java.util.ArrayList;

/**
 * The base node object in the SVG tree.
 *
 */
final class SVGNode {
   // Common attributes
   String id;
   String label;
   boolean visible;

   // Presentation attributes
   float  offsetX;
   float  scaleY;
   float  offsetY;
   float  scaleX;
   float  strokeWidth;
   float  strokeOpacity;
   float  fillOpacity;

   // Parse tree
   ArrayList children;

   ArrayList shapes;
   Matrix transform;

   /**
    * transform starts null, which copy treats as having no transform.
    */
   SVGNode()
   {
      children = new ArrayList();
      shapes = new ArrayList();
      transform = null;
   }

   //创建另一个对象.
   public SVGNode copy(SVGNode copy)
   {
      SVGNode   metaObj = new SVGNode(); // Temporary meta object the shape will use.

      metaObj.id = copy.id;
      metaObj.label = copy.label;
      metaObj.visible = copy.visible ;
      metaObj.offsetX = copy.offsetX;
      metaObj.scaleY = copy.scaleY;
      metaObj.offsetY = copy.offsetY;
      metaObj.scaleX = copy.scaleX;
      metaObj.strokeWidth = copy.strokeWidth;
      metaObj.strokeOpacity = copy.strokeOpacity;
      metaObj.fillOpacity = copy.fillOpacity;

      // The lists are shared rather than copied, so additions through either node show in both.
      metaObj.children = children;

      metaObj.shapes = shapes;
      metaObj.transform = transform;
      if (copy.transform != null) {
         if (transform == null) {
            metaObj.transform = copy.transform;
         } else {
            // 合并两个变换矩阵
            Matrix matrix = new Matrix(transform);
            // preConcat yields this.transform × copy.transform, so the argument's transform acts
            // on points first.
            matrix.preConcat(copy.transform);
            metaObj.transform = matrix;
         }
      }

      return metaObj;
   }
}
