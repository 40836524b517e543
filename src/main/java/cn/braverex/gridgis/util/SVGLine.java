/*
 * Endpoints of a line segment, stored as public float coordinates.
 */
package cn.braverex.gridgis.util;

public class SVGLine extends SVGObject {
	public float x1, y1, x2, y2;
}
