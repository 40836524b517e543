/*
 * Exposes one part of a line string held behind a native handle. Point, count, envelope and
 * screen-point reads all go to static ShapeDatabase calls keyed by handle and part index, so no
 * coordinates are kept in Java. The overridden mutators do nothing or return false. The envelope
 * is fetched once and cached unless it was given to the constructor. release frees the handle only
 * when the object is not borrowed, and finalize calls release as a fallback.
 */
package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.IWrappedGeometry;
import cn.braverex.gridgis.geometry.LineString;

final class LazyLineString extends LineString implements IWrappedGeometry {
	private long handle;
	private int partIndex;
	private boolean borrowed;
	
	LazyLineString(long handle, int partIndex, IEnvelope minimumBounds) {
		this.handle = handle;
		this.partIndex = 0;
		this.envelope = minimumBounds;
	}

	LazyLineString(long handle, int partIndex, boolean borrowed) {
		this.handle = handle;
		this.partIndex = partIndex;
		this.borrowed = true;
	}
	
	@Override
	public void addPoint(int i, double x, double y) {
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	
	@Override
	public IPoint getEndPoint() {
		double[] point = ShapeDatabase.getLineStringEndPoint(handle, partIndex);
		pt2.setX(point[0]);
		pt2.setY(point[1]);
		return pt2;
	}

	@Override
	public IEnvelope getEnvelope() {
		if (envelope == null) {
			double[] bounds = ShapeDatabase.getLineStringEnvelope(handle, partIndex);
			// The native array is read as two corner pairs (x, y, x, y) and reordered into the
			// Envelope constructor's x-range then y-range order, the same order ShapefileLayer
			// uses when it builds a point envelope.
			envelope = new Envelope(bounds[0], bounds[2], bounds[1], bounds[3]);
		}
		return envelope;
	}

	@Override
	public int getNumPoints() {
		return ShapeDatabase.getLineStringNumPoints(handle, partIndex);
	}

	@Override
	public IPoint getPoint(int i) {
		double[] point = ShapeDatabase.getLineStringPoint(handle, partIndex, i);
		// Results alternate between the shared pt and pt2 objects, so after getPoint(3) then
		// getPoint(4) both returned points still hold their values; a third call overwrites the
		// first. getStartPoint and getEndPoint also write into pt and pt2.
		if (flag) {
			pt.setX(point[0]);
			pt.setY(point[1]);
			flag = !flag;
			return pt;
		} else {
			pt2.setX(point[0]);
			pt2.setY(point[1]);
			flag = !flag;
			return pt2;
		}
	}

	@Override
	public void getPoint(int i, IPoint dest) {
		double[] point = ShapeDatabase.getLineStringPoint(handle, partIndex, i);
		dest.setX(point[0]);
		dest.setY(point[1]);
	}

	@Override
	public double[] getPoints() {
		return ShapeDatabase.getLineStringPoints(handle, partIndex);
	}

	@Override
	public float[] getScreenPoints() {
		return ShapeDatabase.lineScreenPoints(handle, partIndex);
	}

	@Override
	public float[] getScreenPointsWithFilter() {
		return null;
	}

	@Override
	public float[] getScreenPointsWithRotate() {
		return ShapeDatabase.lineScreenPointsRotated(handle, partIndex);
	}
	
	@Override
	public IPoint getStartPoint() {
		double[] point = ShapeDatabase.getLineStringStartPoint(handle, partIndex);
		pt.setX(point[0]);
		pt.setY(point[1]);
		return pt;
	}

	@Override
	public void offset(double x, double y) {
		
	}

	@Override
	public void recalcEnvelope() {
		
	}

	@Override
	public void release() {
		// A borrowed handle is left for its owner to free. Zeroing the handle turns a second
		// release, including the one from finalize, into a no-op.
		if (handle != 0 && !borrowed) {
			ShapeDatabase.releaseLineString(handle);
			handle = 0;
		}
	}

	@Override
	public boolean removePoint(int i) {
		return false;
	}

	@Override
	public void setPoint(int i, IPoint pt) {
		
	}

	@Override
	public void setPoints(IPoint[] pts) {
		
	}
}
