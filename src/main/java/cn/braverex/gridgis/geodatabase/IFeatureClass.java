package cn.braverex.gridgis.geodatabase;

import java.util.Vector;

/**
 * The field list and shape type of a layer, with the features of its last query.
 */
public interface IFeatureClass {
	IFeature getFeature(int index);

	int getFeatureCount();

	String[] getFields();

	/**
	 * Shapefile codes: 1 point, 3 line, 5 polygon.
	 */
	int getShapeType();

	void setFeatures(Vector features);

	void clearFeatures();

	/**
	 * Index of the field, ignoring case; -1 when name is null or absent.
	 */
	byte findField(String name);
}
