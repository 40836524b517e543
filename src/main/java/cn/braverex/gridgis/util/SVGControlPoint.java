package cn.braverex.gridgis.util;

/**
 * One path command and its end point x, y. C keeps its controls in x1, y1 and x2, y2, Q in x1,
 * y1; A keeps the radii in x1, y1, the rotation in x2 and the large-arc and sweep flags.
 */
public class SVGControlPoint {
	public char type;
	public float x, y, x1, y1, x2, y2;
	public int largeArcFlag, sweepFlag;

	SVGControlPoint(char type, float x, float y) {
		this.type = type;
		this.x = x;
		this.y = y;
	}
}
