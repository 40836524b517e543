/*
 * Stores width and colour as mutable fields behind ILineSymbol. MarkerLineSymbol and SVGLineSymbol
 * extend it and overwrite the width in their constructors, taking it from the marker size or from
 * the widest style.
 */
package cn.braverex.gridgis.display;

/**
 * A solid line of one width and colour.
 */
public class LineSymbol extends Symbol implements ILineSymbol {
	private float width;
	private int color;

	public LineSymbol(float width, int color) {
		this.width = width;
		this.color = color;
	}

	@Override
	public float getWidth() {
		return width;
	}

	@Override
	public void setWidth(float width) {
		this.width = width;
	}

	@Override
	public int getColor() {
		return color;
	}

	@Override
	public void setColor(int color) {
		this.color = color;
	}
}
