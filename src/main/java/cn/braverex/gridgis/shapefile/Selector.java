/*
 * Turns touches on a MapControl into feature selections from shapefile layers, showing a Magnifier
 * while a single-point press is held or a rectangle while a multiple selection is dragged.
 * pointerPressed records the press point and builds the magnifier, pointerDragged moves the
 * current point, and pointerReleased removes the magnifier and runs the search. That search fills
 * either ft and layer or the fts and layers vectors, which the getters expose. The mode and
 * isMulti fields, set beforehand, decide which layers are searched and which search runs.
 */
package cn.braverex.gridgis.shapefile;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import cn.braverex.gridgis.controls.IMapTool;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.display.IMarkerSymbol;
import cn.braverex.gridgis.display.ISymbol;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.LinearRing;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;
import cn.braverex.gridgis.mapLayer.IFeatureLayer;
import cn.braverex.hull.SpatialOperator;

import java.util.Vector;

public class Selector implements IMapTool{

	/**
	 * x,y follow the current touch, while x2,y2 keep the press point until the next press, so the
	 * two pairs are opposite corners of the selection rectangle.
	 */
	protected int x, y, xoffset, yoffset,x2,y2;//触摸坐标及放大镜偏移
	private float magnifierFactor = 1.0f;
	private float magnifierLineWidth =0;
	
	protected boolean dragged;//是否正在按下拖动
	protected MapControl mapControl;
	
	protected Paint paint;
	protected IFeature ft;
	protected IFeatureLayer layer;
	/**
	 * Parallel to fts: each selected feature is added together with its layer, so index k of both
	 * vectors matches, and a layer appears once per feature chosen from it.
	 */
	protected Vector layers;
	protected Vector fts;
	
	protected boolean isMulti;
	protected int multiType;//多选类型，0为矩形选择
	protected Magnifier magnifierView;
	
	protected int mode;//0只在ShapefileLayer中选择，1不选择，2在所有IShapefileLayer中选择
	
	public Selector(MapControl mapControl) {
		this.mapControl = mapControl;
		dragged = false;
		xoffset=0;
		yoffset=0;
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Style.STROKE);
		mode = 0;
		fts = new Vector();
		layers = new Vector();
		isMulti = false;
		multiType = 0;
		magnifierView = null;
	}
	
	@Override
	public void action() {
	}

	/**
	 * Only leaves multiple-selection mode; features already gathered in fts stay until the next
	 * search.
	 */
	public void closeMultipleSelection(){
		isMulti = false;
	}
	@Override
	public void draw(Canvas g) {
		if(dragged){
			if(!isMulti){
				if(magnifierView !=null){
					magnifierView.draw(g);
				}
			}else{
				switch(multiType){
				case 0:
					// Drawn between the current drag point and the press point, in screen
					// coordinates.
					g.drawRect(x,y,x2,y2,paint);				
					break;
				}
			}
		}
	}


	public IFeature getSelectedFeature(){
		return ft;
	}
	public Vector getSelectedFeatures(){
		return fts;
	}

	public IFeatureLayer getSelectedLayer(){
		return layer;
	}
	public Vector getSelectedLayers(){
		return layers;
	}

	public int getX() {
		return x;
	}

	public int getX2() {
		return x2;
	}

	public int getY() {
		return y;
	}

	public int getY2() {
		return y2;
	}

	public boolean isMultipleSelection(){
		return isMulti;
	}
	@Override
	public boolean keyPressed(int keycode) {
		return false;
	}

	/**
	 * Only type 0 is handled by draw and pointerReleased; any other value draws nothing and leaves
	 * fts empty after release.
	 */
	public void openMultipleSelection(int multiSelectType){
		isMulti = true;
		multiType = multiSelectType;
	}
	@Override
	public void pointerDragged(int x, int y,int pointerId,int screenId) {
		this.x = x;
		// x2,y2 are left alone here, so the rectangle stays anchored at the press point.
		this.y = y;
		if(!isMulti && magnifierView!=null)
			magnifierView.setTouchPoint(x, y);
		mapControl.repaint();
	}
	
	@Override
	public void pointerPressed(int x, int y,int pointerId,int screenId) {
		this.x = x;
		this.y = y;
		this.x2 = x;
		this.y2 = y;
		this.dragged = true;
		// Factor, line width and offset are read only here, so setter calls take effect from the
		// next press.
		if(!isMulti && magnifierView==null){
			magnifierView = new Magnifier(magnifierFactor);
			magnifierView.setLineWidth(magnifierLineWidth);
			magnifierView.setBitmap(mapControl.getCache());
			magnifierView.setOffset(xoffset, yoffset);
			magnifierView.setTouchPoint(x, y);
			mapControl.repaint();
		}
	}

	@Override
	public void pointerReleased(int x, int y,int pointerId,int screenId) {
		this.x = x;
		this.y = y;
		this.dragged = false;
		if(magnifierView !=null){
			// The bitmap handed over at press time is recycled before the magnifier is dropped.
			magnifierView.getBitmap().recycle();
			magnifierView=null;
			mapControl.repaint();
		}
		// Mode 1 returns before the previous selection is cleared, so whatever was selected before
		// stays visible through the getters.
		if(mode==1)
			return;
		IDisplayTransformation displayTransformation = mapControl.getDisplay().getDisplayTransformation();
		// 选取起始点在xy点的feature对象,若没有则层次移动一层再找
		IShapefileLayer shapefileLayer=null;
		IFeatureLayer featureLayer=null;
		int n = mapControl.getMap().getLayerCount();
		// Earlier results are cleared first, so a release that hits nothing leaves ft null and fts
		// empty.
		ft = null;
		layer = null;
		fts.clear();
		layers.clear();
		ISymbol symbol=null;
		//若不是多选，则寻找方式为从上到下遍历每个图层，找到一个feature后，跳出
		//若是多选，寻找方式为遍历所有可出的图层，并将所有选择的feature加入fts，选择的图层加入layers
		if(!isMulti){
			//先对点选择
			for (int i = n - 1; i >= 0; i--) {
				shapefileLayer = null;
				// Mode 0 accepts only the concrete ShapefileLayer class, while mode 2 accepts any
				// IShapefileLayer; for any other mode value shapefileLayer stays null and nothing
				// is selected.
				if(mode == 0){
					if(mapControl.getMap().getLayer(i) instanceof ShapefileLayer){
						shapefileLayer = (IShapefileLayer)mapControl.getMap().getLayer(i);
						featureLayer = (IFeatureLayer)mapControl.getMap().getLayer(i);
					}
				}else if(mode == 2){
					if(mapControl.getMap().getLayer(i) instanceof IShapefileLayer){
						shapefileLayer = (IShapefileLayer)mapControl.getMap().getLayer(i);
						featureLayer = (IFeatureLayer)mapControl.getMap().getLayer(i);
					}
				}
				// featureLayer is not reset each loop, but it is only assigned together with
				// shapefileLayer, so this check never reads a stale layer.
				if(shapefileLayer!=null &&featureLayer.getSelectable()){
					if(featureLayer.getFeatureClass().getShapeType() == 1 ||
							featureLayer.getFeatureClass().getShapeType() == 8){
						// The renderer symbol for a null feature sets the hit tolerance: a marker
						// symbol of size 8 gives a tolerance of 8, and any other symbol gives 0.
						symbol = featureLayer.getRenderer().getSymbolByFeature(null);
						ft = shapefileLayer.selectFeature(displayTransformation, x, y,symbol instanceof IMarkerSymbol ?(int)((IMarkerSymbol)symbol).getSize():0);
						if (ft != null) {
							layer = featureLayer;
							break;
						}
					}  
				}
			}
			//再对线选择
			if(ft==null){
				// Runs only if no layer of types 1 or 8 was hit, so point layers win over these
				// even when they lie lower in the stack. Layers are again scanned from the top
				// index down.
				for (int i = n - 1; i >= 0; i--) {			
					shapefileLayer = null;
					if(mode == 0){
						if(mapControl.getMap().getLayer(i) instanceof ShapefileLayer){
							shapefileLayer = (IShapefileLayer)mapControl.getMap().getLayer(i);
							featureLayer = (IFeatureLayer)mapControl.getMap().getLayer(i);
						}
					}else if(mode == 2){
						if(mapControl.getMap().getLayer(i) instanceof IShapefileLayer){
							shapefileLayer = (IShapefileLayer)mapControl.getMap().getLayer(i);
							featureLayer = (IFeatureLayer)mapControl.getMap().getLayer(i);
						}
					}
					if(shapefileLayer!=null &&featureLayer.getSelectable()){
						if(featureLayer.getFeatureClass().getShapeType() == 3 ||
								featureLayer.getFeatureClass().getShapeType() == 12){
							ft = shapefileLayer.selectFeature(displayTransformation, x, y,0);
							if (ft != null) {
								layer = featureLayer;
								break;
							}
						}
					}
				}
				//再对面选择
				if(ft==null){
					// The last pass uses types 5 and 10. A feature from the earlier passes always
					// takes priority over these.
					for (int i = n - 1; i >= 0; i--) {
						shapefileLayer = null;
						if(mode == 0){
							if(mapControl.getMap().getLayer(i) instanceof ShapefileLayer){
								shapefileLayer = (IShapefileLayer)mapControl.getMap().getLayer(i);
								featureLayer = (IFeatureLayer)mapControl.getMap().getLayer(i);
							}
						}else if(mode == 2){
							if(mapControl.getMap().getLayer(i) instanceof IShapefileLayer){
								shapefileLayer = (IShapefileLayer)mapControl.getMap().getLayer(i);
								featureLayer = (IFeatureLayer)mapControl.getMap().getLayer(i);
							}
						}
						if(shapefileLayer!=null &&featureLayer.getSelectable()){
							if(featureLayer.getFeatureClass().getShapeType() == 5 ||
									featureLayer.getFeatureClass().getShapeType() == 10){
								ft = shapefileLayer.selectFeature(displayTransformation, x, y,0);
								if (ft != null) {
									layer = featureLayer;
									break;
								}
							}
						}
					}
				}
			}
		}else{//多选
			Point releasePoint = new Point(x,y),pressPoint=new Point(x2,y2);
			Point releaseMapPoint = new Point(),pressMapPoint = new Point();
			displayTransformation.toMapPoint(releasePoint, releaseMapPoint);
			displayTransformation.toMapPoint(pressPoint, pressMapPoint);
			// Ten values make a closed ring of five points: release, (release x, press y), press,
			// (press x, release y), then release again, so the rectangle is correct whichever way
			// the drag went.
			double[] corners = {releaseMapPoint.getX(),releaseMapPoint.getY(),releaseMapPoint.getX(),pressMapPoint.getY(),pressMapPoint.getX(),pressMapPoint.getY(),pressMapPoint.getX(),releaseMapPoint.getY(),releaseMapPoint.getX(),releaseMapPoint.getY()};
			LinearRing lineRing = new LinearRing(corners);
			Polygon rect = new Polygon(lineRing);
			// The envelope is recalculated before use so the coarse envelope query below works on
			// the ring's actual bounds.
			rect.recalcEnvelope();
			IEnvelope envelope = rect.getEnvelope();
			SpatialOperator spatialOperator = new SpatialOperator();
			Vector shapes;
			switch(multiType){
			case 0:
				// Unlike single selection, every eligible layer is visited from index 0 upward, so
				// fts is ordered bottom layer first.
				for (int i = 0; i <n; i++) {
					shapefileLayer = null;
					if(mode == 0){
						if(mapControl.getMap().getLayer(i) instanceof ShapefileLayer){
							shapefileLayer = (IShapefileLayer)mapControl.getMap().getLayer(i);
							featureLayer = (IFeatureLayer)mapControl.getMap().getLayer(i);
						}
					}else if(mode == 2){
						if(mapControl.getMap().getLayer(i) instanceof IShapefileLayer){
							shapefileLayer = (IShapefileLayer)mapControl.getMap().getLayer(i);
							featureLayer = (IFeatureLayer)mapControl.getMap().getLayer(i);
						}
					}
					if(shapefileLayer!=null &&featureLayer.getSelectable()){
						// The envelope query is only a coarse filter; each candidate is then
						// tested exactly against the rectangle polygon.
						shapes = shapefileLayer.selectFeature(envelope);
						int shapeCount = shapes.size();
						// The type is read from the layer here, whereas the single-selection
						// passes read it from its feature class.
						switch(featureLayer.getShapeType()){
						case 1:
						case 8:
							for (int j = 0; j < shapeCount; j++) {
								IFeature candidate = (IFeature)shapes.get(j);
								// Types 1 and 8 count only when the rectangle fully contains the
								// shape.
								if(spatialOperator.contains(rect, candidate.getShape())){
									fts.add(candidate);
									layers.add(featureLayer);
								}
							}				
							break;
						case 3:
						case 12:
							for (int j = 0; j < shapeCount; j++) {
								IFeature candidate = (IFeature)shapes.get(j);
								// For types 3 and 12, crossing the rectangle edge is enough.
								if(spatialOperator.contains(rect, candidate.getShape())||
										spatialOperator.intersects(rect, candidate.getShape())){
									fts.add(candidate);
									layers.add(featureLayer);
								}
							}	
							break;
						case 5:
						case 10:
							for (int j = 0; j < shapeCount; j++) {
								IFeature candidate = (IFeature)shapes.get(j);
								if(spatialOperator.contains(rect, candidate.getShape())||
										spatialOperator.intersects(rect, candidate.getShape())||
										spatialOperator.contains(candidate.getShape(), rect)){
									fts.add(candidate);
									layers.add(featureLayer);
								}
							}				
							break;
						}
					}
				}
				break;
			}
		}
	}

	public void reset() {
		// -100 puts the current point off screen; x2,y2 and any selection results are kept.
		x = -100;
		y = -100;
		this.dragged = false;
		if(magnifierView !=null){
			if(magnifierView!=null){
				magnifierView.getBitmap().recycle();
				magnifierView = null;
				mapControl.repaint();
			}
		}
	}

	public void setMagnifierFactor(float magnifierFactor) {
		this.magnifierFactor = magnifierFactor;
	}

	public void setMagnifierLineWidth(float magnifierLineWidth) {
		this.magnifierLineWidth = magnifierLineWidth;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setOffset(int x,int y){
		this.xoffset = x;
		this.yoffset = y;
	}

	public void setSelectedFeature(IFeature ft){
		this.ft = ft;
	}

	public void setSelectedLayer(IFeatureLayer layer){
		this.layer = layer;
	}
}
