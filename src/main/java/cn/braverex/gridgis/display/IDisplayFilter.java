package cn.braverex.gridgis.display;

/**
 * Point filter of a DisplayTransformation. Editing tools bracket their zoom changes with it.
 */
public interface IDisplayFilter {
	void beginZoomRate();

	void endZoomRate();
}
