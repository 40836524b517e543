package cn.braverex.gridgis.display;

import cn.braverex.gridgis.util.SVGImage;

/**
 * Fills with the SVG image's bitmap repeated as a pattern. The colour is the image's replace
 * colour until it is set.
 */
public class SVGFillSymbol extends FillSymbol {
	private SVGImage image;

	SVGFillSymbol(SVGImage image, ILineSymbol outline) {
		super(image.getReplaceColor(), outline);
		this.image = image;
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
}
