/*
 * Told of MapView size changes; a listener set late gets old sizes 0.
 */
package cn.braverex.gridgis.controls;

public interface IMapViewListener {
	void onSizeChanged(int w, int h, int oldw, int oldh);
}
