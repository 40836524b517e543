/*
 * An ellipse collected from an SVG: centre x, y and radii rx, ry in document coordinates.
 */
package cn.braverex.gridgis.util;

public class SVGEllipse extends SVGObject {
	public float x, y, rx, ry;
}
