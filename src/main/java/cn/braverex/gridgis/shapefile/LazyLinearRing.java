/*
 * Wraps a ring read through a native handle in the same way as the line-string wrapper. When the
 * inherited points array is set, start, end and point reads are answered by the LinearRing
 * superclass instead. Point count, envelope and screen points still go to ShapeDatabase through
 * the handle. The overridden mutators do nothing, and release frees any non-zero handle through
 * releaseLinearRing.
 */
package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.IWrappedGeometry;
import cn.braverex.gridgis.geometry.LinearRing;

final class LazyLinearRing extends LinearRing implements IWrappedGeometry {
	private long handle;
	private int partIndex;
	
	/**
	 * With this constructor partIndex stays 0 and no envelope is given, so getEnvelope fetches one
	 * from the handle on first use.
	 */
	LazyLinearRing(long handle) {
		this.handle = handle;
	}

	LazyLinearRing(long handle, int partIndex, IEnvelope minimumBounds) {
		this.handle = handle;
		this.partIndex = 0;
		this.envelope = minimumBounds;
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
		// A set points array takes precedence over the handle, so this read uses the superclass's
		// own coordinates.
		if (this.points != null)
			return super.getEndPoint();
		double[] point = ShapeDatabase.getLineStringEndPoint(handle, partIndex);
		pt2.setX(point[0]);
		pt2.setY(point[1]);
		return pt2;
	}

	@Override
	public IEnvelope getEnvelope() {
		if (envelope == null) {
			double[] bounds = ShapeDatabase.getLineStringEnvelope(handle, partIndex);
			// Uses the same corner reordering as the line-string wrapper: x, y, x, y become an
			// x-range followed by a y-range.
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
		if (this.points != null)
			return super.getPoint(i);
		double[] point = ShapeDatabase.getLineStringPoint(handle, partIndex, i);
		// Alternating between pt and pt2 keeps the previous result valid for one more call; the
		// third call reuses the first object.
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
		if (this.points != null) {
			super.getPoint(i, dest);
			return;
		}
		double[] point = ShapeDatabase.getLineStringPoint(handle, partIndex, i);
		dest.setX(point[0]);
		dest.setY(point[1]);
	}

	@Override
	public double[] getPoints() {
		if (this.points != null)
			return this.points;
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
		if (this.points != null)
			return super.getStartPoint();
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
		if (handle != 0) {
			// Zeroing the handle stops finalize from freeing it a second time after an explicit
			// release.
			ShapeDatabase.releaseLinearRing(handle);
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
