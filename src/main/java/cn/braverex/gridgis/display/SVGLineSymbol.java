package cn.braverex.gridgis.display;

import cn.braverex.gridgis.util.LineStyle;
import cn.braverex.gridgis.util.SVGParser2;

import java.io.FileInputStream;

/**
 * A line drawn as the line styles of an SVG file. Styles in the original colour are drawn in the
 * symbol's colour. The width is that of the widest style.
 */
public class SVGLineSymbol extends LineSymbol {
	public String fileName;
	private LineStyle[] lineStyles;
	private int originalColor;

	SVGLineSymbol(String fileName, LineStyle[] lineStyles, int originalColor, int color) {
		super(0, color);
		this.fileName = fileName;
		this.lineStyles = lineStyles;
		this.originalColor = originalColor;
		for (int i = 0; i < lineStyles.length; i++)
			setWidth(Math.max(getWidth(), lineStyles[i].width));
	}

	/**
	 * svgName is a file in the map's lib folder. A file that cannot be read gives no styles.
	 */
	public static SVGLineSymbol createFromLib(String svgName, int originalColor, int replaceColor) {
		LineStyle[] styles = null;
		try (FileInputStream in = new FileInputStream(libPath(svgName))) {
			styles = SVGParser2.parseLineStyles(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new SVGLineSymbol(svgName, styles == null ? new LineStyle[0] : styles,
				originalColor, replaceColor);
	}

	public LineStyle[] getLineStyles() {
		return lineStyles;
	}

	public int getOriginalColor() {
		return originalColor;
	}
}
