package cn.braverex.gridgis.display;

import java.util.Vector;

/**
 * Symbols drawn one over another, the first at the bottom.
 */
public class MultiLayerSymbol extends Symbol {
	private Vector layers = new Vector();

	public void addLayer(ISymbol symbol) {
		layers.addElement(symbol);
	}

	public int getSymbolCount() {
		return layers.size();
	}

	public ISymbol getSymbol(int index) {
		return (ISymbol) layers.elementAt(index);
	}
}
