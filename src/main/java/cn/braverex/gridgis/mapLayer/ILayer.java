package cn.braverex.gridgis.mapLayer;

import cn.braverex.gridgis.display.IDisplay;

public interface ILayer {
	String getName();

	boolean getVisible();

	void draw(IDisplay display);

	/**
	 * Called after every layer of a refresh has drawn.
	 */
	void finalDraw();
}
