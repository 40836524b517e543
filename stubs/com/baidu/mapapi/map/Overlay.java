// Stand-in for the Baidu map overlay: something the stand-in MapView draws over its background.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public class Overlay {
	void draw(Canvas canvas, MapView mapView) {
	}
}
