package cn.braverex.gridgis.geometry;

/**
 * Type codes: 1 point, 3 line string, 4 linear ring, 5 polygon, 8 multipoint, 10 multipolygon,
 * 12 multi line string. A point has no envelope, so getEnvelope returns null for it.
 */
public interface IGeometry {
	IEnvelope getEnvelope();

	int getGeometryType();

	void offset(double dx, double dy);

	void recalcEnvelope();
}
