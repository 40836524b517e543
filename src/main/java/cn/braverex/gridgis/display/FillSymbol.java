/*
 * Holds a fill colour and an outline line symbol. The colour can be changed later, but the outline
 * is fixed at construction.
 */
package cn.braverex.gridgis.display;

public class FillSymbol extends Symbol implements IFillSymbol {
	private int color;
	private ILineSymbol outline;

	public FillSymbol(int color, ILineSymbol outline) {
		this.color = color;
		this.outline = outline;
	}

	@Override
	public int getColor() {
		return color;
	}

	@Override
	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public ILineSymbol getOutline() {
		return outline;
	}
}
