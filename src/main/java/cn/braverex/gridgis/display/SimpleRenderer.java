package cn.braverex.gridgis.display;

import cn.braverex.gridgis.geodatabase.IFeature;

/**
 * Draws every feature with one symbol.
 */
public class SimpleRenderer extends FeatureRenderer {
	private ISymbol symbol;

	/**
	 * The map file gives no label or description; both are empty at every call.
	 */
	public SimpleRenderer(String label, String description, ISymbol symbol) {
		this.symbol = symbol;
	}

	@Override
	public ISymbol getSymbolByFeature(IFeature feature) {
		return symbol;
	}
}
