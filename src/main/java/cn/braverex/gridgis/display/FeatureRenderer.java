package cn.braverex.gridgis.display;

import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geodatabase.IFeatureClass;
import cn.braverex.gridgis.geometry.IGeometry;

/**
 * Draws each feature with the symbol the subclass picks for it. Consecutive features with the
 * same plain line symbol are batched into one path.
 */
public abstract class FeatureRenderer implements IFeatureRenderer {
	/**
	 * The line symbol whose paths wait in the display's buffers.
	 */
	private ISymbol batched;

	@Override
	public void draw(IFeatureClass featureClass, IDisplay display) {
		if (featureClass == null)
			return;
		Display dis = (Display) display;
		for (int i = 0; i < featureClass.getFeatureCount(); i++) {
			IFeature feature = featureClass.getFeature(i);
			ISymbol symbol = getSymbolByFeature(feature);
			if (symbol != null && feature.getShape() != null)
				drawSymbol(feature.getShape(), symbol, dis);
		}
		dis.flushBuffers();
		batched = null;
	}

	private void drawSymbol(IGeometry shape, ISymbol symbol, Display display) {
		if (symbol instanceof MultiLayerSymbol) {
			MultiLayerSymbol layers = (MultiLayerSymbol) symbol;
			for (int i = 0; i < layers.getSymbolCount(); i++)
				drawSymbol(shape, layers.getSymbol(i), display);
			return;
		}
		// Every other draw uses the shared paint, so pending lines go first.
		if (batched != null && batched != symbol) {
			display.flushBuffers();
			batched = null;
		}
		if (symbol instanceof SVGFillSymbol)
			display.DrawPolygon(shape, (SVGFillSymbol) symbol);
		else if (symbol instanceof IFillSymbol)
			display.DrawPolygon(shape, (IFillSymbol) symbol);
		else if (symbol instanceof ISimpleLineSymbol)
			display.DrawSimpleline(shape, (ISimpleLineSymbol) symbol);
		else if (symbol instanceof SVGLineSymbol)
			display.DrawPolyline(shape, (SVGLineSymbol) symbol);
		else if (symbol instanceof MarkerLineSymbol)
			display.DrawPolyline(shape, (MarkerLineSymbol) symbol);
		else if (symbol instanceof ILineSymbol) {
			if (batched == null) {
				display.applyLineSymbol(symbol);
				batched = symbol;
			}
			display.bufferPolyline(shape, (ILineSymbol) symbol);
		} else if (symbol instanceof IPictureMarkerSymbol)
			display.DrawImagePoint(shape, (IPictureMarkerSymbol) symbol);
		else if (symbol instanceof IMarkerSymbol)
			display.DrawPoint(shape, (IMarkerSymbol) symbol);
	}
}
