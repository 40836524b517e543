package cn.braverex.gridgis.display;

public interface IFillSymbol extends ISymbol {
	int getColor();

	void setColor(int color);

	/**
	 * May be null, and then no outline is drawn.
	 */
	ILineSymbol getOutline();
}
