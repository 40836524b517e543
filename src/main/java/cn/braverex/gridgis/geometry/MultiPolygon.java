/*
 * Multi-geometry of polygons, type code 10. Its parts are set one by one, check repairs ring
 * closure and orientation on each part, and Clone deep-copies every polygon through cloneInto.
 */
package cn.braverex.gridgis.geometry;

public class MultiPolygon extends MultiGeometry {
	public MultiPolygon(int numGeometries, IEnvelope envelope) {
		super(numGeometries, envelope);
	}

	public void setGeometry(int index, Polygon polygon) {
		geometries[index] = polygon;
	}

	/**
	 * Polygon.check on every part.
	 */
	public void check() {
		for (int i = 0; i < getNumGeometries(); i++)
			((Polygon) getGeometry(i)).check();
	}

	@Override
	public int getGeometryType() {
		return 10;
	}

	@Override
	public Object Clone() {
		return cloneInto(new MultiPolygon(getNumGeometries(), null));
	}
}
