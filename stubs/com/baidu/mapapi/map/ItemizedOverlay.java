// Stand-in for the Baidu itemized overlay: markers on their points, a tap on one calls onTap(index).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final MapView mapView;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(List<Item> items) {
		this.items.addAll(items);
		mapView.refresh();
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	/**
	 * The item is ignored in this stub, which only redraws; the SDK's overlay updates that item on
	 * the map.
	 */
	public void updateItem(Item item) {
		mapView.refresh();
	}

	public void removeAll() {
		items.clear();
		mapView.refresh();
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		int x = (int) mapView.pixelX(point), y = (int) mapView.pixelY(point);
		for (int i = items.size() - 1; i >= 0; i--) {
			if (bounds(items.get(i), mapView).contains(x, y)) {
				return onTap(i);
			}
		}
		return false;
	}

	private Rect bounds(Item item, MapView mapView) {
		Drawable marker = item.marker != null ? item.marker : defaultMarker;
		int w = marker != null ? marker.getIntrinsicWidth() : 20;
		int h = marker != null ? marker.getIntrinsicHeight() : 20;
		int x = (int) mapView.pixelX(item.point), y = (int) mapView.pixelY(item.point);
		return new Rect(x - w / 2, y - h, x + w - w / 2, y);
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		for (Item item : items) {
			Drawable marker = item.marker != null ? item.marker : defaultMarker;
			if (marker != null) {
				marker.setBounds(bounds(item, mapView));
				marker.draw(canvas);
			} else {
				Paint paint = new Paint();
				paint.setColor(Color.RED);
				canvas.drawRect(bounds(item, mapView), paint);
			}
		}
	}
}
