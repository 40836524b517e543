/*
 * Holds a layer's field names and shape type with a Vector of features that callers fill through
 * setFeatures or addFeatures and read by index, as a new array, or as the live vector. The field
 * array is kept as given, and findField returns a field's position as a byte.
 */
package cn.braverex.gridgis.geodatabase;

import java.util.Vector;

public class FeatureClass implements IFeatureClass {
	private String[] fields;
	private byte shapeType;
	private Vector features = new Vector();

	public FeatureClass(String[] fieldNames, byte shapeType) {
		this.fields = fieldNames;
		this.shapeType = shapeType;
	}

	@Override
	public IFeature getFeature(int index) {
		return (IFeature) features.elementAt(index);
	}

	@Override
	public int getFeatureCount() {
		return features.size();
	}

	@Override
	public String[] getFields() {
		return fields;
	}

	@Override
	public int getShapeType() {
		return shapeType;
	}

	/**
	 * Keeps the given vector itself.
	 */
	@Override
	public void setFeatures(Vector features) {
		this.features = features;
	}

	@Override
	public void clearFeatures() {
		features.removeAllElements();
	}

	@Override
	public byte findField(String name) {
		if (name != null) {
			for (int i = 0; i < fields.length; i++)
				if (name.equalsIgnoreCase(fields[i]))
					return (byte) i;
		}
		return -1;
	}

	public void addFeatures(Vector more) {
		features.addAll(more);
	}

	/**
	 * Returns the vector itself, so changes made by the caller show in this class.
	 */
	public Vector getFeatureArray() {
		return features;
	}

	public void remove(IFeature feature) {
		features.remove(feature);
	}

	public IFeature[] getFeatures() {
		IFeature[] result = new IFeature[features.size()];
		// copyInto copies references, so the array is new but the features in it are shared.
		features.copyInto(result);
		return result;
	}
}
