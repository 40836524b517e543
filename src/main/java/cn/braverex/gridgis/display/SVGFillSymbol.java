package cn.braverex.gridgis.display;

import cn.braverex.gridgis.util.SVGImage;

/**
 * Fills with the SVG image's bitmap repeated as a pattern. The colour is the image's replace
 * colour until it is set.
 */
public class SVGFillSymbol extends Symbol implements IFillSymbol {
	private SVGImage image;
	private ILineSymbol outline;
	private int color;

	SVGFillSymbol(SVGImage image, ILineSymbol outline) {
		this.image = image;
		this.outline = outline;
		this.color = image.getReplaceColor();
	}

	/**
	 * svgName is a file in the map's lib folder.
	 */
	public static SVGFillSymbol createFromLib(String svgName, float rateX, float rateY,
			float angle, int originalColor, int replaceColor, ILineSymbol outline) {
		return new SVGFillSymbol(new SVGImage(libPath(svgName), rateX, rateY, angle,
				originalColor, replaceColor), outline);
	}

	public SVGImage getSVGImage() {
		return image;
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
