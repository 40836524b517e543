/*
 * Marker type for geometries made of several points.
 */
package cn.braverex.gridgis.geometry;

public interface IMultiPoint extends IGeometry {
}
