package cn.braverex.gridgis.geometry;

/**
 * Geometry backed by native memory.
 */
public interface IWrappedGeometry {
	void release();
}
