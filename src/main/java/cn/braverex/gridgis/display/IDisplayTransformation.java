package cn.braverex.gridgis.display;

import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IPoint;

/**
 * Converts between map and device coordinates. Device y grows downward, map y upward. The zoom is
 * in map units per device pixel.
 */
public interface IDisplayTransformation {
	void fromMapPoint(IPoint mapPoint, IPoint devicePoint);

	void fromMapPoint(double x, double y, IPoint devicePoint);

	void toMapPoint(int x, int y, IPoint mapPoint);

	void toMapPoint(IPoint devicePoint, IPoint mapPoint);

	IEnvelope getDeviceFrame();

	IEnvelope getVisibleBounds();

	float getZoom();

	void setZoom(float zoom);

	/**
	 * Null when the zoom is free.
	 */
	float[] getZooms();

	void setZooms(float[] zooms, byte zoomIndex);

	byte getZoomIndex();

	void setNextZoom(boolean zoomIn);
}
