package cn.braverex.gridgis.shapefile;

/**
 * A record id and its box in a RectQuadTree. The tree argument is not kept.
 */
final class EntryRef {
	int oid;
	double[] bounds;

	EntryRef(RectQuadTree tree, int oid, double[] bounds) {
		this.oid = oid;
		this.bounds = bounds;
	}
}
