/*
 * Declares the surface that renderers and layers draw on: geometries, images, grid clearing and
 * filling, and feature labels, with the canvas and the transformation held as shared state.
 * Several draw calls are overloaded by symbol type, so the one that runs follows the argument's
 * declared type.
 */
package cn.braverex.gridgis.display;

import android.graphics.Canvas;

import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geodatabase.IFeatureClass;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.util.Image;

/**
 * Draws geometries, symbols and labels on a canvas through a display transformation.
 */
public interface IDisplay {
	void DrawCross(IPoint p);

	void DrawImage(IPoint location, Image image);

	void DrawImageNoTrans(int x, int y, Image image);

	void DrawImagePoint(IGeometry geo, Image image);

	void DrawImagePoint(IGeometry geo, IPictureMarkerSymbol image);

	void DrawPoint(IGeometry geo, IMarkerSymbol msymbol);

	void DrawPolygon(IGeometry geo, IFillSymbol symbol);

	/**
	 * An SVGFillSymbol reaches this overload only when its static type is SVGFillSymbol. Through
	 * an IFillSymbol variable the other overload is chosen, which is why FeatureRenderer casts
	 * first.
	 */
	void DrawPolygon(IGeometry geo, SVGFillSymbol symbol);

	/**
	 * The same rule holds here: MarkerLineSymbol and SVGLineSymbol are ILineSymbols too, so a
	 * caller holding only an ILineSymbol reaches just this overload.
	 */
	void DrawPolyline(IGeometry geo, ILineSymbol lsymbol);

	void DrawPolyline(IGeometry geo, MarkerLineSymbol lsymbol);

	void DrawPolyline(IPoint[] pl, Canvas canvas, float lineWidth, int lineColor);

	void DrawPolyline(IGeometry geo, SVGLineSymbol symbol);

	void DrawRectangle(IEnvelope rect, ISymbol symbol);

	void DrawSimpleline(IGeometry geo, ISimpleLineSymbol symbol);

	void DrawText(IGeometry geo, ITextSymbol symbol);

	void clearGrid();

	void clearGrid(int cx, int cy, int width, int height);

	void fillGrid(IFeatureClass featureClass, int distance);

	Canvas getCanvas();

	IDisplayTransformation getDisplayTransformation();

	void label(IFeatureClass featureLayer, int field, int markerSize);

	void label(IFeatureClass featureLayer, int field, int markerSize, int layerID);

	void labelFeature(IFeature feature, int field);

	void setDisplayTransformation(IDisplayTransformation displayTransformation);

	void setLabelColor(int color);
}
