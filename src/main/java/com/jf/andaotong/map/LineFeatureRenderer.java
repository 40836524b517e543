/*
 * Picks the line symbol for each shapefile feature from a table keyed by two of its attribute
 * values, first loading the attributes from the layer when the feature has none yet.
 */
package com.jf.andaotong.map;

import cn.braverex.gridgis.display.FeatureRenderer;
import cn.braverex.gridgis.display.ISymbol;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.shapefile.IShapefileLayer;

import java.util.Hashtable;

public class LineFeatureRenderer extends FeatureRenderer{
	private IShapefileLayer shapefileLayer;
	private Hashtable symbols;
	
	public LineFeatureRenderer(IShapefileLayer shapefileLayer){
		initSymbols();
		this.shapefileLayer = shapefileLayer;
	}
	private void initSymbols(){
		symbols = new Hashtable();
	}
	/**
	 * The key must match the form built in getSymbolByFeature: attribute 1, an underscore, then
	 * attribute 2, for example "1_2".
	 */
	public void addSymbol(String key,ISymbol symbol){
		symbols.put(key, symbol);
	}
	@Override
	public ISymbol getSymbolByFeature(IFeature f) {
		ISymbol result = null;
		if(f!=null)
		{
			if(f.getValues() == null)
			{
				shapefileLayer.loadFeatureAttribute(f);
				f.getValues();
			}
			String speci_code=f.getValue(2);
			// Attribute 2 must parse as an integer, or parseInt throws. A value of 3 gets no
			// symbol, and so does any key never added; both return null.
			if (3!=Integer.parseInt(speci_code))
			{
				String direction_code=f.getValue(1);
				String key = direction_code+"_"+speci_code; 
				result = ((ISymbol)symbols.get(key));
			}
			
		}
		return result;
	}
	
}
