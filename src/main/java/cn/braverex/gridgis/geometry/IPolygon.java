/*
 * Read access to a polygon's shell and its hole rings.
 */
package cn.braverex.gridgis.geometry;

/**
 * Rings are LinearRing instances.
 */
public interface IPolygon extends IGeometry {
	ILineString getExteriorRing();

	ILineString getInteriorRing(int index);

	int getNumInteriorRing();
}
