package cn.braverex.gridgis.controls;

import android.graphics.Canvas;

import cn.braverex.gridgis.display.DisplayTransformation;

/**
 * Drags the map. While dragging, the cache image follows the pointer; on release the map moves
 * by the drag. In smooth mode the refresh shifts the old image and draws only what the move
 * uncovered.
 */
public class PanTool implements IMapTool {
	private MapControl mapControl;
	private int startX, startY;
	private boolean smooth;

	public PanTool(MapControl mapControl) {
		this.mapControl = mapControl;
	}

	public void openSmooth() {
		smooth = true;
	}

	public void action() {
	}

	public void draw(Canvas canvas) {
		if (mapControl.isMoving)
			canvas.drawBitmap(mapControl.getImageCache(), mapControl.offsetX,
					mapControl.offsetY, null);
	}

	public boolean keyPressed(int keyCode) {
		return true;
	}

	public void pointerPressed(int x, int y, int a, int b) {
		startX = x;
		startY = y;
	}

	/**
	 * paint() leaves the cache out while it moves, and draw puts it at the offset.
	 */
	public void pointerDragged(int x, int y, int a, int b) {
		mapControl.offsetX = x - startX;
		mapControl.offsetY = y - startY;
		mapControl.isMoving = true;
		mapControl.cacheVisible = false;
		mapControl.getView().repaint();
	}

	/**
	 * The screen keeps the moved image until the refresh repaints it.
	 */
	public void pointerReleased(int x, int y, int a, int b) {
		mapControl.isMoving = false;
		mapControl.cacheVisible = true;
		if (smooth)
			((DisplayTransformation) mapControl.getDisplay().getDisplayTransformation())
					.setSmoothMode(true);
		mapControl.offsetMap(x - startX, y - startY);
	}
}
