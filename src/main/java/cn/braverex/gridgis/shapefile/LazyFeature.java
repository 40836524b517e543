/*
 * Keeps a feature's geometry as raw bytes until it is first requested, and answers extent queries
 * from the envelope passed in meanwhile. getShape decodes the bytes once through ShapeDatabase,
 * then drops the bytes and the fallback envelope. After that, later calls return the decoded
 * geometry and getExtent uses that geometry's own envelope.
 */
package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geodatabase.Feature;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;

final class LazyFeature extends Feature {
	private byte[] shapeBytes;
	private IEnvelope fallbackEnvelope;

	public LazyFeature(IGeometry geo, String name, int index, byte[] geoBytes, IEnvelope bounds) {
		super(null, null, index, 0, 0);
		this.shapeBytes = geoBytes;
		this.fallbackEnvelope = bounds;
	}

	@Override
	public IEnvelope getExtent() {
		if (geometry != null)
			return geometry.getEnvelope();
		return fallbackEnvelope;
	}

	@Override
	public final IGeometry getShape() {
		if (shapeBytes != null) {
			ShapeStore.getInstance();
			this.geometry = ShapeDatabase.bytesToGeometry0(this.shapeBytes);
			shapeBytes = null;
			fallbackEnvelope = null;
		}
		return this.geometry;
	}
}
