package cn.braverex.gridgis.display;

import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.Point;

/**
 * Maps the visible bounds onto the device frame with one zoom for both axes. The visible bounds
 * object is the one passed in, not a copy, so setZoom resizes the caller's envelope too.
 */
public class DisplayTransformation implements IDisplayTransformation {
	/**
	 * RasterLayer clears it while it picks its own tile level.
	 */
	public boolean fixZoomLevel = true;
	private IEnvelope deviceFrame;
	private IEnvelope visibleBounds;
	private IEnvelope lastVisibleBounds;
	private float zoom;
	private float[] zooms;
	private byte zoomIndex;
	private boolean smoothMode;
	private IDisplayFilter filter;

	/**
	 * Every caller passes 11 as level; it is not used.
	 */
	public DisplayTransformation(IEnvelope deviceFrame, IEnvelope visibleBounds,
			IDisplayFilter filter, int level, boolean smoothMode) {
		this.deviceFrame = deviceFrame;
		this.filter = filter;
		this.smoothMode = smoothMode;
		setVisibleBounds(visibleBounds);
	}

	/**
	 * The previous bounds are kept for the incremental queries of smooth mode, and the zoom
	 * follows the new width.
	 */
	public void setVisibleBounds(IEnvelope visibleBounds) {
		lastVisibleBounds = this.visibleBounds;
		this.visibleBounds = visibleBounds;
		zoom = (float) (visibleBounds.getWidth() / deviceFrame.getWidth());
	}

	@Override
	public void fromMapPoint(IPoint mapPoint, IPoint devicePoint) {
		fromMapPoint(mapPoint.getX(), mapPoint.getY(), devicePoint);
	}

	@Override
	public void fromMapPoint(double x, double y, IPoint devicePoint) {
		devicePoint.setX((x - visibleBounds.getXMin()) / zoom);
		devicePoint.setY((visibleBounds.getYMax() - y) / zoom);
	}

	@Override
	public void toMapPoint(int x, int y, IPoint mapPoint) {
		mapPoint.setX(visibleBounds.getXMin() + x * (double) zoom);
		mapPoint.setY(visibleBounds.getYMax() - y * (double) zoom);
	}

	@Override
	public void toMapPoint(IPoint devicePoint, IPoint mapPoint) {
		mapPoint.setX(visibleBounds.getXMin() + devicePoint.getX() * zoom);
		mapPoint.setY(visibleBounds.getYMax() - devicePoint.getY() * zoom);
	}

	/**
	 * With toMap false the map rectangle is converted to device coordinates, otherwise the other
	 * way. Each corner keeps its own y, so the device YMax holds the top edge.
	 */
	public void TransformRect(IEnvelope rect, IEnvelope result, boolean toMap) {
		Point p1 = new Point(), p2 = new Point();
		if (toMap) {
			toMapPoint(new Point(rect.getXMin(), rect.getYMin()), p1);
			toMapPoint(new Point(rect.getXMax(), rect.getYMax()), p2);
		} else {
			fromMapPoint(rect.getXMin(), rect.getYMin(), p1);
			fromMapPoint(rect.getXMax(), rect.getYMax(), p2);
		}
		result.setXMin(p1.getX());
		result.setYMin(p1.getY());
		result.setXMax(p2.getX());
		result.setYMax(p2.getY());
	}

	@Override
	public IEnvelope getDeviceFrame() {
		return deviceFrame;
	}

	@Override
	public IEnvelope getVisibleBounds() {
		return visibleBounds;
	}

	public IEnvelope getLastVisibleBounds() {
		return lastVisibleBounds;
	}

	@Override
	public float getZoom() {
		return zoom;
	}

	/**
	 * Resizes the visible bounds about their centre at once.
	 */
	@Override
	public void setZoom(float zoom) {
		this.zoom = zoom;
		Point center = new Point((visibleBounds.getXMin() + visibleBounds.getXMax()) / 2,
				(visibleBounds.getYMin() + visibleBounds.getYMax()) / 2);
		visibleBounds.setWidth(zoom * deviceFrame.getWidth());
		visibleBounds.setHeight(zoom * deviceFrame.getHeight());
		visibleBounds.centerAt(center);
	}

	@Override
	public float[] getZooms() {
		return zooms;
	}

	@Override
	public void setZooms(float[] zooms, byte zoomIndex) {
		this.zooms = zooms;
		this.zoomIndex = zoomIndex;
	}

	@Override
	public byte getZoomIndex() {
		return zoomIndex;
	}

	public void setZoomIndexWithoutZoom(byte zoomIndex) {
		this.zoomIndex = zoomIndex;
	}

	/**
	 * The zoom list runs from the widest view at index 0, so zooming in moves to the next index.
	 * The ends of the list are kept.
	 */
	@Override
	public void setNextZoom(boolean zoomIn) {
		if (zooms == null)
			return;
		int index = zoomIn ? zoomIndex + 1 : zoomIndex - 1;
		if (index >= 0 && index < zooms.length) {
			zoomIndex = (byte) index;
			setZoom(zooms[index]);
		}
	}

	public boolean isSmoothMode() {
		return smoothMode;
	}

	public void setSmoothMode(boolean smoothMode) {
		this.smoothMode = smoothMode;
	}

	public IDisplayFilter getFilter() {
		return filter;
	}
}
