// Stand-in for the Baidu own-position overlay: a dot with its accuracy circle.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public enum LocationMode {
		NORMAL
	}

	public MyLocationOverlay(MapView mapView) {
	}

	/**
	 * Ignored in this stub; in the SDK the mode decides whether the map follows the position.
	 */
	public void setLocationMode(LocationMode locationMode) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (data == null) {
			return;
		}
		GeoPoint p = new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6));
		float x = mapView.pixelX(p), y = mapView.pixelY(p);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0x403080FF);
		canvas.drawCircle(x, y, data.accuracy / mapView.metersPerPixel(), paint);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(x, y, 8, paint);
	}
}
