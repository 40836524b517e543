/*
 * Sketches a new feature for one shapefile layer from touch, D-pad and snap input, then hands it
 * to an edit listener. The layer's shape type is read on the first press. After that, each release
 * either places a cursor (type 1) or appends a map-coordinate vertex, and a tap near the screen
 * edge recenters the map instead. submit, also run on a long press, builds the geometry and passes
 * the feature to the listener. confirm then writes it into the layer, and cancel or undo throw
 * sketch state away.
 */
package cn.braverex.gridgis.shapefile;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.braverex.gridgis.controls.App;
import cn.braverex.gridgis.controls.IMapTool;
import cn.braverex.gridgis.controls.IMapTool2;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.controls.SnapManager;
import cn.braverex.gridgis.display.DisplayTransformation;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.display.ISymbol;
import cn.braverex.gridgis.display.PictureMarkerSymbol;
import cn.braverex.gridgis.geodatabase.Feature;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.Arithmetic;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.LinearRing;
import cn.braverex.gridgis.geometry.MultiLineString;
import cn.braverex.gridgis.geometry.MultiPolygon;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;
import cn.braverex.ucmap.OpenSourceMapLayer;

import java.util.Vector;

public class AddFeatureTool implements IMapTool, IEditTool, IMapTool2 {

	/**
	 * Stays 0 until the first press copies the layer's shape type in, and pointerReleased ignores
	 * every release until then. The values 1, 3, 5, 10 and 12 pick the geometry that submit
	 * builds.
	 */
	private int shapeType;
	/**
	 * 0 collects free vertices, 1 draws a circle centred on the first vertex, and 2 draws a
	 * rectangle from two corners. Only values 0 to 2 are accepted, through setType.
	 */
	private int sketchType;

	private Paint paint = null;
	private PathEffect dashEffect = null;

	private IEditListener listener = null;
	private MapControl mapControl = null;
	private IDisplayTransformation displayTransformation = null;

	/**
	 * Sketch vertices, held in map coordinates. submit may rewrite them in place to
	 * longitude/latitude before it builds the shape.
	 */
	private Vector<IPoint> points = null;

	private boolean dragging = false;
	private int dragX = 0;
	private int dragY = 0;

	/**
	 * The feature built by submit. It is kept until confirm stores it or cancel drops it, and draw
	 * passes it to the renderer while rotating.
	 */
	private IFeature feature = null;
	private ShapefileLayer layer = null;

	/**
	 * Subtracted from every incoming pointer coordinate, so the cursor, drag and vertex screen
	 * positions are relative to this offset.
	 */
	private int offsetX = 0;
	private int offsetY = 0;

	private SnapManager snapManager = null;

	/**
	 * Screen position of the point cursor. D-pad keys move it, and submit converts it to a map
	 * point for shape type 1.
	 */
	private int cursorX = 0;
	private int cursorY = 0;
	private boolean snapVisible = false;
	private float snapX = 0.0f;
	private float snapY = 0.0f;
	private boolean keyMode = false;
	private boolean drawing = false;

	private boolean rotating = false; // 是否处于角度修订模式
	private boolean rotateEnabled = false;
	/**
	 * Index of the attribute column that receives the formatted angle when rotation is enabled.
	 */
	private int rotateField = 0;
	private float angle = 0.0f;

	/**
	 * Set only when the map's first layer is an OpenSourceMapLayer. It is then used to turn
	 * projected coordinates back into longitude/latitude in submit.
	 */
	private OpenSourceMapLayer mapLayer = null;

	public AddFeatureTool(MapControl mapControl, ShapefileLayer layer) {
		this.mapControl = mapControl;
		this.layer = layer;
		points = new Vector<IPoint>();

		displayTransformation = mapControl.getDisplay()
				.getDisplayTransformation();
		listener = null;

		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(1);
		// Dashes 3 pixels on and 2 off, used for the rubber band line, circle and rectangle while
		// dragging.
		dashEffect = new DashPathEffect(new float[] { 3, 2, 3, 2 }, 1);

		offsetX = 0;
		offsetY = 0;
		snapManager = null;

		rotating = false;
		rotateEnabled = false;

		mapLayer = null;
		sketchType = 0;
		// Only layer 0 is checked, so a tiled base layer placed at any other index leaves mapLayer
		// null and skips the coordinate conversion.
		if (mapControl.getMap().getLayer(0) instanceof OpenSourceMapLayer) {
			mapLayer = (OpenSourceMapLayer) mapControl.getMap().getLayer(0);
		}
		
		if(((DisplayTransformation)mapControl.getDisplay().getDisplayTransformation()).getFilter() != null){
			(((DisplayTransformation)mapControl.getDisplay().getDisplayTransformation()).getFilter()).beginZoomRate();
		}
			
		
		
		float scale = mapControl.getDisplay().getDisplayTransformation().getZoom();
		// Warns when the current zoom lies outside the layer's scale range or the layer is hidden.
		// The message says the new feature will not be visible after it is added.
		if (layer.getMinimumScale() > scale || scale > layer.getMaximumScale() || !layer.getVisible()) {
			Toast.makeText(App.getInstance()
					.getApplicationContext(), "注意：您选择的图层，当前未显示，您会看不到添加之后的要素", Toast.LENGTH_LONG).show();
		}
		
		
		if(((DisplayTransformation)mapControl.getDisplay().getDisplayTransformation()).getFilter() != null){
			(((DisplayTransformation)mapControl.getDisplay().getDisplayTransformation()).getFilter()).endZoomRate();
		}
	}

	public int getLongPressTime() {
		return 1000;
	}

	public int getLongPressTolerance() {
		return 5;
	}

	public void setListener(IEditListener listener) {
		this.listener = listener;
	}

	public void action() {
	}

	/**
	 * Resets every interaction flag and drops both the vertices and the pending feature, then
	 * repaints so the sketch disappears.
	 */
	public void cancel() {
		dragging = false;
		snapVisible = false;
		rotating = false;

		keyMode = false;
		drawing = false;
		points.clear();
		feature = null;
		mapControl.repaint();
	}

	/**
	 * Requires submit to have built a feature first; with none pending, feature.getShape() throws
	 * a NullPointerException. The layer's return value replaces the pending feature, and the map
	 * refreshes only when that value is non-null.
	 */
	public void confirm() {
		feature = layer.addFeature(feature.getShape(), feature.getValues());
		if (feature != null) {
			mapControl.refresh();
		}
		feature = null;
	}

	public void pointerPressed(int x, int y, int numClicks, int pointerIndex) {
		x -= offsetX;
		y -= offsetY;
		// Acts only on the first press, caching the layer's shape type; later presses change
		// nothing. A point layer starts its cursor at the press position, while other layers
		// switch on vertex drawing.
		if (shapeType == 0) {
			if (layer != null) {
				shapeType = layer.getShapeType();
				if (shapeType != 1) {
					drawing = true;
				} else {
					sketchType = 0;
					cursorX = x;
					cursorY = y;
					drawing = false;
				}
			}
		}
	}

	public void pointerDragged(int x, int y, int numClicks, int pointerIndex) {
		// While rotating, the drag sets the symbol angle around the cursor instead of moving it.
		if (rotating) {
			// Screen y grows downward, so cursorY - y turns the angle into the usual
			// counter-clockwise convention. When x equals cursorX, float division gives an
			// infinity and atan returns plus or minus 90.
			angle = (float) (Math.atan((float) (cursorY - y) / (float) (x - cursorX)) * 180.0 / Math.PI);
			// Quadrant correction brings the result into 0 to 360. Up-right (+10, -10) gives
			// atan(1) = 45. Up-left (-10, -10) gives -45 + 180 = 135. Down-right (+10, +10) gives
			// -45 + 360 = 315.
			if (x < cursorX) {
				angle += 180;
			} else if (x >= cursorX && y > cursorY) {
				angle += 360;
			}
			mapControl.repaint();
		} else {
			x -= offsetX;
			y -= offsetY;
			// The snap marker position is kept in screen coordinates, so the map point returned by
			// the snap manager is converted back for draw.
			if (snapManager != null) {
				Point p = snapManager.getSnap(x, y);
				if (p != null) {
					Point tmp = new Point();
					displayTransformation.fromMapPoint(p, tmp);
					snapX = (float) tmp.getX();
					snapY = (float) tmp.getY();
					snapVisible = true;
				} else {
					snapVisible = false;
				}
			}

			dragging = true;
			cursorX = x;
			cursorY = y;
			dragX = x;
			dragY = y;
			mapControl.repaint();
		}
	}

	public void pointerReleased(int x, int y, int numClicks, int pointerIndex) {
		x -= offsetX;
		y -= offsetY;
		dragging = false;
		snapVisible = false;
		if (shapeType == 0) {
			return;
		} else if (shapeType == 1) {
			// Point layers without rotation submit on every release. With rotation, the first
			// release enters rotating mode and continues to place the cursor, and the second
			// release submits with the angle set by the drag in between.
			if (!rotateEnabled) {
				submit();
				return;
			} else {
				if (rotating) {
					submit();
					rotating = false;
					return;
				}
				rotating = true;
			}
		}

		// a tap near the screen border recenters the map instead of adding a point
		if ((x + offsetX) > displayTransformation.getDeviceFrame().getXMax() * 0.9
				|| (x + offsetX) < displayTransformation.getDeviceFrame().getXMax() * 0.1
				|| (y + offsetY) > displayTransformation.getDeviceFrame().getYMax() * 0.9
				|| (y + offsetY) < displayTransformation.getDeviceFrame().getYMax() * 0.1) {
			// The offset is added back so the tap is measured against the raw device frame. With
			// an XMax of 1000, x above 900 or below 100 recenters the current extent on that map
			// point, and no vertex is added.
			Point centerPoint = new Point();
			displayTransformation.toMapPoint(x + offsetX, y + offsetY, centerPoint);

			IEnvelope env = mapControl.getExtent();
			env.centerAt(centerPoint);
			mapControl.refresh(env);

			return;
		}

		boolean snap = false;
		if (snapManager != null) {
			// A snapped vertex is stored as a new Point with the snap coordinates, so later
			// in-place changes to vertices do not touch the snap result.
			Point snapPoint = snapManager.getSnap(x, y);
			if (snapPoint != null) {
				snap = true;
				if (shapeType != 1) {
					drawing = true;
					points.addElement(new Point(snapPoint.getX(), snapPoint.getY()));
					keyMode = false;
				}
			} else {
				cursorX = x;
				cursorY = y;
			}
		} else {
			cursorX = x;
			cursorY = y;
		}

		// Only point layers enable D-pad cursor movement; this line resets the flag after the snap
		// branch.
		keyMode = (shapeType == 1);
		if (!snap) {
			if (shapeType != 1) {
				drawing = true;
				Point p = new Point();
				displayTransformation.toMapPoint(cursorX, cursorY, p);
				points.addElement(p);
				keyMode = false;
			}
		}
		// Circle and rectangle sketches need just a centre or corner plus one more point, so the
		// second vertex submits at once.
		if ((sketchType > 0) && (points.size() == 2)) {
			submit();
			return;
		} 

		mapControl.repaint();
	}

	/**
	 * In key mode, each arrow key moves the cursor by one pixel and the method returns false.
	 * Outside key mode it returns true without acting.
	 */
	public boolean keyPressed(int keyCode) {
		if (keyMode) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				cursorY--;
				mapControl.repaint();
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				cursorY++;
				mapControl.repaint();
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				cursorX--;
				mapControl.repaint();
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				cursorX++;
				mapControl.repaint();
				break;
			}
		} else {
			return true;
		}
		return false;
	}

	public void draw(Canvas g) {
		// Vertices are converted to screen space on every repaint, so the sketch follows pans and
		// zooms. Red 5-pixel crosses mark each vertex, and black lines join them in order.
		if (drawing && (points.size() > 0)) {
			Point previous = new Point();
			displayTransformation.fromMapPoint(points.elementAt(0), previous);

			Point next = new Point();
			paint.setColor(Color.RED);
			g.drawLine((float)(previous.getX() - 5), (float)previous.getY(), (float)(previous.getX() + 5), (float)previous.getY(), paint);
			g.drawLine((float)previous.getX(), (float)(previous.getY() - 5), (float)previous.getX(), (float)(previous.getY() + 5), paint);
			int count = points.size() - 1;
			for (int i = 0; i < count; i++) {
				displayTransformation.fromMapPoint(points.elementAt(i + 1), next);

				paint.setColor(Color.BLACK);
				g.drawLine((float)previous.getX(), (float)previous.getY(), (float)next.getX(), (float)next.getY(), paint);

				// previous carries the end of the previous segment so each new segment joins onto it.
				previous.setX(next.getX());
				previous.setY(next.getY());

				paint.setColor(Color.RED);
				g.drawLine((float)(previous.getX() - 5), (float)previous.getY(), (float)(previous.getX() + 5), (float)previous.getY(), paint);
				g.drawLine((float)previous.getX(), (float)(previous.getY() - 5), (float)previous.getX(), (float)(previous.getY() + 5), paint);
			}
			paint.setColor(Color.BLACK);
		} else {
			paint.setColor(Color.RED);
			g.drawLine(cursorX - 5, cursorY, cursorX + 5, cursorY, paint);
			g.drawLine(cursorX, cursorY - 5, cursorX, cursorY + 5, paint);
		}

		// The rubber band shows the pending shape from the stored vertices to the current drag
		// point. It is a dashed line from the last vertex, a circle around the first vertex, or a
		// rectangle spanning the first vertex and the finger.
		if (dragging) {
			if (points.size() > 0) {
				if (sketchType == 0) {
					Point p = new Point();
					displayTransformation.fromMapPoint(points.elementAt(points.size() - 1), p);
					paint.setColor(Color.RED);
					paint.setPathEffect(dashEffect);
					g.drawLine((float)p.getX(), (float)p.getY(), (float)dragX, (float)dragY, paint);
					paint.setPathEffect(null);
				} else if (sketchType == 1) {
					Point p = new Point();
					displayTransformation.fromMapPoint(points.elementAt(0), p);
					paint.setColor(Color.RED);
					paint.setPathEffect(dashEffect);
					double r = Arithmetic.Distance(p, dragX, dragY);
					g.drawCircle((float)p.getX(), (float)p.getY(), (float)r, paint);
					paint.setPathEffect(null);
				}else if (sketchType == 2) {
					Point p = new Point();
					displayTransformation.fromMapPoint(points.elementAt(0), p);
					paint.setColor(Color.RED);
					paint.setPathEffect(dashEffect);
					g.drawRect((float)p.getX(), (float)p.getY(), (float)dragX, (float)dragY, paint);
					paint.setPathEffect(null);
				}
				
			}
			paint.setColor(Color.RED);
			g.drawLine(dragX - 5, dragY, dragX + 5, dragY, paint);
			g.drawLine(dragX, dragY - 5, dragX, dragY + 5, paint);
		}

		if ((snapManager != null) && snapVisible) {
			snapManager.draw(g, paint);
			paint.setColor(Color.RED);
			g.drawCircle(snapX, snapY, 10, paint);
			g.drawLine(snapX - 5, snapY, snapX + 5, snapY, paint);
			g.drawLine(snapX, snapY - 5, snapX, snapY + 5, paint);
		}

		// The picture symbol chosen for the pending feature gets the current angle and is drawn
		// centred on the cursor, previewing the rotation.
		if (rotating) {
			ISymbol symbol = this.layer.getRenderer().getSymbolByFeature(feature);
			if (symbol instanceof PictureMarkerSymbol) {
				((PictureMarkerSymbol) symbol).setAngle(angle);
				((PictureMarkerSymbol) symbol).getPicture().draw(
						g,
						cursorX - (((PictureMarkerSymbol) symbol).getPicture().getWidth()) / 2,
						cursorY - (((PictureMarkerSymbol) symbol).getPicture().getHeight()) / 2,
						null);
			}
		}
	}

	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	/**
	 * Out-of-range values leave the current sketch type unchanged.
	 */
	public void setType(int type) {
		if (type < 0 || type > 2)
			return;
		sketchType = type;
	}

	public void closeSnap() {
		snapManager = null;
		mapControl.repaint();
	}

	/**
	 * Always replaces any existing snap manager with a fresh one initialised against the map
	 * control.
	 */
	public void openSnap() {
		if (snapManager != null) {
			snapManager = null;
		}
		snapManager = new SnapManager();
		snapManager.init(mapControl);
		mapControl.repaint();
	}

	public void onRemove() {
	}

	/**
	 * Turns on two-step placement for point layers. submit then writes the drag angle into the
	 * given attribute column.
	 */
	public void needRotate(int fieldIndex) {
		rotateEnabled = true;
		rotateField = fieldIndex;
	}

	public void onLongPressed() {
		submit();
	}

	/**
	 * Builds the feature from the current state and passes it to the listener, but does not store
	 * it in the layer. Multi-vertex shapes need at least two vertices; with fewer, nothing is
	 * built and the vertices are kept.
	 */
	public void submit() {
		dragging = false;
		snapVisible = false;
		rotating = false;

		if (shapeType == 1) {
			keyMode = false;

			double x, y;
			Point p = new Point();
			Point snapPoint = null;
			
			// The cursor is snapped again at submit time, so a nearby snap target still takes
			// priority over the raw cursor position.
			if (snapManager != null)
				snapPoint = snapManager.getSnap(cursorX, cursorY);
			if (snapPoint == null) {
				displayTransformation.toMapPoint(cursorX, cursorY, p);
			} else {
				p.setX(snapPoint.getX());
				p.setY(snapPoint.getY());
			}

			// An x outside -180..180 is taken as a projected coordinate. It is converted to
			// lon/lat, the offset for that location is subtracted in projected units, and the
			// corrected point is converted again. The (int) casts drop fractional coordinate parts
			// before each conversion.
			if (mapLayer != null && (-180 > p.getX() || p.getX() > 180)) {
				IPoint pc = mapLayer.toLonLat((int) (p.getX()), (int) (p.getY()));
				IPoint offset = mapLayer.getOffset(pc.getX(), pc.getY());
				pc = mapLayer.toLonLat((int) (p.getX() - offset.getX()), (int) (p.getY() - offset.getY()));
				p.setX(pc.getX());
				p.setY(pc.getY());
			}

			Point point = new Point();
			x = p.getX();
			y = p.getY();
			point.setX(x);
			point.setY(y);

			feature = new Feature(point, null, 0, 0, 0);
			// Every other column gets an empty string, and the rotation column gets the angle with
			// two decimals, for example 135.00.
			if (rotateEnabled) {
				int fieldCount = layer.getFeatureClass().getFields().length;
				String[] values = new String[fieldCount];
				for (int i = 0; i < fieldCount; i++) {
					if (i != rotateField)
						values[i] = "";
					else {
						values[i] = String.format("%.2f", angle);
					}
				}
				feature.setValues(values);
			}

			if (listener != null) {
				listener.onAddFeature(feature, layer);
			}
		}

		// Point layers never add vertices, so this block only runs for line and polygon sketches.
		if (points.size() > 1) {
			drawing = false;
			int count;
			if (mapLayer != null) {
				count = points.size();
				for (int i = 0; i < count; i++) {
					IPoint tmp = points.get(i);
					// Converts vertices in place, using the same offset correction as the
					// single-point case; vertices already within -180..180 are left as they are.
					if (-180 > tmp.getX() || tmp.getX() > 180) {
						IPoint pc = mapLayer.toLonLat((int) (tmp.getX()), (int) (tmp.getY()));
						IPoint offset = mapLayer.getOffset(pc.getX(), pc.getY());
						pc = mapLayer.toLonLat((int) (tmp.getX() - offset.getX()), (int) (tmp.getY() - offset.getY()));
						tmp.setX(pc.getX());
						tmp.setY(pc.getY());
					}
				}
			}
			
			if (shapeType == 3) {
				if (sketchType == 0) {
					count = points.size();
					IPoint[] pts = new IPoint[count];
					points.copyInto(pts);
					LineString ls = new LineString(pts, count, null);
					ls.recalcEnvelope();
					feature = new Feature(ls, null, 0, 0, 0);
				} else if (sketchType == 1) {
					// Circle and rectangle sketches use only the first two vertices; any further
					// ones are ignored.
					LineString ls = Arithmetic.makeCircle(points.elementAt(0), points.elementAt(1), 180);
					feature = new Feature(ls, null, 0, 0, 0);
				} else if (sketchType == 2) {
					LineString ls = Arithmetic.makeRect(points.elementAt(0), points.elementAt(1));
					feature = new Feature(ls, null, 0, 0, 0);

				} 

				points.clear();
				if (listener != null) {
					listener.onAddFeature(feature, layer);
				}
			} else if (shapeType == 12) {
				count = points.size();
				IPoint[] pts = new IPoint[count];
				points.copyInto(pts);
				points.clear();
				LineString ls = new LineString(pts, count, null);
				if (sketchType == 1) {
					ls = Arithmetic.makeCircle(pts[0], pts[1], 180);
				} else if (sketchType == 2) {
					ls = Arithmetic.makeRect(pts[0], pts[1]);
				}
				ls.recalcEnvelope();
				MultiLineString mls = new MultiLineString(1, null);
				mls.setGeometry(0, ls);
				feature = new Feature(mls, null, 0, 0, 0);
				if (listener != null) {
					listener.onAddFeature(feature, layer);
				}
			} else if (shapeType == 5) {
				if (sketchType == 0) {
					count = points.size();
					IPoint firstPoint = points.elementAt(0);
					IPoint lastPoint = points.elementAt(count - 1);

					// Closes the ring when it is open: A, B, C becomes A, B, C, A with count 4,
					// while an already closed sketch is used unchanged.
					if ((firstPoint.getX() != lastPoint.getX()) || (firstPoint.getY() != lastPoint.getY())) {
						points.addElement(new Point(firstPoint.getX(), firstPoint.getY()));
						count++;
					}

					IPoint[] pts = new IPoint[count];
					points.copyInto(pts);
					LinearRing lr = new LinearRing(pts, count);
					Polygon polygon = new Polygon(lr);
					polygon.recalcEnvelope();
					feature = new Feature(polygon, null, 0, 0, 0);
				} else if (sketchType == 1) {
					LineString ls = Arithmetic.makeCircle(points.elementAt(0), points.elementAt(1), 180);
					Polygon polygon = new Polygon(ls.toLinearRing());
					feature = new Feature(polygon, null, 0, 0, 0);
				} else if (sketchType == 2) {
					LineString ls = Arithmetic.makeRect(points.elementAt(0), points.elementAt(1));
					Polygon polygon = new Polygon(ls.toLinearRing());
					polygon.recalcEnvelope();
					feature = new Feature(polygon, null, 0, 0, 0);
				} 

				points.clear();
				if (listener != null) {
					listener.onAddFeature(feature, layer);
				}
			} else if (shapeType == 10) {
				count = points.size();
				IPoint firstPoint = points.elementAt(0);
				IPoint lastPoint = points.elementAt(count - 1);

				if ((firstPoint.getX() != lastPoint.getX()) || (firstPoint.getY() != lastPoint.getY())) {
					points.addElement(new Point(firstPoint.getX(), firstPoint.getY()));
					count++;
				}

				IPoint[] pts = new IPoint[count];
				points.copyInto(pts);
				points.clear();
				LinearRing lr = new LinearRing(pts, count);
				Polygon polygon = new Polygon(lr);
				if (sketchType == 1) {
					polygon = new Polygon(Arithmetic.makeCircle(pts[0], pts[1], 180).toLinearRing());
				} else if (sketchType == 2) {
					polygon = new Polygon(Arithmetic.makeRect(pts[0], pts[1]).toLinearRing());
				}
				polygon.recalcEnvelope();
				MultiPolygon mp = new MultiPolygon(1, null);
				mp.setGeometry(0, polygon);
				feature = new Feature(mp, null, 0, 0, 0);
				if (listener != null) {
					listener.onAddFeature(feature, layer);
				}
			}
		}
	}

	/**
	 * Does nothing and always reports success.
	 */
	public boolean redo() {
		return true;
	}

	/**
	 * Removes the most recent vertex and repaints, returning true. Point layers, or a sketch with
	 * no vertices, return false.
	 */
	public boolean undo() {
		if (shapeType != 1) {
			Point p = null;
			if (points.size() > 0) {
				p = (Point) points.elementAt(points.size() - 1);
			}
			if (p != null) {
				points.remove(p);
				mapControl.repaint();
				return true;
			}
		}
		return false;
	}
}
