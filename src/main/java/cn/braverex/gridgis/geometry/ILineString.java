/*
 * Read access to a line's vertices by count and position.
 */
package cn.braverex.gridgis.geometry;

public interface ILineString extends IGeometry {
	int getNumPoints();

	IPoint getPoint(int index);
}
