package cn.braverex.gridgis.display;

import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.shapefile.IShapefileLayer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Picks the symbol by the value of one attribute field. Values keep the order they were added
 * in, which is the order the map file lists them.
 */
public class UniqueValueRenderer extends FeatureRenderer {
	private Hashtable symbols = new Hashtable();
	private Vector keys = new Vector();
	private int fieldIndex;
	private IShapefileLayer layer;

	/**
	 * Either array may be null for an empty renderer.
	 */
	public UniqueValueRenderer(String[] values, ISymbol[] symbols) {
		if (values != null && symbols != null)
			for (int i = 0; i < values.length; i++)
				setSymbol(values[i], symbols[i]);
	}

	public void setFieldIndex(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	public int getFieldIndex() {
		return fieldIndex;
	}

	/**
	 * The layer loads the attributes of features that come without them.
	 */
	public void setLayer(IShapefileLayer layer) {
		this.layer = layer;
	}

	public void setSymbol(String value, ISymbol symbol) {
		if (!symbols.containsKey(value))
			keys.addElement(value);
		symbols.put(value, symbol);
	}

	public ISymbol getSymbol(String value) {
		return value == null ? null : (ISymbol) symbols.get(value);
	}

	public int getSymbolCount() {
		return keys.size();
	}

	public String[] getKeys() {
		String[] result = new String[keys.size()];
		keys.copyInto(result);
		return result;
	}

	@Override
	public ISymbol getSymbolByFeature(IFeature feature) {
		if (feature == null)
			return null;
		if (feature.getValues() == null && layer != null)
			layer.loadFeatureAttribute(feature);
		if (feature.getValues() == null)
			return null;
		return getSymbol(feature.getValue(fieldIndex));
	}
}
