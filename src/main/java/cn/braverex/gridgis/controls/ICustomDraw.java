/*
 * Lets a caller draw its own content on the given canvas.
 */
package cn.braverex.gridgis.controls;

import android.graphics.Canvas;

public interface ICustomDraw {
	void draw(Canvas canvas);
}
