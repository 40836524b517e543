package cn.braverex.arrow;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.braverex.gridgis.display.IDisplayTransformation;

/**
 * An arrow with draggable handles. Changes go between beginUpdate and endUpdate; finish hides the
 * handles.
 */
interface ArrowShape {
	void setGradient(double x0, double y0, double x1, double y1, int color1, int color2);

	/**
	 * Returns the index of the handle under the screen point, or -1.
	 */
	int hitTest(IDisplayTransformation dt, int x, int y);

	void draw(IDisplayTransformation dt, Canvas canvas, Paint paint);

	boolean hasPressedHandle();

	void beginUpdate();

	void endUpdate();

	void moveHandle(int index, ArrowPoint point);

	void finish();
}
