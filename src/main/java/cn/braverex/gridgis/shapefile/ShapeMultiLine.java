/*
 * Wraps a native multi-part line record as a MultiLineString. The constructor builds one
 * LazyLineString per part over the shared handle, and release, or finalization, frees that handle
 * once.
 */
package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IWrappedGeometry;
import cn.braverex.gridgis.geometry.MultiLineString;

/**
 * Multi-part line record in native memory; its parts borrow the handle, which this object frees.
 */
final class ShapeMultiLine extends MultiLineString implements IWrappedGeometry {
	private long handle;

	ShapeMultiLine(long handle, int numParts, IEnvelope minimumBounds) {
		super(numParts, minimumBounds);
		this.handle = handle;
		for (int i = 0; i < numParts; i++)
			setGeometry(i, new LazyLineString(handle, i, true));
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
		// Zeroing the handle makes a second call skip the native free, for example finalize after
		// an explicit release.
		if (handle != 0) {
			ShapeDatabase.releaseLineString(handle);
			handle = 0;
		}
	}
}
