/*
 * Rectangle whose constructor stores all six given values, unchecked, into public fields.
 */
package cn.braverex.gridgis.util;

public class SVGRect extends SVGObject {
	public float x, y, width, height, rx, ry;

	public SVGRect(float x, float y, float width, float height, float rx, float ry) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.rx = rx;
		this.ry = ry;
	}
}
