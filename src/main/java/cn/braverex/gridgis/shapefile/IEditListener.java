package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geodatabase.IFeature;

/**
 * Told by the edit tools when a sketch or an edit is finished; the listener stores it.
 */
public interface IEditListener {
	void onAddFeature(IFeature feature, ShapefileLayer layer);

	void onUpdateFeature(IFeature feature, ShapefileLayer layer);
}
