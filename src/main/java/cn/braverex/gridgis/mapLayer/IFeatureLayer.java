/*
 * Layer backed by a feature class, adding a renderer, display field, shape type and flags for
 * whether symbols scale and whether features can be selected.
 */
package cn.braverex.gridgis.mapLayer;

import cn.braverex.gridgis.display.IFeatureRenderer;
import cn.braverex.gridgis.geodatabase.IFeatureClass;

public interface IFeatureLayer extends ILayer {
	String getDisplayField();

	IFeatureClass getFeatureClass();

	IFeatureRenderer getRenderer();

	boolean getScaleSymbols();

	boolean getSelectable();

	int getShapeType();

	void setDisplayField(String displayField);

	void setFeatureClass(IFeatureClass featureClass);

	void setRenderer(IFeatureRenderer renderer);

	void setScaleSymbols(boolean scaleSymbols);

	void setSelectable(boolean selectable);
}
