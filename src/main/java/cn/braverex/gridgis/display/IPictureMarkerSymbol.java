package cn.braverex.gridgis.display;

import cn.braverex.gridgis.util.Image;

public interface IPictureMarkerSymbol extends IMarkerSymbol {
	Image getPicture();

	/**
	 * The other frame of a blinking marker.
	 */
	Image getReversePicture();
}
