/*
 * The text and colour that DrawText uses for a label.
 */
package cn.braverex.gridgis.display;

public interface ITextSymbol extends ISymbol {
	int getColor();

	String getText();
}
