package cn.braverex.gridgis.geometry;

public class MultiLineString extends MultiGeometry implements IMultiLineString {
	/**
	 * The parts are then set with setGeometry; a null envelope is computed from them.
	 */
	public MultiLineString(int numGeometries, IEnvelope envelope) {
		super(numGeometries, envelope);
	}

	public void setGeometry(int index, IGeometry line) {
		geometries[index] = line;
	}

	@Override
	public int getGeometryType() {
		return 12;
	}

	@Override
	public Object Clone() {
		return cloneInto(new MultiLineString(getNumGeometries(), null));
	}
}
