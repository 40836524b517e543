// Stand-in for the Baidu map view: a plain View that draws its overlays around its centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Flat projection of 256 * 2^zoom pixels for 360 degrees; the centre and zoom are named in a corner.
 * A tap goes to the itemized overlays, topmost first.
 */
public class MapView extends View {
	private static final int TAP_SLOP = 10;

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX, downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing in this stub, so no zoom buttons appear; the SDK's view shows its own zoom
	 * controls when this is on.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		postInvalidate();
	}

	public void destroy() {
		overlays.clear();
	}

	/**
	 * Empty here, as is onResume below; the SDK's view pauses and resumes its map rendering with
	 * these.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * The highest zoom level at which the box of the two points fits the view.
	 */
	public float getZoomToBound(GeoPoint min, GeoPoint max) {
		int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
		double dLng = Math.abs(max.getLongitudeE6() - min.getLongitudeE6()) / 1E6;
		double dLat = Math.abs(max.getLatitudeE6() - min.getLatitudeE6()) / 1E6;
		double zoom = Math.min(zoomToFit(w, dLng), zoomToFit(h, dLat));
		return (float) Math.max(MapController.MIN_ZOOM, Math.min(MapController.MAX_ZOOM, Math.floor(zoom)));
	}

	private static double zoomToFit(int pixels, double degrees) {
		// A flat degrees-to-pixels fit, not the SDK's Mercator. For example, 1080 px across 0.1°
		// gives log2(1080*360/25.6) ≈ 13.9, which is floored to 13.
		return degrees > 0 ? Math.log(pixels * 360 / (256 * degrees)) / Math.log(2) : MapController.MAX_ZOOM;
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, controller.zoom) / 360;
	}

	float metersPerPixel() {
		return (float) (111320 / pixelsPerDegree());
	}

	float pixelX(GeoPoint p) {
		return (float) (getWidth() / 2 + (p.getLongitudeE6() - controller.center.getLongitudeE6()) / 1E6 * pixelsPerDegree());
	}

	float pixelY(GeoPoint p) {
		return (float) (getHeight() / 2 - (p.getLatitudeE6() - controller.center.getLatitudeE6()) / 1E6 * pixelsPerDegree());
	}

	private GeoPoint fromPixels(float x, float y) {
		double ppd = pixelsPerDegree();
		return new GeoPoint(controller.center.getLatitudeE6() + (int) ((getHeight() / 2 - y) / ppd * 1E6),
				controller.center.getLongitudeE6() + (int) ((x - getWidth() / 2) / ppd * 1E6));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE8E4D8);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this);
		}
		int cx = getWidth() / 2, cy = getHeight() / 2;
		paint.setColor(Color.DKGRAY);
		canvas.drawLine(cx - 10, cy, cx + 10, cy, paint);
		canvas.drawLine(cx, cy - 10, cx, cy + 10, paint);
		paint.setTextSize(24);
		canvas.drawText(String.format(Locale.US, "%.6f, %.6f  z%.0f", controller.center.getLatitudeE6() / 1E6,
				controller.center.getLongitudeE6() / 1E6, controller.zoom), 8, getHeight() - 12, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) < TAP_SLOP
				&& Math.abs(event.getY() - downY) < TAP_SLOP) {
			GeoPoint point = fromPixels(event.getX(), event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--) {
				Overlay overlay = overlays.get(i);
				if (overlay instanceof ItemizedOverlay && ((ItemizedOverlay<?>) overlay).onTap(point, this)) {
					break;
				}
			}
		}
		return true;
	}
}
