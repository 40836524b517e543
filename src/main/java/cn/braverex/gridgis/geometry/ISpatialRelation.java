package cn.braverex.gridgis.geometry;

/**
 * Hit test in device pixels: callers pass screen coordinates on both sides.
 */
public interface ISpatialRelation {
	boolean touches(Point p);
}
