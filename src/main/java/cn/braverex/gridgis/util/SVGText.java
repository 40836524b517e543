/*
 * Text string placed at a point, with a font size.
 */
package cn.braverex.gridgis.util;

public class SVGText extends SVGObject {
	public float x, y, fontSize;
	public String text;
}
