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

	protected int x, y, xoffset, yoffset,x2,y2;//触摸坐标及放大镜偏移
	private float magnifierFactor = 1.0f;
	private float magnifierLineWidth =0;
	
	protected boolean dragged;//是否正在按下拖动
	protected MapControl mapControl;
	
	protected Paint paint;
	protected IFeature ft;
	protected IFeatureLayer layer;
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

	public void closeMultipleSelection(){
		// The last multi-selection result is kept.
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

	public void openMultipleSelection(int multiSelectType){
		isMulti = true;
		multiType = multiSelectType;
	}
	@Override
	public void pointerDragged(int x, int y,int pointerId,int screenId) {
		this.x = x;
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
		// The magnifier takes the factor, line width and offset only here, when it is created, so
		// setters called during a drag have no effect until the next press.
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
			// Releasing the finger recycles the magnifier's bitmap and drops the magnifier, so a
			// later press builds a fresh one from the current map cache.
			magnifierView.getBitmap().recycle();
			magnifierView=null;
			mapControl.repaint();
		}
		// Mode 1 returns before the selection is cleared, so the previous feature and vectors stay
		// selected.
		if(mode==1)
			return;
		IDisplayTransformation displayTransformation = mapControl.getDisplay().getDisplayTransformation();
		// 选取起始点在xy点的feature对象,若没有则层次移动一层再找
		IShapefileLayer l=null;
		IFeatureLayer l2=null;
		int n = mapControl.getMap().getLayerCount();
		ft = null;
		layer = null;
		// The returned vectors are live and are emptied here on every release that selects.
		fts.clear();
		layers.clear();
		ISymbol s=null;
		//若不是多选，则寻找方式为从上到下遍历每个图层，找到一个feature后，跳出
		//若是多选，寻找方式为遍历所有可出的图层，并将所有选择的feature加入fts，选择的图层加入layers
		if(!isMulti){
			//先对点选择
			for (int i = n - 1; i >= 0; i--) {
				l = null;
				if(mode == 0){
					// Mode 0 accepts only ShapefileLayer itself, and mode 2 accepts any
					// IShapefileLayer. With any other mode value, nothing is found and the
					// selection ends up empty.
					if(mapControl.getMap().getLayer(i) instanceof ShapefileLayer){
						l = (IShapefileLayer)mapControl.getMap().getLayer(i);
						l2 = (IFeatureLayer)mapControl.getMap().getLayer(i);
					}
				}else if(mode == 2){
					if(mapControl.getMap().getLayer(i) instanceof IShapefileLayer){
						l = (IShapefileLayer)mapControl.getMap().getLayer(i);
						l2 = (IFeatureLayer)mapControl.getMap().getLayer(i);
					}
				}
				if(l!=null &&l2.getSelectable()){
					if(l2.getFeatureClass().getShapeType() == 1 ||
							l2.getFeatureClass().getShapeType() == 8){
						// The renderer's symbol for a null feature supplies the marker size, which
						// is used as the hit tolerance. A non-marker symbol gives a tolerance of
						// 0.
						s = l2.getRenderer().getSymbolByFeature(null);
						ft = l.selectFeature(displayTransformation, x, y,s instanceof IMarkerSymbol ?(int)((IMarkerSymbol)s).getSize():0);
						if (ft != null) {
							layer = l2;
							break;
						}
					}  
				}
			}
			//再对线选择
			if(ft==null){
				for (int i = n - 1; i >= 0; i--) {			
					l = null;
					if(mode == 0){
						if(mapControl.getMap().getLayer(i) instanceof ShapefileLayer){
							l = (IShapefileLayer)mapControl.getMap().getLayer(i);
							l2 = (IFeatureLayer)mapControl.getMap().getLayer(i);
						}
					}else if(mode == 2){
						if(mapControl.getMap().getLayer(i) instanceof IShapefileLayer){
							l = (IShapefileLayer)mapControl.getMap().getLayer(i);
							l2 = (IFeatureLayer)mapControl.getMap().getLayer(i);
						}
					}
					if(l!=null &&l2.getSelectable()){
						if(l2.getFeatureClass().getShapeType() == 3 ||
								l2.getFeatureClass().getShapeType() == 12){
							ft = l.selectFeature(displayTransformation, x, y,0);
							if (ft != null) {
								layer = l2;
								break;
							}
						}
					}
				}
				//再对面选择
				if(ft==null){
					for (int i = n - 1; i >= 0; i--) {
						l = null;
						if(mode == 0){
							if(mapControl.getMap().getLayer(i) instanceof ShapefileLayer){
								l = (IShapefileLayer)mapControl.getMap().getLayer(i);
								l2 = (IFeatureLayer)mapControl.getMap().getLayer(i);
							}
						}else if(mode == 2){
							if(mapControl.getMap().getLayer(i) instanceof IShapefileLayer){
								l = (IShapefileLayer)mapControl.getMap().getLayer(i);
								l2 = (IFeatureLayer)mapControl.getMap().getLayer(i);
							}
						}
						if(l!=null &&l2.getSelectable()){
							if(l2.getFeatureClass().getShapeType() == 5 ||
									l2.getFeatureClass().getShapeType() == 10){
								ft = l.selectFeature(displayTransformation, x, y,0);
								if (ft != null) {
									layer = l2;
									break;
								}
							}
						}
					}
				}
			}
		}else{//多选
			// (x2,y2) keeps the press point and (x,y) holds the release point, so the two points
			// span the dragged rectangle.
			Point p = new Point(x,y),p2=new Point(x2,y2);
			Point tp = new Point(),tp2 = new Point();
			displayTransformation.toMapPoint(p, tp);
			displayTransformation.toMapPoint(p2, tp2);
			// The ring lists the corners in order and repeats the first one to close it. For
			// example, a press at (0,0) and a release at (2,1) give (0,0),(0,1),(2,1),(2,0),(0,0)
			// in map units. Any drag direction works because the envelope is recalculated
			// afterwards.
			double[] tmp = {tp.getX(),tp.getY(),tp.getX(),tp2.getY(),tp2.getX(),tp2.getY(),tp2.getX(),tp.getY(),tp.getX(),tp.getY()};
			LinearRing lineRing = new LinearRing(tmp);
			Polygon rect = new Polygon(lineRing);
			rect.recalcEnvelope();
			IEnvelope Envelope = rect.getEnvelope();
			SpatialOperator sp = new SpatialOperator();
			Vector shapes;
			switch(multiType){
			case 0:
				// Unlike single selection, this loop goes bottom-up and keeps every hit. fts and
				// layers grow together, so the same index pairs a feature with its layer.
				for (int i = 0; i <n; i++) {
					l = null;
					if(mode == 0){
						if(mapControl.getMap().getLayer(i) instanceof ShapefileLayer){
							l = (IShapefileLayer)mapControl.getMap().getLayer(i);
							l2 = (IFeatureLayer)mapControl.getMap().getLayer(i);
						}
					}else if(mode == 2){
						if(mapControl.getMap().getLayer(i) instanceof IShapefileLayer){
							l = (IShapefileLayer)mapControl.getMap().getLayer(i);
							l2 = (IFeatureLayer)mapControl.getMap().getLayer(i);
						}
					}
					if(l!=null &&l2.getSelectable()){
						shapes = l.selectFeature(Envelope);
						int nf = shapes.size();
						switch(l2.getShapeType()){
						case 1:
						case 8:
							for (int j = 0; j < nf; j++) {
								IFeature sf = (IFeature)shapes.get(j);
								// A point counts only when it lies inside the rectangle.
								if(sp.contains(rect, sf.getShape())){
									fts.add(sf);
									layers.add(l2);
								}
							}				
							break;
						case 3:
						case 12:
							for (int j = 0; j < nf; j++) {
								IFeature sf = (IFeature)shapes.get(j);
								// A line counts when it lies inside the rectangle or crosses it.
								if(sp.contains(rect, sf.getShape())||
										sp.intersects(rect, sf.getShape())){
									fts.add(sf);
									layers.add(l2);
								}
							}	
							break;
						case 5:
						case 10:
							for (int j = 0; j < nf; j++) {
								IFeature sf = (IFeature)shapes.get(j);
								// An area also counts when it wholly contains the rectangle, as
								// when the drag happens inside one polygon.
								if(sp.contains(rect, sf.getShape())||
										sp.intersects(rect, sf.getShape())||
										sp.contains(sf.getShape(), rect)){
									fts.add(sf);
									layers.add(l2);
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
		// -100 places the touch point off screen.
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

	public void setSelectedLayer(IFeatureLayer l){
		this.layer = l;
	}
}
