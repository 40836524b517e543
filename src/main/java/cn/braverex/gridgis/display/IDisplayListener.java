package cn.braverex.gridgis.display;

/**
 * Told after each map refresh, with the time the refresh took in milliseconds.
 */
public interface IDisplayListener {
	void onDisplayNotify(IDisplayTransformation transformation, long costTime);
}
