package cn.braverex.gridgis.controls;

import cn.braverex.gridgis.geometry.IGeometry;

/**
 * Hands the geometries of a custom draw out by index and is told which one was selected.
 */
public interface ICustomDrawDataCenter {
	IGeometry getGeometry(int index);

	int getGeometryNum();

	void onGeometrySelected(int index, IGeometry geometry);
}
