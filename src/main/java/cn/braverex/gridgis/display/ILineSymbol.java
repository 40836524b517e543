/*
 * Width and colour common to every line symbol, whether plain, simple, marker or SVG.
 */
package cn.braverex.gridgis.display;

public interface ILineSymbol extends ISymbol {
	float getWidth();

	void setWidth(float width);

	int getColor();

	void setColor(int color);
}
