/*
 * Chooses the map icon for each point feature from a table of SVG marker symbols keyed by category
 * and status. The constructor records the layer, builds the SVG folder path and fills the table,
 * so lookups work only after construction. getSymbolByFeature loads a feature's attributes from
 * the layer when they are missing, takes category from the second value and status from the third,
 * and joins them into the table key.
 */
package com.jf.andaotong.map;

import cn.braverex.gridgis.display.FeatureRenderer;
import cn.braverex.gridgis.display.ISymbol;
import cn.braverex.gridgis.display.SVGMarkerSymbol;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.shapefile.IShapefileLayer;
import cn.braverex.gridgis.util.SVGImage;

import com.jf.andaotong.communal.GlobalVar;

import java.util.Hashtable;
import java.util.Locale;

public class PoiRenderer extends FeatureRenderer {
	Hashtable symbolTable;
	private String symbolDir;
	IShapefileLayer layer ;
	public PoiRenderer(IShapefileLayer layer)
	{
		this.layer = layer;
		symbolDir = GlobalVar.sdcardroot + "/adtapp/svg/";
		initSymbols();
	}

	public void addSymbol(String type, ISymbol symbol) {

		this.symbolTable.put(type, symbol);

	}

	@Override
	public ISymbol getSymbolByFeature(IFeature feature) {

		if (feature != null) {
			String[] values = feature.getValues();
			if (values == null) {
				layer.loadFeatureAttribute(feature);
				values = feature.getValues();
			}

			//根据category和status获取图标
			String category=values[1];
			String status=values[2];
			// Status 3 yields no symbol, so such features get nothing from this renderer; a
			// non-numeric status makes parseInt throw NumberFormatException.
			if(3==Integer.parseInt(status))return null;
			// Matches the keys built in initSymbols, e.g. category 4 with status 2 gives "4_2",
			// the selected icon; a key not in the table returns null.
			String class_type = category+"_"+status;
			
			return (ISymbol) this.symbolTable.get(class_type);
		}

		return null;
	}

	protected void initSymbols() {
		this.symbolTable = new Hashtable();

		// 为各个SVGSymbol生成一个实例,每个实例标记该类别点的默认图标和选中图标
		SVGImage defImg,selectedImg ;		
		String tmpSym = symbolDir+"i_%1$s.svg" ;
		String tmpSel = symbolDir+"i_%1$s_selected.svg" ;
		String symName,defImgName,selectedImgName;
		SVGMarkerSymbol markerSymbol,sel;
		//读取所有种类
		Locale locale = Locale.SIMPLIFIED_CHINESE;
		POICategory poi;
		int total=11;
		// Category values 1 through 10 are loaded, since total is exclusive.
		for(int i=1;i<total;i++)
		{
			poi = POICategory.getCategoryByValue(i);
			symName = poi.getName();	
			
			defImgName = String.format(locale, tmpSym,symName) ;	
			defImg = new SVGImage(defImgName, 1f, 1f, 0) ;
			markerSymbol = new SVGMarkerSymbol(defImg);

			selectedImgName = String.format(locale, tmpSel, symName) ;
			selectedImg = new SVGImage(selectedImgName, 1f, 1f, 0) ;
			sel = new SVGMarkerSymbol(selectedImg);
			
			//状态1为默认图标，状态2为选中图标
			this.symbolTable.put(i+"_1", markerSymbol);
			this.symbolTable.put(i+"_2", sel);
		}
	}
}
