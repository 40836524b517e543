package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.ILineString;
import cn.braverex.gridgis.geometry.IWrappedGeometry;
import cn.braverex.gridgis.geometry.LinearRing;
import cn.braverex.gridgis.geometry.Polygon;

/**
 * The polygon numbered index of a polygon record in native memory; its rings are read on first
 * use.
 * A part of a ShapeMultiPolygon is borrowed and leaves the handle to it.
 */
final class ShapePolygon extends Polygon implements IWrappedGeometry {
	private long handle;
	private int index;
	boolean borrowed;
	private LinearRing shell;
	private LinearRing[] holes;

	ShapePolygon(long handle, int index, IEnvelope minimumBounds) {
		super(null);
		this.handle = handle;
		this.index = index;
		this.envelope = minimumBounds;
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	@Override
	public ILineString getExteriorRing() {
		if (shell == null)
			shell = new LazyLinearRing(ShapeDatabase.getPolygonExtRing(handle, index));
		return shell;
	}

	@Override
	public ILineString getInteriorRing(int ring) {
		if (holes == null)
			holes = new LinearRing[getNumInteriorRing()];
		if (holes[ring] == null)
			holes[ring] = new LazyLinearRing(ShapeDatabase.getPolygonIntRing(handle, index, ring));
		return holes[ring];
	}

	@Override
	public int getNumInteriorRing() {
		return ShapeDatabase.getPolygonNumIntRing(handle, index);
	}

	@Override
	public void offset(double x, double y) {
	}

	@Override
	public void release() {
		if (handle != 0 && !borrowed)
			ShapeDatabase.releasePolygon(handle);
		handle = 0;
	}
}
