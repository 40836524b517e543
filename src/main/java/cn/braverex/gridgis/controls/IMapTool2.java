package cn.braverex.gridgis.controls;

/**
 * A tool that also wants long presses. onRemove is called when another tool replaces it.
 */
public interface IMapTool2 {
	/**
	 * In milliseconds.
	 */
	int getLongPressTime();

	/**
	 * In pixels; 0 or less switches long presses off.
	 */
	int getLongPressTolerance();

	void onLongPressed();

	void onRemove();
}
