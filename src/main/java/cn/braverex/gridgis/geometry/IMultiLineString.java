/*
 * Marker type for geometries made of several line strings.
 */
package cn.braverex.gridgis.geometry;

public interface IMultiLineString extends IGeometry {
}
