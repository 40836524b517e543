package cn.braverex.gridgis.shapefile;

/**
 * A record id and its box [xMin, yMin, xMax, yMax]. The store argument is not kept.
 */
final class RecordRef {
	int oid;
	double[] bounds = new double[4];

	RecordRef(ShapeStore store) {
	}
}
