package cn.braverex.gridgis.util;

/**
 * One stroke of an SVG line symbol, drawn offset pixels beside the line (0 on it). With a
 * friendStyle the stroke is drawn on one side and the friend on the other.
 */
public class LineStyle {
	public int color;
	public float[] dash;
	public LineStyle friendStyle;
	public int offset;
	public float width;
}
