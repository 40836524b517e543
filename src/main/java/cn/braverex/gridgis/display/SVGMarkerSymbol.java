package cn.braverex.gridgis.display;

import cn.braverex.gridgis.util.SVGImage;

/**
 * A picture marker whose picture is an SVG image. Scale, angle and colour replacement belong to
 * the image.
 */
public class SVGMarkerSymbol extends PictureMarkerSymbol {
	public SVGMarkerSymbol(SVGImage image) {
		super(image.getWidth(), 0, 0, 0, 0, image);
	}

	/**
	 * svgName is a file in the map's lib folder.
	 */
	public static SVGMarkerSymbol createFromLib(String svgName, float rateX, float rateY,
			float angle, int originalColor, int replaceColor) {
		return new SVGMarkerSymbol(new SVGImage(libPath(svgName), rateX, rateY, angle,
				originalColor, replaceColor));
	}

	public SVGImage getSVGImage() {
		return (SVGImage) getPicture();
	}
}
