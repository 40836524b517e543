/*
 * Implements an interactive geometry editor for features of ShapefileLayer, driven by the pointer,
 * D-pad and draw callbacks of a MapControl. A Selector picks features while selectorActive is set.
 * On release, pointerReleased does one of three things: it hit-tests the picked shape's vertices
 * in screen pixels to move or delete a node, it inserts a vertex on a touched segment to add a
 * node, or, when several features are picked, it clones them for a whole-feature drag.
 * pointerDragged moves the pixel position editX/editY or offsets the clones, and draw paints
 * handles, rubber lines and the snap marker. The next release calls submit, whose action writes
 * the change into a clone and passes old and new to the layer's updateFeature. Geometry type codes
 * drive every switch, as the casts show: 1 Point, 3 LineString, 5 Polygon, 8 MultiPoint, 10
 * MultiPolygon, 12 MultiLineString.
 */
package cn.braverex.gridgis.shapefile;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.KeyEvent;

import cn.braverex.gridgis.controls.IMapTool;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.controls.SnapManager;
import cn.braverex.gridgis.display.Display;
import cn.braverex.gridgis.display.FillSymbol;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.display.IPictureMarkerSymbol;
import cn.braverex.gridgis.display.ISymbol;
import cn.braverex.gridgis.display.LineSymbol;
import cn.braverex.gridgis.display.MarkerSymbol;
import cn.braverex.gridgis.display.PictureMarkerSymbol;
import cn.braverex.gridgis.display.SimpleLineSymbol;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.Arithmetic;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.LinearRing;
import cn.braverex.gridgis.geometry.MultiLineString;
import cn.braverex.gridgis.geometry.MultiPoint;
import cn.braverex.gridgis.geometry.MultiPolygon;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;
import cn.braverex.gridgis.mapLayer.IFeatureLayer;
import cn.braverex.ucmap.OpenSourceMapLayer;

import java.util.Vector;

/**
 * Keeps one edit session at a time: selectorActive is cleared wherever editing is set, so selector
 * input is ignored from the moment a vertex, point or multi-selection is picked until action ends
 * the session.
 */
public class EditFeatureTool implements IMapTool, IEditTool {
	private MapControl mapControl;	
	private ShapefileLayer editLayer;
	private IDisplayTransformation displayTransform;
	private Paint strokePaint;
	private DashPathEffect dashEffect;
	/**
	 * True while a picked vertex, point feature or set of cloned features is being dragged; the
	 * next pointer release commits it through submit.
	 */
	private boolean editing;
	/**
	 * Index of the picked vertex in its line or ring; -1 for point and multipoint parts, which
	 * have no vertex list.
	 */
	private int vertexIndex;
	/**
	 * 0 selects a polygon's exterior ring, and k + 1 selects its interior ring k.
	 */
	private int ringIndex;
	/**
	 * Which member of a multi-geometry holds the picked vertex; 0 for single geometries.
	 */
	private int partIndex;
	/**
	 * Screen pixel positions: the neighbours of the picked vertex, drawn as dashed rubber lines,
	 * and editX/editY, the live position of the vertex being dragged, which action converts back
	 * to map coordinates once on commit.
	 */
	private int prevVertexX, prevVertexY, nextVertexX, nextVertexY, editX, editY;
	/**
	 * Set when the picked vertex is the first or last of its line or ring, so draw joins it to
	 * prevVertex only.
	 */
	private boolean singleNeighbor;
	private IFeature editFeature;
	/**
	 * Holds the proposed replacement feature only while IEditListener.onUpdateFeature runs, so the
	 * listener can compare it with the original passed as its argument; it is null at all other
	 * times.
	 */
	public IFeature newFeature;
	/**
	 * editLayers, originalFeatures, editFeatures and highlightSymbols are read by the same index
	 * i: the layer, the selected feature, its working clone and its symbol.
	 */
	private Vector editLayers;
	private Vector originalFeatures;
	private Vector editFeatures = new Vector();
	private Vector highlightSymbols = new Vector();

	/**
	 * Set between pointerPressed and the release; draw previews the dragged clones only while it
	 * holds.
	 */
	private boolean pointerDown = false;
	private IGeometry editShape;
	/**
	 * Values for setType; editMode starts at Type_MoveNode.
	 */
	public static final int Type_MoveNode = 0;
	public static final int Type_AddNode = 1;
	public static final int Type_DeleteNode = 2;
	public static final int Type_Move = 3;
	private SnapManager snapManager;
	private Paint highlightPaint;
	/**
	 * Screen position of the current snap target and whether draw should mark it; cleared on every
	 * release.
	 */
	private float snapX;
	private float snapY;
	private boolean snapVisible;
	/**
	 * Picks features from pointer input; its recorded position (getX/getY) is what the vertex and
	 * segment hit tests use, not the raw release coordinates.
	 */
	public Selector selector;
	/**
	 * While set, pointer, key and draw calls are forwarded to selector.
	 */
	private boolean selectorActive;
	/**
	 * Pointer position of the previous press or drag event, so each drag applies only the movement
	 * since then.
	 */
	private int lastPointerX;
	private int lastPointerY;
	private int editMode;
	/**
	 * Set when the map's layer 0 is an OpenSourceMapLayer; action then uses it to turn projected
	 * coordinates back into longitude/latitude.
	 */
	private OpenSourceMapLayer openSourceLayer;
	private IEditListener listener;
	
	/**
	 * Starts in move-node mode with no selection and the selector active; the display
	 * transformation is fetched once and reused for every screen/map conversion.
	 */
	public EditFeatureTool(MapControl mapControl) {
		vertexIndex = -1;
		partIndex = -1;
		editFeature = null;
		editShape = null;
		editing = false;
		this.mapControl = mapControl;
		editLayer = null;
		displayTransform = mapControl.getDisplay().getDisplayTransformation();
		strokePaint = new Paint();
		strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStrokeWidth(1.0f);
		strokePaint.setStyle(Paint.Style.STROKE);
		// Dashes of 3 px on and 2 px off, starting 1 px into the pattern, used for the rubber
		// lines to the neighbouring vertices.
		dashEffect = new DashPathEffect(new float[]{3.0f, 2.0f, 3.0f, 2.0f}, 1);
		highlightPaint = new Paint();
		highlightPaint.setColor(Color.RED);
		pointerDown = false;
		snapManager = null;
		selector = new Selector(mapControl);
		selectorActive = true;
		openSourceLayer = null;
		// Only the first layer is checked for an open source base map.
		if(mapControl.getMap().getLayer(0) instanceof OpenSourceMapLayer)
			openSourceLayer = (OpenSourceMapLayer) mapControl.getMap().getLayer(0);
		editMode = Type_MoveNode;
		this.editLayers = null;
	}
	
	/**
	 * Selects a feature from code instead of by tapping. A point feature (type 1) goes straight
	 * into editing at its screen position, so the next drag moves it and the next release commits
	 * it; other types only show their vertex handles until one is tapped. If either argument is
	 * null, the nulls are stored and nothing else happens.
	 */
	public void setEditFeature(ShapefileLayer editLayer, IFeature editFeature) {
		this.editFeature = editFeature;
		this.editLayer = editLayer;
		if(this.editFeature != null && this.editLayer != null){
			editShape = editFeature.getShape();
			if(editShape.getGeometryType() == 1){
				Point p = new Point();
				displayTransform.fromMapPoint((Point)editShape, p);
				editX = (int)p.getX();
				editY = (int)p.getY();
				partIndex = 0;
				vertexIndex = -1;
				editing = true;
				selectorActive = false;
			}
			mapControl.repaint();
		}
	}
	
	@Override
	public void setListener(IEditListener listener) {
		this.listener = listener;
	}

	/**
	 * Switches mode. The node modes close multiple selection, and add and delete also drop the
	 * snap manager. Move mode drops the single selection and opens the selector's multiple
	 * selection, so the next release picks a set of features to drag together.
	 */
	public void setType(int type) {
		editMode = type;
		switch(type){
		case Type_MoveNode:
			selector.closeMultipleSelection();
			break;
		case Type_AddNode:
			selector.closeMultipleSelection();
			closeSnap();
			break;
		case Type_DeleteNode:
			selector.closeMultipleSelection();
			closeSnap();
			break;
		case Type_Move:
			editFeature = null;
			editLayer = null;
			editShape = null;
			selector.openMultipleSelection(0);
			break;
		}
	}

	/**
	 * Drops the single selection and returns true only if a shape was selected; clones in
	 * editFeatures are left as they are.
	 */
	public boolean unSelect(){
		if(editShape != null){
			editing = false;
			editShape = null;
			editFeature = null;
			mapControl.repaint();
			return true;
		}
		return false;
	}

	/**
	 * Neither undo nor redo restores geometry here; each only clears the selection and reports
	 * false.
	 */
	@Override
	public boolean undo() {
		unSelect();
		return false;
	}

	@Override
	public boolean redo() {
		unSelect();
		return false;
	}

	/**
	 * Tests a screen pixel against a line in screen space. Each map vertex is transformed into
	 * pixels and stored in an interleaved x,y array of 2n entries for n points, so
	 * LineString.touches compares pixel coordinates whatever the map scale.
	 */
	private boolean touchesLine(int x, int y, LineString line) {
		int n = line.getNumPoints();
		double[] coords = line.getPoints();
		double[] pts = new double[n << 1];
		Point point = new Point(), p = new Point();
		for(int i = 0; i < n; i++){
			point.setX(coords[i<<1]); point.setY(coords[(i<<1)+1]);
			displayTransform.fromMapPoint(point, p);
			pts[i<<1] = p.getX(); pts[(i<<1)+1] = p.getY();
		}
		LineString screenLine = new LineString(pts);
		point.setX(x); point.setY(y);
		return screenLine.touches(point);
	}
	
	/**
	 * Inserts a vertex on line at the point nearest the tapped pixel. The pixel is converted to
	 * map units, and Arithmetic.GetNearestPoint finds the nearest point on the line. The position
	 * reported by Arithmetic.getLastPos, plus one, is the insert index; for example, a last
	 * position of 2 inserts at index 3.
	 */
	private void insertNearestPoint(int x, int y, LineString line) {
		Point p = new Point();
		displayTransform.toMapPoint(x, y, p);
		p = (Point) Arithmetic.GetNearestPoint(p.getX(), p.getY(), line);
		line.addPoint(Arithmetic.getLastPos() + 1, p.getX(), p.getY());
	}

	/**
	 * Removes a ring vertex. Removing either end of the closing vertex keeps the ring closed.
	 */
	private static void removeRingPoint(LinearRing ring, int index) {
		// For a ring A,B,C,D,A, removing index 0 or index 4 drops A to give B,C,D,A, and the last
		// point then becomes a copy of B, giving B,C,D,B; a middle index is removed directly.
		if(index == 0 || index == ring.getNumPoints() - 1){
			ring.removePoint(0);
			ring.setPoint(ring.getNumPoints()-1, new Point(ring.getPoint(0).getX(), ring.getPoint(0).getY()));
		}else
			ring.removePoint(index);
	}

	@Override
	public void submit() {
		pointerDown = false;
		action();
		selector.reset();
	}

	@Override
	public void action() {
		// Nothing is being dragged, so selection is simply re-enabled.
		if(!editing){
			selectorActive = true;
			return;
		}
		if(editFeatures.size() > 0){
			int n = editFeatures.size();
			// The static begin and end calls bracket the whole batch of layer updates, not each
			// feature.
			ShapefileLayer.beginEdit();
			ShapefileLayer.beginAddUndo();
			for(int i = 0; i < n; i++){
				ShapefileLayer layer = null;
				// Entries whose layer is not a ShapefileLayer are skipped.
				if(editLayers.get(i) instanceof ShapefileLayer)
					layer = (ShapefileLayer)editLayers.get(i);
				if(layer == null)
					continue;
				if(listener != null){
					newFeature = (IFeature)editFeatures.get(i);
					listener.onUpdateFeature((IFeature)originalFeatures.get(i), layer);
					newFeature = null;
				}
				layer.updateFeature((IFeature)originalFeatures.get(i), 
						(IFeature)editFeatures.get(i), true, false);
			}
			ShapefileLayer.endEdit();
			ShapefileLayer.endAddUndo();
			// Clones are discarded once written; the next selection fills the vectors again.
			editFeatures.clear();
			mapControl.refresh();
		}else if(editFeature != null){
			// A snap target, if any, replaces the raw pixel position; it is already in map units,
			// so only the unsnapped path goes through toMapPoint.
			Point snapPoint = null, point = new Point();
			if(snapManager != null)
				snapPoint = snapManager.getSnap(editX, editY);
			if(snapPoint == null)
				displayTransform.toMapPoint(editX, editY, point);
			else{
				point.setX(snapPoint.getX());
				point.setY(snapPoint.getY());
			}
			// projected coordinates on an open source base map: convert back to lon/lat, correcting the offset
			if(openSourceLayer != null && (-180 > point.getX() || 180 < point.getX())){
				IPoint origin = openSourceLayer.toLonLat((int)point.getX(), (int)point.getY());
				IPoint offset = openSourceLayer.getOffset(origin.getX(), origin.getY());
				IPoint p = openSourceLayer.toLonLat((int)(point.getX() - offset.getX()), (int)(point.getY() - offset.getY()));
				point.setX(p.getX());
				point.setY(p.getY());
			}
			// The change goes into a clone so that editFeature still describes the stored version
			// when the listener and updateFeature compare old with new.
			IFeature changedFeature = editFeature.clone(true, false);
			IGeometry shape = changedFeature.getShape();
			switch(shape.getGeometryType()){
			case 3:
				LineString line = (LineString)shape;
				// vertexIndex, partIndex and ringIndex are the values pointerReleased set when the
				// vertex was picked.
				line.setPoint(vertexIndex, point);
				break;
			case 1:
				Point pt = (Point)shape;
				pt.setX(point.getX());
				pt.setY(point.getY());
				break;
			case 5:
				LinearRing ring = null;
				Polygon polygon = (Polygon)shape;
				if(ringIndex == 0)
					ring = (LinearRing)polygon.getExteriorRing();
				else
					ring = (LinearRing)polygon.getInteriorRing(ringIndex-1);
				// The first and last ring points are the same closing vertex, so moving either one
				// writes both; for example, in a 5-point ring, vertexIndex 4 sets indices 0 and 4,
				// each to its own Point object.
				if(vertexIndex == 0 || vertexIndex == ring.getNumPoints() - 1){
					ring.setPoint(0, point);
					ring.setPoint(ring.getNumPoints()-1, new Point(point.getX(), point.getY()));
				}else
					ring.setPoint(vertexIndex, point);
				break;
			case 8:
				MultiPoint upoint = (MultiPoint)shape;
				Point partPoint = (Point)upoint.getGeometry(partIndex);
				partPoint.setX(point.getX());
				partPoint.setY(point.getY());
				break;
			case 12:
				MultiLineString mline = (MultiLineString)shape;
				line = (LineString)mline.getGeometry(partIndex);
				line.setPoint(vertexIndex, point);
				break;
			case 10:
				MultiPolygon mpolygon = (MultiPolygon)shape;
				polygon = (Polygon)mpolygon.getGeometry(partIndex);
				ring = null;
				if(ringIndex == 0)
					ring = (LinearRing)polygon.getExteriorRing();
				else
					ring = (LinearRing)polygon.getInteriorRing(ringIndex-1);
				if(vertexIndex == 0 || vertexIndex == ring.getNumPoints() - 1){
					ring.setPoint(0, point);
					ring.setPoint(ring.getNumPoints()-1, new Point(point.getX(), point.getY()));
				}else
					ring.setPoint(vertexIndex, point);
				break;
			default:
				// An unsupported type ends editing without re-enabling the selector.
				editing = false;
				return;
			}
			// The envelope is refreshed after the coordinate change and before the feature goes to
			// the listener and the layer.
			shape.recalcEnvelope();
			if(listener != null){
				newFeature = changedFeature;
				listener.onUpdateFeature(editFeature, editLayer);
				newFeature = null;
			}
			boolean bRet = false;
			if(editLayer != null && editFeature != null)
				bRet = editLayer.updateFeature(editFeature, changedFeature, true, false);
			// On success the clone becomes the selected feature, so a further edit starts from
			// what was stored.
			if(bRet){
				editFeature = null;
				editFeature = changedFeature;
				editShape = shape;
				mapControl.refresh();
			}
			// A failed update clears the selection, and so does any single point, so the next tap
			// selects afresh.
			if(!bRet || shape.getGeometryType() == 1){
				editShape = null;
				editFeature = null;
			}
		}
		editing = false;
		selectorActive = true;
	}
	
	@Override
	public void cancel() {
	}

	@Override
	public void confirm() {
	}

	@Override
	public void draw(Canvas canvas) {
		// Clones are drawn with their layer renderer's symbol only during a drag; the display is
		// pointed at this canvas for those calls and then restored.
		if(editFeatures.size() > 0 && pointerDown){
			Display display = (Display)mapControl.getDisplay();
			int n = editFeatures.size();
			Canvas previousCanvas = display.getCanvas();
			display.setCanvas(canvas);
			for(int i = 0; i < n; i++){
				IGeometry shape = ((IFeature)editFeatures.get(i)).getShape();
				ISymbol symbol = ((IFeatureLayer)editLayers.get(i)).getRenderer().getSymbolByFeature((IFeature)editFeatures.get(i));
				switch(shape.getGeometryType()){
				case 3:
				case 12:
					if(symbol instanceof SimpleLineSymbol)
						display.DrawSimpleline(shape, (SimpleLineSymbol)symbol);
					else
						display.DrawPolyline(shape, (LineSymbol)symbol);
					break;
				case 5:
				case 10:
					display.DrawPolygon(shape, (FillSymbol)symbol);
					break;
				case 1:
				case 8:
					if(symbol instanceof PictureMarkerSymbol)
						display.DrawImagePoint(shape, (PictureMarkerSymbol)symbol);
					else
						display.DrawPoint(shape, (MarkerSymbol)symbol);
					break;
				}
			}
			display.setCanvas(previousCanvas);
		}
		if(editShape != null){
			// Handles are 10x10 px squares centered on each vertex, filled black at alpha 0xC0.
			strokePaint.setColor(0xC0000000);
			strokePaint.setStyle(Paint.Style.FILL);
			Point p = new Point();
			switch(editShape.getGeometryType()){
			case 3:
				LineString line = (LineString)editShape;
				for(int i = 0; i < line.getNumPoints(); i ++){
					displayTransform.fromMapPoint(line.getPoint(i), p);
					canvas.drawRect((float)p.getX()-5, (float)p.getY()-5, 
							(float)p.getX()+5, (float)p.getY()+5, strokePaint);
				}
				break;
			case 1:
				displayTransform.fromMapPoint((Point)editShape, p);
				ISymbol symbol = editLayer.getRenderer().getSymbolByFeature(editFeature);
				// A picture-marker point is highlighted by drawing its reverse picture and then
				// its normal picture over it, both centered on the point.
				if(symbol instanceof PictureMarkerSymbol){
					PictureMarkerSymbol s = (PictureMarkerSymbol)symbol;
					s.getReversePicture().draw(canvas, (int) p.getX() - s.getReversePicture().getWidth() / 2, 
							(int) p.getY() - s.getReversePicture().getHeight() / 2, null);
					s.getPicture().draw(canvas, (int) p.getX() - s.getPicture().getWidth() / 2, 
							(int) p.getY() - s.getPicture().getHeight() / 2, null);
				}else{
					canvas.drawRect((float)p.getX()-5, (float)p.getY()-5, 
							(float)p.getX()+5, (float)p.getY()+5, strokePaint);
				}
				break;
			case 5:
				Polygon poly = (Polygon)editShape;
				LinearRing ring = (LinearRing) poly.getExteriorRing();
				// Ring handles include the closing vertex, whose square lands on top of the first
				// one.
				for(int i = 0; i < ring.getNumPoints(); i ++){
					displayTransform.fromMapPoint(ring.getPoint(i), p);
					canvas.drawRect((float)p.getX()-5, (float)p.getY()-5, 
							(float)p.getX()+5, (float)p.getY()+5, strokePaint);
				}
				int interiorCount = poly.getNumInteriorRing();
				for(int i = 0; i < interiorCount; i ++){
					ring = (LinearRing) poly.getInteriorRing(i);
					int pointCount = ring.getNumPoints();
					for(int j = 0; j < pointCount; j++){
						displayTransform.fromMapPoint(ring.getPoint(j), p);
						canvas.drawRect((float)p.getX()-5, (float)p.getY()-5, 
								(float)p.getX()+5, (float)p.getY()+5, strokePaint);
					}
				}
				break;
			case 12:
				MultiLineString mline = (MultiLineString)editShape;
				for(int i = 0; i < mline.getNumGeometries(); i ++){
					line = (LineString)mline.getGeometry(i);
					for(int j = 0; j < line.getNumPoints(); j++){
						displayTransform.fromMapPoint(line.getPoint(j), p);
						canvas.drawRect((float)p.getX()-5, (float)p.getY()-5, 
								(float)p.getX()+5, (float)p.getY()+5, strokePaint);
					}
				}
				break;
			case 8:
				MultiPoint mpoint = (MultiPoint)editShape;
				for(int i = 0; i < mpoint.getNumGeometries(); i ++){
					displayTransform.fromMapPoint((Point)mpoint.getGeometry(i), p);
					canvas.drawRect((float)p.getX()-5, (float)p.getY()-5, 
							(float)p.getX()+5, (float)p.getY()+5, strokePaint);
				}
				break;
			case 10:
				MultiPolygon mpoly = (MultiPolygon)editShape;
				for(int i = 0; i < mpoly.getNumGeometries(); i ++){
					poly =(Polygon)mpoly.getGeometry(i);
					ring = (LinearRing) poly.getExteriorRing();
					for(int k = 0; k < ring.getNumPoints(); k ++){
						displayTransform.fromMapPoint(ring.getPoint(k), p);
						canvas.drawRect((float)p.getX()-5, (float)p.getY()-5, 
								(float)p.getX()+5, (float)p.getY()+5, strokePaint);
					}
					interiorCount = poly.getNumInteriorRing();
					for(int j = 0; j < interiorCount; j ++){
						ring = (LinearRing) poly.getInteriorRing(j);
						int pointCount = ring.getNumPoints();
						for(int k = 0; k < pointCount; k++){
							displayTransform.fromMapPoint(ring.getPoint(k), p);
							canvas.drawRect((float)p.getX()-5, (float)p.getY()-5, 
									(float)p.getX()+5, (float)p.getY()+5, strokePaint);
						}
					}
				}
				break;
			}
		}
		// During a move-node drag, dashed lines join the drag position to its neighbour or
		// neighbours, and the layer's picture marker, if any, follows the pointer in place of a
		// square.
		if(editing){
			if(editMode == Type_MoveNode){
				strokePaint.setColor(Color.RED);
				// Points have vertexIndex -1 and no neighbours, so only the marker is drawn for
				// them.
				if(vertexIndex != -1){
					strokePaint.setPathEffect(dashEffect);
					canvas.drawLine(editX, editY, prevVertexX, prevVertexY, strokePaint);
					if(!singleNeighbor)
						canvas.drawLine(editX, editY, nextVertexX, nextVertexY, strokePaint);
					strokePaint.setPathEffect(null);
				}
				ISymbol symbol = editLayer.getRenderer().getSymbolByFeature(editFeature);
				if(symbol instanceof IPictureMarkerSymbol){
					IPictureMarkerSymbol s = (IPictureMarkerSymbol)symbol;
					s.getPicture().draw(canvas, editX - s.getPicture().getWidth() / 2, 
							editY - s.getPicture().getHeight() / 2, null);
				}else{
					canvas.drawRect(editX - 5, editY - 5, editX + 5, editY + 5, strokePaint);
				}
				strokePaint.setColor(0xFF000000);
			}
		}
		if(selectorActive)
			selector.draw(canvas);
		// The snap indicator is a circle of 10 px radius with a 10 px cross at the snap target.
		if(snapManager != null && snapVisible){
			snapManager.draw(canvas, strokePaint);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setColor(Color.RED);
			canvas.drawCircle(snapX, snapY, 10, strokePaint);
			canvas.drawLine(snapX - 5, snapY, snapX + 5, snapY, strokePaint);
			canvas.drawLine(snapX, snapY - 5, snapX, snapY + 5, strokePaint);
		}
	}

	@Override
	public boolean keyPressed(int keyCode) {
		if(selectorActive)
			selector.keyPressed(keyCode);
		if(!editing)
			return true;
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_UP:
			editY--;
			mapControl.repaint();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			editY++;
			mapControl.repaint();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			editX--;
			mapControl.repaint();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			editX++;
			mapControl.repaint();
			break;
		default:
			return false;
		}
		return false;
	}

    /**
	 * open snap
	 */
	public void openSnap(){
		// Any existing snap manager is replaced by a new one initialised against the map control.
		if(snapManager != null)
			snapManager = null;
		snapManager = new SnapManager();
		snapManager.init(mapControl);
		mapControl.repaint();
	}

    /**
	 * close snap
	 */
	public void closeSnap(){
		// Repaints only if a snap manager existed.
		if(snapManager != null){
			snapManager = null;
			mapControl.repaint();
		}
	}

	/**
	 * pointer move
	 */
	@Override
	public void pointerDragged(int x, int y, int numClicks, int pointerIndex) {
		// Moves whatever is being edited by the pointer's movement since the last event, then
		// refreshes the snap indicator.
		if(selectorActive)
			selector.pointerDragged(x, y, numClicks, pointerIndex);
		if(editing && pointerDown){
			// Whole-feature move: both pointer positions are converted to map units and each clone
			// is offset by the difference; for example, a drag from pixel (100,100) to (110,100)
			// shifts every clone by the map width of 10 px.
			if(editMode == Type_Move && editFeatures.size() > 0){
				Point currentPoint = new Point(), lastPoint = new Point();
				displayTransform.toMapPoint(x, y, currentPoint);
				displayTransform.toMapPoint(lastPointerX, lastPointerY, lastPoint);
				double dx = currentPoint.getX() - lastPoint.getX(), 
					dy = currentPoint.getY() - lastPoint.getY();
				int n = editFeatures.size();
				for(int i = 0; i < n; i++){
					IFeature f = (IFeature)editFeatures.get(i);
					IGeometry shape = f.getShape();
					shape.offset(dx, dy);
				}
			}else{
				// A vertex move works in pixels; action converts the final position to map units
				// on commit.
				editX += x - lastPointerX;
				editY += y - lastPointerY;
			}
			// Updating the last position here makes the next drag apply only the new movement.
			lastPointerX = x;
			lastPointerY = y;
			mapControl.repaint();
		}
		// Snapping is looked up at the drag position; the result comes back in map units and is
		// converted to pixels for drawing.
		if(snapManager != null && !selectorActive){
			Point snap = snapManager.getSnap(editX, editY);
			if(snap != null){
				Point p = new Point();
				displayTransform.fromMapPoint(snap, p);
				snapX = (float)p.getX();
				snapY = (float)p.getY();
				snapVisible = true;
			}else
				snapVisible = false;
		}
	}
	
	/**
	 * pointer down
	 */
	@Override
	public void pointerPressed(int x, int y, int numClicks, int pointerIndex) {
		// Records the press position as the base for drag deltas and marks the pointer as down.
		if(selectorActive)
			selector.pointerPressed(x, y, numClicks, pointerIndex);
		lastPointerX = x;
		lastPointerY = y;
		Point point = new Point();
		displayTransform.toMapPoint(x, y, point);
		pointerDown = true;
	}
	
	/**
	 * pointer up
	 */
	@Override
	public void pointerReleased(final int x, final int y, int numClicks, int pointerIndex) {
		// A release while editing commits the drag. Otherwise, with a shape selected, it tries a
		// vertex hit (move or delete node) or a segment hit (add node) at the selector's position.
		// If nothing is hit, the release falls through to taking the selector's new pick as the
		// selection.
		pointerDown = false;
		snapVisible = false;
		if(editing){
			submit();
			return;
		}
		if(selectorActive)
			selector.pointerReleased(x, y, numClicks, pointerIndex);
		if(editShape != null && !editing){
			boolean bRet = false;
			Point p = new Point(selector.getX(), selector.getY());
			// Every mode except add-node looks for a vertex under the pointer; add-node looks for
			// a segment.
			if(editMode != Type_AddNode){
				Point vertexPoint = new Point();
				switch(editShape.getGeometryType()){
				case 3:
					LineString line = (LineString)editShape;
					for(int i = 0; i < line.getNumPoints(); i++){
						displayTransform.fromMapPoint(line.getPoint(i), vertexPoint);
						// The first vertex whose screen position touches the pick wins, and its
						// neighbours are recorded for the rubber lines.
						if(vertexPoint.touches(p)) {
							editX = (int)vertexPoint.getX();
							editY = (int)vertexPoint.getY();
							partIndex = 0;
							vertexIndex = i;
							// End vertices have one neighbour: vertex 0 uses vertex 1, and the
							// last vertex uses the one before it.
							if(i == 0){
								displayTransform.fromMapPoint(line.getPoint(1), vertexPoint);
								prevVertexX = (int)vertexPoint.getX();
								prevVertexY = (int)vertexPoint.getY();
								singleNeighbor = true;
							}else if(i == line.getNumPoints() - 1){
								displayTransform.fromMapPoint(line.getPoint(line.getNumPoints()-2), vertexPoint);
								prevVertexX = (int)vertexPoint.getX();
								prevVertexY = (int)vertexPoint.getY();
								singleNeighbor = true;
							}else{
								displayTransform.fromMapPoint(line.getPoint(i-1), vertexPoint);
								prevVertexX = (int)vertexPoint.getX();
								prevVertexY = (int)vertexPoint.getY();
								displayTransform.fromMapPoint(line.getPoint(i+1), vertexPoint);
								nextVertexX = (int)vertexPoint.getX();
								nextVertexY = (int)vertexPoint.getY();
								singleNeighbor = false;
							}
							bRet = true;
							break;
						}
					}
					break;
				case 1:
					displayTransform.fromMapPoint((Point)editShape, vertexPoint);
					if(vertexPoint.touches(p)) {
						editX = (int)vertexPoint.getX();
						editY = (int)vertexPoint.getY();
						partIndex = 0;
						vertexIndex = -1;
						bRet = true;
					}
					break;
				case 5:
					Polygon poly = (Polygon)editShape;
					LinearRing ring = (LinearRing) poly.getExteriorRing();
					for(int i = 0; i < ring.getNumPoints(); i++){
						displayTransform.fromMapPoint(ring.getPoint(i), vertexPoint);
						if(vertexPoint.touches(p)) {
							editX = (int)vertexPoint.getX();
							editY = (int)vertexPoint.getY();
							partIndex = 0;
							ringIndex = 0;
							vertexIndex = i;
							if(i == 0){
								displayTransform.fromMapPoint(ring.getPoint(1), vertexPoint);
								prevVertexX = (int)vertexPoint.getX();
								prevVertexY = (int)vertexPoint.getY();
								singleNeighbor = true;
							}else if(i == ring.getNumPoints() - 1){
								displayTransform.fromMapPoint(ring.getPoint(ring.getNumPoints()-2), vertexPoint);
								prevVertexX = (int)vertexPoint.getX();
								prevVertexY = (int)vertexPoint.getY();
								singleNeighbor = true;
							}else{
								displayTransform.fromMapPoint(ring.getPoint(i-1), vertexPoint);
								prevVertexX = (int)vertexPoint.getX();
								prevVertexY = (int)vertexPoint.getY();
								displayTransform.fromMapPoint(ring.getPoint(i+1), vertexPoint);
								nextVertexX = (int)vertexPoint.getX();
								nextVertexY = (int)vertexPoint.getY();
								singleNeighbor = false;
							}
							bRet = true;
							break;
						}
					}
					// Interior rings are searched only when no exterior vertex was hit; a hit in
					// interior ring j sets ringIndex to j + 1.
					if(!bRet){
						int interiorCount = poly.getNumInteriorRing();
						for(int j = 0; j < interiorCount; j ++){
							ring = (LinearRing) poly.getInteriorRing(j);
							int pointCount = ring.getNumPoints();
							for(int k = 0; k < pointCount; k++){
								displayTransform.fromMapPoint(ring.getPoint(k), vertexPoint);
								if(vertexPoint.touches(p)) {
									editX = (int)vertexPoint.getX();
									editY = (int)vertexPoint.getY();
									partIndex = 0;
									ringIndex = j + 1;
									vertexIndex = k;
									if(k == 0){
										displayTransform.fromMapPoint(ring.getPoint(1), vertexPoint);
										prevVertexX = (int)vertexPoint.getX();
										prevVertexY = (int)vertexPoint.getY();
										singleNeighbor = true;
									}else if(k == ring.getNumPoints() - 1){
										displayTransform.fromMapPoint(ring.getPoint(ring.getNumPoints()-2), vertexPoint);
										prevVertexX = (int)vertexPoint.getX();
										prevVertexY = (int)vertexPoint.getY();
										singleNeighbor = true;
									}else{
										displayTransform.fromMapPoint(ring.getPoint(k-1), vertexPoint);
										prevVertexX = (int)vertexPoint.getX();
										prevVertexY = (int)vertexPoint.getY();
										displayTransform.fromMapPoint(ring.getPoint(k+1), vertexPoint);
										nextVertexX = (int)vertexPoint.getX();
										nextVertexY = (int)vertexPoint.getY();
										singleNeighbor = false;
									}
									bRet = true;
									break;
								}
								if(bRet)
									break;
							}
							if(bRet)
								break;
						}
					}
					break;
				case 12:
					MultiLineString mline = (MultiLineString)editShape;
					for(int i = 0; i < mline.getNumGeometries(); i ++){
						line =(LineString)mline.getGeometry(i);
						for(int j = 0; j < line.getNumPoints(); j++){
							displayTransform.fromMapPoint(line.getPoint(j), vertexPoint);
							if(vertexPoint.touches(p)) {
								editX = (int)vertexPoint.getX();
								editY = (int)vertexPoint.getY();
								partIndex = i;
								vertexIndex = j;
								if(j == 0){
									displayTransform.fromMapPoint(line.getPoint(1), vertexPoint);
									prevVertexX = (int)vertexPoint.getX();
									prevVertexY = (int)vertexPoint.getY();
									singleNeighbor = true;
								}else if(j == line.getNumPoints() - 1){
									displayTransform.fromMapPoint(line.getPoint(line.getNumPoints()-2), vertexPoint);
									prevVertexX = (int)vertexPoint.getX();
									prevVertexY = (int)vertexPoint.getY();
									singleNeighbor = true;
								}else{
									displayTransform.fromMapPoint(line.getPoint(j-1), vertexPoint);
									prevVertexX = (int)vertexPoint.getX();
									prevVertexY = (int)vertexPoint.getY();
									displayTransform.fromMapPoint(line.getPoint(j+1), vertexPoint);
									nextVertexX = (int)vertexPoint.getX();
									nextVertexY = (int)vertexPoint.getY();
									singleNeighbor = false;
								}
								bRet = true;
								break;
							}
						}
						if(bRet)
							break;
					}
					break;
				case 8:
					// Each part is a single point, so partIndex alone identifies it and
					// vertexIndex stays -1.
					MultiPoint upoint = (MultiPoint)editShape;
					for(int i = 0; i < upoint.getNumGeometries(); i ++){
						displayTransform.fromMapPoint((Point)upoint.getGeometry(i), vertexPoint);
						if(vertexPoint.touches(p)) {
							editX = (int)vertexPoint.getX();
							editY = (int)vertexPoint.getY();
							partIndex = i;
							vertexIndex = -1;
							bRet = true;
							break;
						}
					}
					break;
				case 10:
					MultiPolygon mpoly = (MultiPolygon)editShape;
					// Parts are searched in order, and within a part the exterior ring comes
					// before its interior rings; the first hit stops the search.
					for(int i = 0; i < mpoly.getNumGeometries(); i ++){
						poly =(Polygon)mpoly.getGeometry(i);
						ring = (LinearRing) poly.getExteriorRing();
						for(int k = 0; k < ring.getNumPoints(); k ++){
							displayTransform.fromMapPoint(ring.getPoint(k), vertexPoint);
							if(vertexPoint.touches(p)) {
								editX = (int)vertexPoint.getX();
								editY = (int)vertexPoint.getY();
								partIndex = i;
								ringIndex = 0;
								vertexIndex = k;
								if(k == 0){
									displayTransform.fromMapPoint(ring.getPoint(1), vertexPoint);
									prevVertexX = (int)vertexPoint.getX();
									prevVertexY = (int)vertexPoint.getY();
									singleNeighbor = true;
								}else if(k == ring.getNumPoints() - 1){
									displayTransform.fromMapPoint(ring.getPoint(ring.getNumPoints()-2), vertexPoint);
									prevVertexX = (int)vertexPoint.getX();
									prevVertexY = (int)vertexPoint.getY();
									singleNeighbor = true;
								}else{
									displayTransform.fromMapPoint(ring.getPoint(k-1), vertexPoint);
									prevVertexX = (int)vertexPoint.getX();
									prevVertexY = (int)vertexPoint.getY();
									displayTransform.fromMapPoint(ring.getPoint(k+1), vertexPoint);
									nextVertexX = (int)vertexPoint.getX();
									nextVertexY = (int)vertexPoint.getY();
									singleNeighbor = false;
								}
								bRet = true;
								break;
							}
							if(bRet)
								break;
						}
						if(bRet)
							break;
						int interiorCount = poly.getNumInteriorRing();
						for(int j = 0; j < interiorCount; j ++){
							ring = (LinearRing) poly.getInteriorRing(j);
							int pointCount = ring.getNumPoints();
							for(int k = 0; k < pointCount; k++){
								displayTransform.fromMapPoint(ring.getPoint(k), vertexPoint);
								if(vertexPoint.touches(p)) {
									editX = (int)vertexPoint.getX();
									editY = (int)vertexPoint.getY();
									partIndex = i;
									ringIndex = j + 1;
									vertexIndex = k;
									if(k == 0){
										displayTransform.fromMapPoint(ring.getPoint(1), vertexPoint);
										prevVertexX = (int)vertexPoint.getX();
										prevVertexY = (int)vertexPoint.getY();
										singleNeighbor = true;
									}else if(k == ring.getNumPoints() - 1){
										displayTransform.fromMapPoint(ring.getPoint(ring.getNumPoints()-2), vertexPoint);
										prevVertexX = (int)vertexPoint.getX();
										prevVertexY = (int)vertexPoint.getY();
										singleNeighbor = true;
									}else{
										displayTransform.fromMapPoint(ring.getPoint(k-1), vertexPoint);
										prevVertexX = (int)vertexPoint.getX();
										prevVertexY = (int)vertexPoint.getY();
										displayTransform.fromMapPoint(ring.getPoint(k+1), vertexPoint);
										nextVertexX = (int)vertexPoint.getX();
										nextVertexY = (int)vertexPoint.getY();
										singleNeighbor = false;
									}
									bRet = true;
									break;
								}
								if(bRet)
									break;
							}
							if(bRet)
								break;
						}
						if(bRet)
							break;
					}
					break;
				}
			}else if(editFeature != null){
				// Add-node mode edits a clone, and the first touched line, ring or part gets the
				// new vertex; points and multipoints have no case here, so bRet stays false for
				// them.
				IFeature f = editFeature.clone(true, false);
				IGeometry shape = f.getShape();
				switch(shape.getGeometryType()){
				case 3:{
					LineString line = (LineString)shape;
					if(touchesLine(selector.getX(), selector.getY(), line)) {
						insertNearestPoint(selector.getX(), selector.getY(), line);
						bRet = true;
					}else
						bRet = false;
					break;
				}
				case 5:{
					Polygon poly = (Polygon)shape;
					LinearRing ring = (LinearRing) poly.getExteriorRing();
					// This break leaves the switch, so interior rings are tried only when the
					// exterior ring was missed.
					if(touchesLine(selector.getX(), selector.getY(), ring)) {
						insertNearestPoint(selector.getX(), selector.getY(), ring);
						bRet = true;
						break;
					}
					if(poly.getNumInteriorRing() > 0){
						int interiorCount = poly.getNumInteriorRing();
						for(int j = 0; j < interiorCount; j ++){
							ring = (LinearRing) poly.getInteriorRing(j);
							if(touchesLine(selector.getX(), selector.getY(), ring)) {
								insertNearestPoint(selector.getX(), selector.getY(), ring);
								bRet = true;
								break;
							}
						}
					}
					break;
				}
				case 12:{
					MultiLineString mline = (MultiLineString)shape;
					for(int j = 0; j < mline.getNumGeometries(); j++){
						LineString line =(LineString)mline.getGeometry(j);
						if(touchesLine(selector.getX(), selector.getY(), line)) {
							insertNearestPoint(selector.getX(), selector.getY(), line);
							bRet = true;
							break;
						}
					}
					break;
				}
				case 10:
					MultiPolygon mpoly = (MultiPolygon)shape;
					for(int i = 0; i < mpoly.getNumGeometries(); i ++){
						Polygon poly =(Polygon)mpoly.getGeometry(i);
						LinearRing ring = (LinearRing) poly.getExteriorRing();
						if(touchesLine(selector.getX(), selector.getY(), ring)) {
							insertNearestPoint(selector.getX(), selector.getY(), ring);
							bRet = true;
							break;
						}
						if(poly.getNumInteriorRing() > 0){
							int interiorCount = poly.getNumInteriorRing();
							for(int j = 0; j < interiorCount; j ++){
								ring = (LinearRing) poly.getInteriorRing(j);
								if(touchesLine(selector.getX(), selector.getY(), ring)) {
									insertNearestPoint(selector.getX(), selector.getY(), ring);
									bRet = true;
									break;
								}
							}
						}
					}
					break;
				}
				// An inserted vertex is committed at once, and the method returns whether or not
				// the layer accepted it, leaving the selector active.
				if(bRet){
					if(listener != null){
						newFeature = f;
						listener.onUpdateFeature(editFeature, editLayer);
						newFeature = null;
					}
					if(editLayer != null && editFeature != null)
						bRet = editLayer.updateFeature(editFeature, f, true, false);
					else
						bRet = false;
					if(bRet){
						editFeature = null;
						editFeature = f;
						editShape = shape;
						mapControl.refresh();
					}
					selectorActive = true;
					editing = false;
					return;
				}
			}
			if(bRet){
				// Move-node mode starts the drag; the next pointerDragged moves editX/editY and
				// the next release commits.
				if(editMode == Type_MoveNode){
					selectorActive = false;
					editing = true;
					mapControl.repaint();
				}
				else if(editMode == Type_DeleteNode){
					// Delete-node mode removes the vertex from a clone and commits it at once,
					// with no drag.
					IFeature f = editFeature.clone(true, false);
					IGeometry shape = f.getShape();
					boolean bModify = true;
					switch(shape.getGeometryType()){
					case 3:
						LineString line = (LineString)shape;
						line.removePoint(vertexIndex);
						break;
					case 5:
						LinearRing ring;
						Polygon poly = (Polygon)shape;
						if(ringIndex == 0)
							ring = (LinearRing) poly.getExteriorRing();
						else
							ring = (LinearRing)poly.getInteriorRing(ringIndex-1);
						// Ring removal keeps the first and last points equal.
						removeRingPoint(ring, vertexIndex);
						break;
					case 12:
						MultiLineString mline = (MultiLineString)shape;
						line =(LineString)mline.getGeometry(partIndex);
						line.removePoint(vertexIndex);
						break;
					case 10:
						Polygon partPolygon = (Polygon)((MultiPolygon)shape).getGeometry(partIndex);
						if(ringIndex == 0)
							ring = (LinearRing) partPolygon.getExteriorRing();
						else
							ring = (LinearRing)partPolygon.getInteriorRing(ringIndex-1);
						removeRingPoint(ring, vertexIndex);
						break;
					// Points and multipoints have no vertex to remove, so nothing is committed.
					default:
						bModify = false;
					}
					if(bModify){
						if(listener != null){
							newFeature = f;
							listener.onUpdateFeature(editFeature, editLayer);
							newFeature = null;
						}
						if(editLayer != null && editFeature != null)
							bRet = editLayer.updateFeature(editFeature, f, true, false);
						else
							bRet = false;
						if(bRet){
							editFeature = null;
							editFeature = f;
							editShape = shape;
							mapControl.refresh();
						}
						return;
					}
					editing = false;
				}
				return;
			}
		}

		// Fallback when nothing was hit or nothing was selected: the selector's pick becomes the
		// selection.
		if(!editing && selectorActive){
			editFeature = selector.getSelectedFeature();
			if(editFeature != null)
				editShape = editFeature.getShape();
			else
				editShape = null;
			// The layer, feature and layer vectors are taken from the selector every time; the
			// multi-feature branch below reads them.
			editLayer = (ShapefileLayer) selector.getSelectedLayer();
			originalFeatures = selector.getSelectedFeatures();
			editLayers = selector.getSelectedLayers();
			if(editFeature != null && editLayer != null){
				// Add-node and delete-node modes reject point (1) and multipoint (8) features and
				// clear the selection.
				if((editMode == Type_AddNode || editMode == Type_DeleteNode) && (editFeature.getShape().getGeometryType() == 1 || 
						editFeature.getShape().getGeometryType() == 8)){
					editFeature = null;
					editLayer = null;
					editShape = null;
				}else{
					editShape = editFeature.getShape();
					// A single point has nothing to pick inside it, so editing starts at once with
					// the drag position on the point.
					if(editShape.getGeometryType() == 1){
						Point p = new Point();
						displayTransform.fromMapPoint((Point)editShape, p);
						editX = (int)p.getX();
						editY = (int)p.getY();
						partIndex = 0;
						vertexIndex = -1;
						editing = true;
						selectorActive = false;
					}
					mapControl.repaint();
				}
			}else{
				// With no single feature, each picked feature is cloned and flashed with its own
				// symbol, and editing starts so the next drag moves all the clones together.
				editFeatures.clear();
				if(originalFeatures.size() > 0){
					Vector shapes = new Vector();
					highlightSymbols.clear();
					int n = originalFeatures.size();
					for(int j = 0; j < n; j++){
						editFeatures.add(((IFeature)originalFeatures.get(j)).clone(true, false));
						shapes.add(((IFeature)originalFeatures.get(j)).getShape());
						highlightSymbols.add(((IFeatureLayer)editLayers.get(j)).getRenderer().getSymbolByFeature((IFeature)originalFeatures.get(j)));
					}
					mapControl.flashFeatures(shapes, highlightSymbols, -1);
					editing = true;
					selectorActive = false;
				}else
					mapControl.repaint();
			}
		}
	}
}
