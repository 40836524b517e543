package cn.braverex.gridgis.controls;

import android.graphics.Canvas;

/**
 * A tool that takes the map's pointer and key events. The last two ints of the pointer methods
 * carry nothing.
 */
public interface IMapTool {
	void action();

	void draw(Canvas canvas);

	/**
	 * Returning true lets the map pan for a direction key.
	 */
	boolean keyPressed(int keyCode);

	void pointerPressed(int x, int y, int a, int b);

	void pointerDragged(int x, int y, int a, int b);

	void pointerReleased(int x, int y, int a, int b);
}
