/*
 * Adds a style code and a second colour to a plain line. The style is fixed at construction, while
 * both colours may change.
 */
package cn.braverex.gridgis.display;

public class SimpleLineSymbol extends LineSymbol implements ISimpleLineSymbol {
	private int style;
	private int color2;

	public SimpleLineSymbol(float width, int color, int style, int color2) {
		super(width, color);
		this.style = style;
		this.color2 = color2;
	}

	@Override
	public int getStyle() {
		return style;
	}

	@Override
	public int getColor2() {
		return color2;
	}

	@Override
	public void setColor2(int color2) {
		this.color2 = color2;
	}
}
