package cn.braverex.gridgis.geometry;

public interface IClone {
	/**
	 * Deep copy.
	 */
	Object Clone();
}
