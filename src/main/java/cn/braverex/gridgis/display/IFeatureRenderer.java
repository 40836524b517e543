package cn.braverex.gridgis.display;

import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geodatabase.IFeatureClass;

public interface IFeatureRenderer {
	void draw(IFeatureClass featureClass, IDisplay display);

	/**
	 * Null means the feature is not drawn.
	 */
	ISymbol getSymbolByFeature(IFeature feature);
}
