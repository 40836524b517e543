package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.mapLayer.IFeatureLayer;

public interface ISpatialAnalysisToolListener {
	/**
	 * Returns the geometry to show as the result, or null.
	 */
	IGeometry onSubmit(IFeatureLayer layer1, IFeature feature1, IFeatureLayer layer2, IFeature feature2);
}
