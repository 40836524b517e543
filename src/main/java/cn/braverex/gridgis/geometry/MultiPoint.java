/*
 * Multi-geometry of points, type code 8, whose parts are set one by one and deep-copied through
 * cloneInto.
 */
package cn.braverex.gridgis.geometry;

public class MultiPoint extends MultiGeometry implements IMultiPoint {
	public MultiPoint(int numGeometries, IEnvelope envelope) {
		super(numGeometries, envelope);
	}

	public void setGeometry(int index, Point point) {
		geometries[index] = point;
	}

	@Override
	public int getGeometryType() {
		return 8;
	}

	@Override
	public Object Clone() {
		return cloneInto(new MultiPoint(getNumGeometries(), null));
	}
}
