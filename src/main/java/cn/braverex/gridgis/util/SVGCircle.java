/*
 * A circle collected from an SVG: centre x, y and radius r in document coordinates.
 */
package cn.braverex.gridgis.util;

public class SVGCircle extends SVGObject {
	public float x, y, r;
}
