package cn.braverex.gridgis.controls;

import android.graphics.Canvas;

/**
 * drawOnMapCache draws into the map cache after each refresh, drawOnScreen on every paint.
 */
public interface ICustomDraw2 {
	void drawOnMapCache(Canvas canvas);

	void drawOnScreen(Canvas canvas);
}
