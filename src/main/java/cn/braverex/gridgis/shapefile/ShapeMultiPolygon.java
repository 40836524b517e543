package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IWrappedGeometry;
import cn.braverex.gridgis.geometry.MultiPolygon;

/**
 * Polygon record of numParts rings in native memory, split into its polygons: each clockwise ring
 * with the holes after it. The polygons borrow the handle, which this object frees.
 */
final class ShapeMultiPolygon extends MultiPolygon implements IWrappedGeometry {
	private long handle;

	ShapeMultiPolygon(long handle, int numParts, IEnvelope minimumBounds) {
		super(countPolygons(handle, numParts), minimumBounds);
		this.handle = handle;
		for (int i = 0; i < getNumGeometries(); i++) {
			ShapePolygon polygon = new ShapePolygon(handle, i, null);
			polygon.borrowed = true;
			setGeometry(i, polygon);
		}
	}

	/**
	 * The native hole count is -1 past the last polygon.
	 */
	private static int countPolygons(long handle, int numParts) {
		int n = 0;
		while (n < numParts && ShapeDatabase.getPolygonNumIntRing(handle, n) >= 0)
			n++;
		return n;
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	@Override
	public void offset(double x, double y) {
	}

	@Override
	public void release() {
		if (handle != 0) {
			ShapeDatabase.releasePolygon(handle);
			handle = 0;
		}
	}
}
