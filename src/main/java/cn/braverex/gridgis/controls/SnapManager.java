/*
 * Finds and marks snap targets on the map. getSnap scans visible, selectable feature layers in
 * index order and converts each feature vertex from map to screen coordinates. It returns the
 * first vertex whose screen position touches the given point, records that feature and keeps the
 * feature's whole shape in snapGeometry. draw then marks every vertex of that shape with a green
 * dot. init must run first, since both methods use the map control and the display transformation
 * it caches.
 */
package cn.braverex.gridgis.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geodatabase.IFeatureClass;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.LinearRing;
import cn.braverex.gridgis.geometry.MultiLineString;
import cn.braverex.gridgis.geometry.MultiPoint;
import cn.braverex.gridgis.geometry.MultiPolygon;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;
import cn.braverex.gridgis.gridMap.IMap;
import cn.braverex.gridgis.mapLayer.IFeatureLayer;
import cn.braverex.gridgis.mapLayer.ILayer;

public class SnapManager {
	/**
	 * Shape of the feature matched by the last getSnap, or null after a miss; draw reads it.
	 */
	private IGeometry snapGeometry = null;
	/**
	 * Taken once in init; converts map coordinates to screen coordinates for both drawing and hit
	 * testing.
	 */
	private IDisplayTransformation displayTransformation;
	private ILayer snapLayer;
	/**
	 * Feature owning the last snapped vertex; reset to null at the start of every getSnap.
	 */
	private IFeature snappedFeature;
	private MapControl mapControl;
	
	public void draw(Canvas g, Paint paint){
		// Does nothing when the last getSnap missed; otherwise each vertex is converted into one
		// scratch screen Point and drawn as a filled circle of radius 4 px.
		if (snapGeometry!=null){
			paint.setColor(Color.GREEN);
			
			Point point = new Point();
			
			// The caller's style is restored at the end, but the color is not, so the paint stays
			// green afterwards.
			Style style = paint.getStyle();
			paint.setStyle(Style.FILL);
			// Cases follow the casts: 1 point, 3 line string, 5 polygon, 8 multipoint, 12 multi
			// line string, 10 multipolygon; any other code draws nothing.
			switch (snapGeometry.getGeometryType()){
			case 1:
				Point vertex = (Point)snapGeometry;
				displayTransformation.fromMapPoint(vertex, point);
				g.drawCircle((float)point.getX(),(float)point.getY(), 4, paint);
				break;
			case 3:
				LineString lineString = (LineString)snapGeometry;
				int numPoints = lineString.getNumPoints();
				for (int i = 0; i < numPoints; i++){
					vertex = (Point) lineString.getPoint(i);
					displayTransformation.fromMapPoint(vertex, point);
					g.drawCircle((float)point.getX(),(float)point.getY(), 4, paint);
				}
				break;
			case 5:
				Polygon polygon = (Polygon)snapGeometry;
				// Both the exterior ring and every interior ring are marked, so holes show their
				// vertices too.
				LinearRing ring = (LinearRing)polygon.getExteriorRing();
				numPoints = ring.getNumPoints();
				for (int i = 0; i < numPoints; i++){
					vertex = (Point) ring.getPoint(i);
					displayTransformation.fromMapPoint(vertex, point);
					g.drawCircle((float)point.getX(),(float)point.getY(), 4, paint);
				}
				int numInteriorRing = polygon.getNumInteriorRing();
				for (int i = 0; i < numInteriorRing; i++){
					ring = (LinearRing)polygon.getInteriorRing(i);
					numPoints = ring.getNumPoints();
					for (int j=0;j<numPoints;j++){
						vertex = (Point)ring.getPoint(j);
						displayTransformation.fromMapPoint(vertex, point);
						g.drawCircle((float)point.getX(),(float)point.getY(), 4, paint);
					}
				}
				break;
			case 8:
				MultiPoint multiPoint = (MultiPoint)snapGeometry;
				int numGeometries = multiPoint.getNumGeometries();
				for (int i = 0; i < numGeometries; i++){
					vertex = (Point)multiPoint.getGeometry(i);
					displayTransformation.fromMapPoint(vertex, point);
					g.drawCircle((float)point.getX(),(float)point.getY(), 4, paint);
				}
				break;
			case 12:
				MultiLineString multiLineString = (MultiLineString)snapGeometry;
				numGeometries = multiLineString.getNumGeometries();
				for (int i = 0; i<numGeometries;i++){
					lineString = (LineString)multiLineString.getGeometry(i);
					numPoints = lineString.getNumPoints();
					for (int j=0;j<numPoints;j++){
						vertex = (Point) lineString.getPoint(j);
						displayTransformation.fromMapPoint(vertex, point);
						g.drawCircle((float)point.getX(),(float)point.getY(), 4, paint);
					}
				}
				break;
			case 10:
				// Each member polygon is handled like the single polygon case: exterior ring
				// first, then each interior ring.
				MultiPolygon multiPolygon = (MultiPolygon)snapGeometry;
				numGeometries = multiPolygon.getNumGeometries();
				for (int i = 0; i<numGeometries; i++){
					polygon = (Polygon)multiPolygon.getGeometry(i);
					ring = (LinearRing) polygon.getExteriorRing();
					numPoints = ring.getNumPoints();
					for (int j = 0; j<numPoints; j++){
						vertex = (Point)ring.getPoint(j);
						displayTransformation.fromMapPoint(vertex, point);
						g.drawCircle((float)point.getX(),(float)point.getY(), 4, paint);
					}
					numInteriorRing = polygon.getNumInteriorRing();
					for (int j=0;j<numInteriorRing;j++){
						ring = (LinearRing)polygon.getInteriorRing(j);
						numPoints = ring.getNumPoints();
						for (int k=0;k<numPoints;k++){
							vertex = (Point)ring.getPoint(k);
							displayTransformation.fromMapPoint(vertex, point);
							g.drawCircle((float)point.getX(),(float)point.getY(), 4, paint);
						}
					}
				}
				break;
			}
			paint.setStyle(style);
		}
	}
	// Returns the first vertex of a visible, selectable feature that touches the given screen point.
	public Point getSnap(int x, int y) {
		// Results of the previous call are cleared first, so getSnappedFeature reflects only this
		// call.
		snapLayer = null;
		snappedFeature = null;
		// The touch point stays in screen pixels and each vertex is converted to the screen, so
		// Point.touches compares two screen positions.
		Point touchPoint = new Point(x, y);
		IMap map = mapControl.getMap();
		int layerCount = map.getLayerCount();
		Point point = new Point();
		Point tempPoint = null;
		snapGeometry = null;
		// Layers are tried from index 0 upward and the first hit wins; if layers 0 and 1 both have
		// a vertex under the point, only layer 0's vertex is returned.
		for (int i = 0; i < layerCount; i++) {
			ILayer layer = map.getLayer(i);
			if (layer instanceof IFeatureLayer && layer.getVisible() == true) {
				IFeatureLayer featureLayer = (IFeatureLayer)layer;
				if (!featureLayer.getSelectable()) 
				{
					continue;
				}
				IFeatureClass featureClass = featureLayer.getFeatureClass();
				int featureCount = featureClass.getFeatureCount();
				// The feature class's shape type picks the loop (1 points, 3 lines, 5 polygons,
				// matching the casts). Within each loop, the multi-part class is tested with
				// instanceof and anything else is cast to the single-part type; other shape types
				// are skipped.
				switch (featureClass.getShapeType()){
				case 1:
					for (int j = 0; j < featureCount; j++) {
						// snapGeometry holds the current candidate; on a hit it stays set so draw
						// can mark that feature, and on a miss it is cleared at the end.
						snapGeometry = featureClass.getFeature(j).getShape();
						if (snapGeometry instanceof MultiPoint) {
							MultiPoint multiPoint = (MultiPoint)snapGeometry;
							int p = multiPoint.getNumGeometries();
							for (int n = 0; n < p; n++) {
								tempPoint = (Point) multiPoint.getGeometry(n);
								displayTransformation.fromMapPoint(tempPoint,
										point);
								if (point.touches(touchPoint)) {
									this.snappedFeature = featureClass.getFeature(j);
									// Returns the vertex in map coordinates, not the converted
									// screen point.
									return tempPoint;
								}
							}
						}
						else{
							tempPoint = (Point)snapGeometry;
							displayTransformation.fromMapPoint(tempPoint,
									point);
							if (point.touches(touchPoint)) {
								this.snappedFeature = featureClass.getFeature(j);
								return tempPoint;
							}
						}
					}
					break;
				case 3:
					for (int j = 0; j < featureCount; j++) {
						snapGeometry = featureClass.getFeature(j).getShape();
						if (snapGeometry instanceof MultiLineString){
							MultiLineString multiLineString = (MultiLineString) snapGeometry;
							int p = multiLineString.getNumGeometries();
							for(int n=0;n<p;n++){
								LineString lineString = (LineString) multiLineString.getGeometry(n);
								
								int numPoints = lineString.getNumPoints();
								for (int z = 0; z < numPoints; z++) {
									tempPoint = (Point) lineString.getPoint(z);
									displayTransformation.fromMapPoint(tempPoint,
											point);
									if (point.touches(touchPoint)) {
										this.snappedFeature = featureClass.getFeature(j);
										return tempPoint;
									}
								}
							}
						}
						else{
							LineString lineString = (LineString) snapGeometry;
							int p = lineString.getNumPoints();
							for (int z = 0; z < p; z++) {
								tempPoint = (Point) lineString.getPoint(z);
								displayTransformation.fromMapPoint(tempPoint,
										point);
								if (point.touches(touchPoint)) {
									this.snappedFeature = featureClass.getFeature(j);
									return tempPoint;
								}
							}
						}
					}
					break;
				case 5:
					for (int j = 0; j < featureCount; j++) {
						snapGeometry = featureClass.getFeature(j).getShape();
						if (snapGeometry instanceof MultiPolygon){
							MultiPolygon multiPolygon = (MultiPolygon)snapGeometry;
							int p = multiPolygon.getNumGeometries();
							for(int s = 0;s<p;s++){
								Polygon polygon = (Polygon)multiPolygon.getGeometry(s);
								LinearRing ring = (LinearRing) polygon.getExteriorRing();
								int n = ring.getNumPoints();
								for (int z = 0; z < n; z++) {
									tempPoint = (Point) ring.getPoint(z);
									displayTransformation.fromMapPoint(tempPoint,
											point);
									if (point.touches(touchPoint)) {
										this.snappedFeature = featureClass.getFeature(j);
										return tempPoint;
									}
								}
								// Interior ring vertices are tested after the exterior ring of the
								// same polygon, so an exterior hit is found first.
								int numInteriorRing = polygon.getNumInteriorRing();
								for (int k = 0; k < numInteriorRing; k++) {
									ring = (LinearRing) polygon.getInteriorRing(k);
									n = ring.getNumPoints();
									for (int z = 0; z < n; z++) {
										tempPoint = (Point) ring.getPoint(z);
										displayTransformation.fromMapPoint(tempPoint,
												point);
										if (point.touches(touchPoint)) {
											this.snappedFeature = featureClass.getFeature(j);
											return tempPoint;
										}
									}
								}
								
							}
						}
						else{
							Polygon polygon = (Polygon)snapGeometry;
							LinearRing ring = (LinearRing) polygon.getExteriorRing();
							int p = ring.getNumPoints();
							for (int z = 0; z < p; z++) {
								tempPoint = (Point) ring.getPoint(z);
								displayTransformation.fromMapPoint(tempPoint,
										point);
								if (point.touches(touchPoint)) {
									this.snappedFeature = featureClass.getFeature(j);
									return tempPoint;
								}
							}
							int numInteriorRing = polygon.getNumInteriorRing();
							for (int k = 0; k < numInteriorRing; k++) {
								ring = (LinearRing) polygon.getInteriorRing(k);
								p = ring.getNumPoints();
								for (int z = 0; z < p; z++) {
									tempPoint = (Point) ring.getPoint(z);
									displayTransformation.fromMapPoint(tempPoint,
											point);
									if (point.touches(touchPoint)) {
										this.snappedFeature = featureClass.getFeature(j);
										return tempPoint;
									}
								}
							}
						}
					}
					break;
				}
			}
		}
		// Reached only when no vertex matched; clearing the shape makes draw show nothing.
		snapGeometry = null;
		return null;
	}
	
	/**
	 * Null unless the latest getSnap returned a vertex.
	 */
	public IFeature getSnappedFeature(){
		return snappedFeature;
	}

	public ILayer getSnappedLayer() {
		return null;
	}

	/**
	 * Must be called before draw or getSnap; the transformation is fetched once here and reused.
	 */
	public void init(MapControl mapControl) {
		displayTransformation = mapControl.getDisplay().getDisplayTransformation();
		this.mapControl = mapControl;
	}
}
