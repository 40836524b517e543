package cn.braverex.gridgis.geodatabase;

import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;

/**
 * A shape with its object id, label names and attribute values. getValues is null until the
 * attributes are loaded.
 */
public interface IFeature {
	IGeometry getShape();

	IEnvelope getExtent();

	int getOid();

	String getName();

	String getName2();

	String getValue(int index);

	String[] getValues();

	void setName(String name);

	void setName2(String name2);

	void setValue(int index, String value);

	void setValues(String[] values);

	/**
	 * Copy that deep-copies the shape and the values when asked, otherwise leaves them null.
	 */
	IFeature clone(boolean withShape, boolean withValues);
}
