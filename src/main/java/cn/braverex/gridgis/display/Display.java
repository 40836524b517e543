/*
 * Draws map geometries, symbols and collision-free labels onto an Android Canvas. Map coordinates
 * become device pixels through a DisplayTransformation and a flat transform whose arrays hold a
 * point count at index 0 followed by x,y pairs. The drawing methods recurse into multi-part
 * geometries, build Paths from those arrays and paint them with one shared Paint, so color, style,
 * width, shader and path effect left by one call carry into the next unless reset. Buffered
 * variants collect paths and points until flushBuffers or a size limit draws them in one call.
 * Labelling tests and marks boxes in a ScreenGrid occupancy map, which setDisplayTransformation
 * creates along with the character metrics, so it must run before any labelling; setLabelSize
 * later recomputes the metrics, and the caching label overload records placed labels per layer so
 * that clearGrid with an offset can shift, redraw or drop them.
 */
package cn.braverex.gridgis.display;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;

import cn.braverex.gridgis.controls.App;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geodatabase.IFeatureClass;
import cn.braverex.gridgis.geometry.Arithmetic;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.IPolygon;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.MultiLineString;
import cn.braverex.gridgis.geometry.MultiPoint;
import cn.braverex.gridgis.geometry.MultiPolygon;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;
import cn.braverex.gridgis.indexing.GridID;
import cn.braverex.gridgis.indexing.ScreenGrid;
import cn.braverex.gridgis.util.Image;
import cn.braverex.gridgis.util.LineStyle;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Implements IDisplay with a single Canvas and Paint. The canvas can be swapped by setCanvas,
 * while setDisplayTransformation replaces the transformation and the label grid together.
 */
public final class Display implements IDisplay {
	private Canvas canvas;
	/**
	 * Kept as the concrete DisplayTransformation because the constructor and
	 * setDisplayTransformation both cast to it; any other IDisplayTransformation implementation
	 * fails there with ClassCastException.
	 */
	private DisplayTransformation transformation;
	private Paint paint;
	/**
	 * Produces the count-prefixed float arrays read by every Path-building method; beginDraw hands
	 * it the current transformation.
	 */
	private NewDisplayTransformation flatTransform;

	// Batched paths and points:
	private Path[] pathBuffer = new Path[100];
	/**
	 * Number of occupied slots in pathBuffer. The buffering methods draw and reset the batch as
	 * soon as it reaches 100, the array length.
	 */
	private int pathCount = 0;
	/**
	 * Holds x,y pairs for single-point lines, so pointCount counts floats, not points. 2000 floats
	 * are 1000 points, and the batch is drawn when the array is full.
	 */
	private float[] pointBuffer = new float[2000];
	private int pointCount = 0;

	// For label:
	private ScreenGrid grid;
	/**
	 * Set from the device frame's maximum coordinates; clipPolyline uses them as the right edge
	 * and the far y edge of the visible area.
	 */
	private int deviceWidth, deviceHeight;
	/**
	 * Pixel size of one label character, used as both its width and its height in grid boxes.
	 * setDisplayTransformation measures it from one sample character; setLabelSize sets it to the
	 * text size.
	 */
	private int charHeight;
	private int labelColor;
	/**
	 * Any value other than 2, including the default 0, selects the right-then-left placement in
	 * the point-label branches.
	 */
	private int labelLocation = 0;// 2: centered below the point
	/**
	 * labelStep is the number of grid nodes skipped between successive characters of a label along
	 * a line, and it always equals charHeight. labelDescent is a quarter of charHeight and shifts
	 * text boxes and the two-line layout.
	 */
	private int labelStep, labelDescent;
	/**
	 * The min/max bounds sit half a character inside the device edges and decide whether a cached
	 * label lay wholly inside before a pan. The clip bounds sit half a character outside the edges
	 * and decide whether any part is still visible after the pan.
	 */
	private int minX, maxX, minY, maxY, clipMinX, clipMaxX, clipMinY, clipMaxY;
	/**
	 * Scratch point reused by fillGrid for every feature, so no point is allocated per feature.
	 */
	private IPoint tmpPoint = new Point();
	/**
	 * Maps a layer ID to a Hashtable from feature oid to PlacedLabel. The caching label overload
	 * fills it and clearGrid reads it.
	 */
	private Hashtable labelCache = new Hashtable();
	/**
	 * In this class it is read only by the constructor, so changing it affects Display instances
	 * created afterwards, not existing ones.
	 */
	public static int DEFAULT_FONT_SIZE = 16;
	/**
	 * Translation applied to the tiled SVG fill shader to move the pattern's origin. Both offsets
	 * are static and so shared by every Display.
	 */
	public static int OffsetY = 0;
	public static int OffsetX = 0;

	/**
	 * The new instance has no grid and zero character metrics. setDisplayTransformation must be
	 * called before labelling or clearGrid, both of which dereference the grid.
	 */
	public Display(Canvas canvas, IDisplayTransformation displayTransformation) {
		super();
		this.canvas = canvas;
		this.transformation = (DisplayTransformation) displayTransformation;
		this.paint = new Paint(0);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		// setFlags replaces the whole flag set, so after this line anti-aliasing is the only flag
		// on the paint.
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(DEFAULT_FONT_SIZE);
		this.flatTransform = new NewDisplayTransformation();
	}

	/**
	 * Draws a red cross with arms 5 pixels long. The point is used as device coordinates as given,
	 * without the transformation, and the paint stays red afterwards.
	 */
	@Override
	public final void DrawCross(IPoint p) {
		paint.setColor(Color.RED);
		canvas.drawLine((int) (p.getX()) - 5, (int) (p.getY()),
				(int) (p.getX()) + 5, (int) (p.getY()), paint);
		canvas.drawLine((int) (p.getX()), (int) (p.getY()) - 5,
				(int) (p.getX()), (int) (p.getY()) + 5, paint);
	}

	/**
	 * Transforms the map location and places the image so its bottom-left corner sits on it. For
	 * example, a device point (50, 80) and an image 20 pixels high draw from (50, 60).
	 */
	@Override
	public final void DrawImage(IPoint location, Image image) {
		IPoint pt_device = new Point();
		this.transformation.fromMapPoint(location, pt_device);
		image.draw(canvas, (int) (pt_device.getX()),
				(int) (pt_device.getY()) - image.getHeight(), paint);
	}

	/**
	 * Same bottom-left anchoring as DrawImage, but x and y are already device pixels.
	 */
	@Override
	public final void DrawImageNoTrans(int x, int y, Image image) {
		image.draw(canvas, x, y - image.getHeight(), paint);
	}

	/**
	 * Centers the image on each point. Type 8 is treated as a MultiPoint and recursed into, type 1
	 * is drawn, and every other type is ignored. A 32 by 24 image at device (100, 100) is drawn
	 * from (84, 88).
	 */
	@Override
	public final void DrawImagePoint(IGeometry geo, Image image) {
		if (geo.getGeometryType() == 8) {
			MultiPoint mpoint = (MultiPoint) geo;
			for (int i = 0; i < mpoint.getNumGeometries(); i++)
				this.DrawImagePoint(mpoint.getGeometry(i), image);
		} else if (geo.getGeometryType() != 1)
			return;
		else {
			IPoint pt_device = new Point();
			this.transformation.fromMapPoint((IPoint) geo, pt_device);
			image.draw(canvas, (int) (pt_device.getX()) - image.getWidth() / 2,
					(int) (pt_device.getY()) - image.getHeight() / 2,
					paint);
		}
	}

	/**
	 * Like the Image overload, but the picture comes from the symbol. When the symbol is a
	 * MarkerSymbol, its pixel offsets move the center before the picture is centered on it.
	 */
	@Override
	public final void DrawImagePoint(IGeometry geo, IPictureMarkerSymbol image) {
		if (geo.getGeometryType() == 8) {
			MultiPoint mpoint = (MultiPoint) geo;
			for (int i = 0; i < mpoint.getNumGeometries(); i++)
				this.DrawImagePoint(mpoint.getGeometry(i), image);
		} else if (geo.getGeometryType() != 1)
			return;
		else {
			IPoint pt_device = new Point();
			this.transformation.fromMapPoint((IPoint) geo, pt_device);
			// Offsets are read only through MarkerSymbol, so other IPictureMarkerSymbol
			// implementations are drawn exactly on the point.
			if (image instanceof MarkerSymbol) {
				MarkerSymbol msym = (MarkerSymbol) image;
				if (msym.getXOffset() != 0)
					pt_device.setX(pt_device.getX() + msym.getXOffset());
				if (msym.getYOffset() != 0)
					pt_device.setY(pt_device.getY() + msym.getYOffset());
			}
			image.getPicture().draw(canvas,
					(int) (pt_device.getX()) - image.getPicture().getWidth()
							/ 2,
					(int) (pt_device.getY()) - image.getPicture().getHeight()
							/ 2, paint);
		}
	}

	/**
	 * Draws a filled circle whose diameter is the symbol size, then a 1-pixel purple ring of the
	 * same radius, after adding the offsets unconditionally. A size of 10 gives a radius of 5.
	 * Style is restored to FILL, but the paint keeps the purple color and a stroke width of 1.
	 */
	private final void drawMarkerSymbol(float deviceX, float deviceY,
			IMarkerSymbol msym) {
		deviceX += msym.getXOffset();
		deviceY += msym.getYOffset();

		paint.setColor(msym.getColor());
		float radius = msym.getSize() / 2f;
		this.paint.setStyle(Paint.Style.FILL);
		this.canvas.drawCircle(deviceX, deviceY, radius, this.paint);

		paint.setColor(Color.rgb(128, 0, 128)); // Set purple color
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(1);
		this.canvas.drawCircle(deviceX, deviceY, radius, this.paint);

		this.paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Centers the symbol's picture on the device point after applying MarkerSymbol offsets. Unlike
	 * drawMarkerSymbol, symbols that are not a MarkerSymbol get no offset.
	 */
	private final void drawPictureMarker(float deviceX, float deviceY,
			IPictureMarkerSymbol pmsym) {
		if (pmsym instanceof MarkerSymbol) {
			MarkerSymbol msym = (MarkerSymbol) pmsym;
			if (msym.getXOffset() != 0)
				deviceX += msym.getXOffset();
			if (msym.getYOffset() != 0)
				deviceY += msym.getYOffset();
		}
		pmsym.getPicture().draw(canvas,
				deviceX - pmsym.getPicture().getWidth() / 2,
				deviceY - pmsym.getPicture().getHeight() / 2, this.paint);
	}

	/**
	 * Recurses into type 8 as a MultiPoint and casts any other geometry to IPoint. The circle and
	 * purple ring match drawMarkerSymbol, with the offsets applied to the transformed point.
	 */
	@Override
	public final void DrawPoint(IGeometry geo, IMarkerSymbol msymbol) {
		if (geo.getGeometryType() == 8) {
			MultiPoint mpoint = (MultiPoint) geo;
			for (int i = 0; i < mpoint.getNumGeometries(); i++) {
				this.DrawPoint(mpoint.getGeometry(i), msymbol);
			}
		} else {
			IPoint pt_device = new Point();
			this.transformation.fromMapPoint((IPoint) geo, pt_device);
			if (msymbol.getXOffset() != 0)
				pt_device.setX(pt_device.getX() + msymbol.getXOffset());
			if (msymbol.getYOffset() != 0)
				pt_device.setY(pt_device.getY() + msymbol.getYOffset());
			paint.setColor(msymbol.getColor());
			float radius = msymbol.getSize() / 2f;
			this.paint.setStyle(Paint.Style.FILL);
			this.canvas.drawCircle((float) pt_device.getX(),
					(float) pt_device.getY(), radius, this.paint);

			this.paint.setColor(Color.rgb(128, 0, 128)); // Set purple color
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeWidth(1);
			this.canvas.drawCircle((float) pt_device.getX(),
					(float) pt_device.getY(), radius, this.paint);

			this.paint.setStyle(Paint.Style.FILL);
		}
	}

	/**
	 * Fills the exterior ring, carves out the interior rings, then strokes every ring with the
	 * symbol's outline if the outline has a positive width. Type 10 is recursed into as a
	 * MultiPolygon; anything else is cast to IPolygon.
	 */
	@Override
	public final void DrawPolygon(IGeometry geo, IFillSymbol symbol) {
		if (geo.getGeometryType() == 10) {
			MultiPolygon mpolygon = (MultiPolygon) geo;
			for (int i = 0; i < mpolygon.getNumGeometries(); i++)
				this.DrawPolygon(mpolygon.getGeometry(i), symbol);
		} else {
			IPolygon p = (IPolygon) geo;
			LineString ring = (LineString) p.getExteriorRing();
			this.paint.setColor(symbol.getColor());
			this.paint.setStyle(Paint.Style.FILL);
			// The labelled block lets a successful path fill skip the single-point fallback below
			// it with one break.
			fillpath: {
				float[] points = this.flatTransform.transform(ring);
				// The array is count-prefixed, so vertex i sits at indices 2i+1 and 2i+2; vertex 1
				// is at 3 and 4.
				int numPoints = (int) points[0];

				// Ensure an area can be formed
				if (numPoints > 2) {
					Path path = new Path();
					path.moveTo(points[1], points[2]);
					for (int i = 1; i < numPoints; i++) {
						path.lineTo(points[(i << 1) + 1], points[(i << 1) + 2]);
					}
					path.close();

					if (p.getNumInteriorRing() > 0) {
						// Even-odd filling leaves the areas enclosed by an interior ring unfilled,
						// because those points lie inside two closed subpaths.
						path.setFillType(Path.FillType.EVEN_ODD);

						for (int i = 0; i < p.getNumInteriorRing(); i++) {
							LineString lr = (LineString) p.getInteriorRing(i);
							float[] lrPoints = this.flatTransform.transform(lr);
							int lrNumPoints = (int) lrPoints[0];
							// An interior ring needs only two points to be added, unlike the three
							// required for the exterior ring.
							if (lrNumPoints > 1) {
								path.moveTo(lrPoints[1], lrPoints[2]);
								for (int j = 1; j < lrNumPoints; j++) {
									path.lineTo(lrPoints[(j << 1) + 1],
											lrPoints[(j << 1) + 2]);
								}
								path.close();
							}
						}
					}

					this.canvas.drawPath(path, this.paint);
					break fillpath;
				}
				// Reached only when the exterior ring has fewer than three points. It marks the
				// first vertex with a single point in the fill color.
				this.canvas.drawPoint(points[1], points[2], this.paint);
			}
			// Polyline
			if (symbol.getOutline() != null
					&& symbol.getOutline().getWidth() > 0) {
				// The outline goes through DrawPolyline, which switches the paint to STROKE with
				// the outline width and leaves it that way. The next DrawPolygon sets FILL again
				// before filling.
				this.DrawPolyline((LineString) p.getExteriorRing(),
						symbol.getOutline());
				for (int i = 0; i < p.getNumInteriorRing(); i++) {
					this.DrawPolyline((LineString) p.getInteriorRing(i),
							symbol.getOutline());
				}
			}
		}
	}

	/**
	 * Uses the same ring and fallback logic as the IFillSymbol overload, but a repeating bitmap
	 * shader built from the symbol's SVG image paints the interior instead of a flat color.
	 */
	@Override
	public final void DrawPolygon(IGeometry geo, SVGFillSymbol symbol) {
		if (geo.getGeometryType() == 10) {
			MultiPolygon mpolygon = (MultiPolygon) geo;
			for (int i = 0; i < mpolygon.getNumGeometries(); i++)
				this.DrawPolygon(mpolygon.getGeometry(i), symbol);
		} else {
			IPolygon p = (IPolygon) geo;
			LineString ring = (LineString) p.getExteriorRing();
			// A new shader is built for every polygon part and tiled in both directions, so the
			// pattern covers a polygon of any size.
			BitmapShader mShader = new BitmapShader(symbol.getSVGImage()
					.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			Matrix mM = new Matrix();
			// The local matrix shifts the tile origin by the static OffsetX and OffsetY, so every
			// polygon drawn with the same offsets shares one pattern grid.
			mM.postTranslate(OffsetX, OffsetY);
			mShader.setLocalMatrix(mM);
			this.paint.setShader(mShader);

			this.paint.setStyle(Paint.Style.FILL);
			fillpath: {
				float[] points = this.flatTransform.transform(ring);
				int numPoints = (int) points[0];

				// Ensure an area can be formed
				if (numPoints > 2) {
					Path path = new Path();
					path.moveTo(points[1], points[2]);
					for (int i = 1; i < numPoints; i++) {
						path.lineTo(points[(i << 1) + 1], points[(i << 1) + 2]);
					}
					path.close();

					if (p.getNumInteriorRing() > 0) {
						path.setFillType(Path.FillType.EVEN_ODD);

						for (int i = 0; i < p.getNumInteriorRing(); i++) {
							LineString lr = (LineString) p.getInteriorRing(i);
							float[] lrPoints = this.flatTransform.transform(lr);
							int lrNumPoints = (int) lrPoints[0];
							if (lrNumPoints > 1) {
								path.moveTo(lrPoints[1], lrPoints[2]);
								for (int j = 1; j < lrNumPoints; j++) {
									path.lineTo(lrPoints[(j << 1) + 1],
											lrPoints[(j << 1) + 2]);
								}
								path.close();
							}
						}
					}

					this.canvas.drawPath(path, this.paint);
					break fillpath;
				}
				this.canvas.drawPoint(points[1], points[2], this.paint);
			}
			// The shader is removed before the outline is stroked, so the outline uses its own
			// color and later calls on the shared paint are not patterned.
			this.paint.setShader(null);
			// Polyline
			if (symbol.getOutline() != null
					&& symbol.getOutline().getWidth() > 0) {
				this.DrawPolyline((LineString) p.getExteriorRing(),
						symbol.getOutline());
				for (int i = 0; i < p.getNumInteriorRing(); i++) {
					this.DrawPolyline((LineString) p.getInteriorRing(i),
							symbol.getOutline());
				}
			}

		}
	}

	/**
	 * Strokes a LineString with the symbol's color and width, recursing into type 12 as a
	 * MultiLineString. Any path effect already on the paint stays in place, which is how the
	 * dashed styles of DrawSimpleline reach this stroke.
	 */
	@Override
	public final void DrawPolyline(IGeometry geo, ILineSymbol lsymbol) {
		if (geo.getGeometryType() == 12) {
			MultiLineString mline = (MultiLineString) geo;
			for (int i = 0; i < mline.getNumGeometries(); i++)
				this.DrawPolyline(mline.getGeometry(i), lsymbol);
		} else {
			LineString lineString = (LineString) geo;
			this.paint.setColor(lsymbol.getColor());
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeWidth(lsymbol.getWidth());

			float[] points = this.flatTransform.transform(lineString);
			int numPoints = (int) points[0];

			// Ensure a line can be formed
			if (numPoints > 1) {
				Path path = new Path();
				path.moveTo(points[1], points[2]);
				for (int i = 1; i < numPoints; i++) {
					path.lineTo(points[(i << 1) + 1], points[(i << 1) + 2]);
				}

				this.canvas.drawPath(path, this.paint);
			} else {
				// A line with one transformed point is drawn as a single point, using the stroke
				// settings just applied.
				this.canvas.drawPoint(points[1], points[2], this.paint);
			}
		}
	}

	/**
	 * Places copies of the symbol's marker along a LineString at a fixed spacing. The total
	 * on-screen length first sizes the placement array, then each segment is walked to emit
	 * positions and the segment angle. Types other than 3, 4 and 12 are ignored.
	 */
	@Override
	public final void DrawPolyline(IGeometry geo, MarkerLineSymbol lsymbol) {
		if (geo.getGeometryType() == 12) {
			MultiLineString mline = (MultiLineString) geo;
			for (int i = 0; i < mline.getNumGeometries(); i++)
				this.DrawPolyline(mline.getGeometry(i), lsymbol);
		} else if (geo.getGeometryType() == 3
				|| geo.getGeometryType() == 4) {
			LineString lineString = (LineString) geo;
			float[] points = this.flatTransform.transform(lineString);
			int numPoints = (int) points[0];

			// Ensure a line can be formed
			if (numPoints > 1) {
				double length = 0;
				for (int i = 0; i < numPoints - 1; i++) {
					length += Arithmetic.Distance(points[i * 2 + 1],
							points[i * 2 + 2], points[i * 2 + 3],
							points[i * 2 + 4]);
				}
				float interval = lsymbol.getInterval();
				// Sized as the whole number of intervals in the total length, plus two. A length
				// of 25 and an interval of 10 give 4 slots.
				MarkerPlacement[] mp = new MarkerPlacement[(int) (length / interval) + 2];
				// The walk starts at the symbol's offset along the first segment, so the first
				// marker lies that many pixels from the first vertex.
				double current_start = lsymbol.getOffset();
				int value = 0;
				for (int i = 0; i < (int) points[0] - 1; i++) {
					double line_length = Arithmetic.Distance(points[i * 2 + 1],
							points[i * 2 + 2], points[i * 2 + 3],
							points[i * 2 + 4]);
					// du and dv form the segment's unit direction. A marker at distance d from the
					// segment start lies at the start plus d times this vector.
					double dv = (points[i * 2 + 4] - points[i * 2 + 2])
							/ line_length;
					double du = (points[i * 2 + 3] - points[i * 2 + 1])
							/ line_length;
					// The angle is the segment's slope in degrees, with 180 added when x
					// increases, so the two directions along one slope differ by 180. For example,
					// (0,0) to (10,10) gives atan(1) = 45, plus 180 makes 225.
					float angle = (float) (Math
							.atan((points[i * 2 + 4] - points[i * 2 + 2])
									/ (points[i * 2 + 3] - points[i * 2 + 1]))
							* 180 / Math.PI);
					if (points[i * 2 + 3] > points[i * 2 + 1])
						angle += 180;

					// Emits a marker every interval until the segment ends. With a segment of 25,
					// an offset of 0 and an interval of 10, markers fall at 0, 10 and 20.
					while (current_start < line_length) {
						double new_point_x = du * current_start
								+ points[i * 2 + 1];
						double new_point_y = dv * current_start
								+ points[i * 2 + 2];
						mp[value] = new MarkerPlacement(this, new_point_x,
								new_point_y, angle);
						value++;
						current_start += interval;
					}
					// Carries the overshoot into the next segment so the spacing stays constant
					// across vertices. After the example above current_start is 30, and 30 - 25
					// puts the next marker 5 pixels into the next segment.
					current_start -= line_length;
				}
				ISymbol pt = lsymbol.getMarker();
				// Picture markers are tested first because a picture marker may also be a
				// MarkerSymbol; the MarkerSymbol branch handles only plain markers.
				if (pt instanceof IPictureMarkerSymbol) {
					IPictureMarkerSymbol pmsym = (IPictureMarkerSymbol) pt;
					// For rotation, the shared symbol's angle is set to the negated segment angle
					// at each placement. The original angle is put back after the loop, so the
					// symbol object is not left changed for other drawings.
					if (lsymbol.getRotateMarker()) {
						MarkerSymbol msym = (MarkerSymbol) pt;
						float angle = msym.getAngle();
						for (int i = 0; i < value; i++) {
							msym.setAngle(-mp[i].angle);
							drawPictureMarker((float) mp[i].x,
									(float) mp[i].y, pmsym);
						}
						msym.setAngle(angle);
					} else
						for (int i = 0; i < value; i++)
							drawPictureMarker((float) mp[i].x,
									(float) mp[i].y, pmsym);
				} else if (pt instanceof MarkerSymbol) {
					MarkerSymbol msym = (MarkerSymbol) pt;
					if (lsymbol.getRotateMarker()) {
						float angle = msym.getAngle();
						for (int i = 0; i < value; i++) {
							msym.setAngle(-mp[i].angle);
							drawMarkerSymbol((float) mp[i].x,
									(float) mp[i].y, msym);
						}
						msym.setAngle(angle);
					} else
						for (int i = 0; i < value; i++)
							drawMarkerSymbol((float) mp[i].x,
									(float) mp[i].y, msym);
				} else {
					// Any marker that is neither a picture nor a MarkerSymbol is cast to
					// MultiLayerSymbol, and each of its layers to MarkerSymbol. Every layer is
					// drawn at every placement in layer order, so later layers lie on top.
					MultiLayerSymbol mlsym = (MultiLayerSymbol) pt;
					for (int i = 0; i < value; i++) {
						int size = mlsym.getSymbolCount();
						for (int j = 0; j < size; j++) {
							MarkerSymbol msym = (MarkerSymbol) mlsym.getSymbol(j);
							if (lsymbol.getRotateMarker()) {
								// Each layer's angle is saved and restored around its own draw, so
								// layers with different base angles each return to their own
								// value.
								float angle = msym.getAngle();
								msym.setAngle(-mp[i].angle);
								if (msym instanceof IPictureMarkerSymbol)
									drawPictureMarker((float) mp[i].x,
											(float) mp[i].y,
											(IPictureMarkerSymbol) msym);
								else
									drawMarkerSymbol((float) mp[i].x,
											(float) mp[i].y, msym);
								msym.setAngle(angle);
							} else {
								if (msym instanceof IPictureMarkerSymbol)
									drawPictureMarker((float) mp[i].x,
											(float) mp[i].y,
											(IPictureMarkerSymbol) msym);
								else
									drawMarkerSymbol((float) mp[i].x,
											(float) mp[i].y, msym);
							}
						}
					}
				}

			} else {
				// With a single transformed point only that point is drawn, using whatever paint
				// state is current, since this method never sets color or width.
				this.canvas.drawPoint(points[1], points[2], this.paint);
			}
		} else
			return;
	}

	/**
	 * Draws straight segments between transformed points on the canvas passed in, not on this
	 * display's canvas, truncating device coordinates to integers. An array with fewer than two
	 * points draws nothing.
	 */
	@Override
	public final void DrawPolyline(IPoint[] pl, Canvas canvas, float lineWidth,
			int lineColor) {
		int range = pl.length - 1;
		if (range > 0) {
			this.paint.setColor(lineColor);
			IPoint pt = new Point();
			IPoint pt_next = new Point();
			this.transformation.fromMapPoint(pl[0], pt);
			this.paint.setStrokeWidth(lineWidth);
			for (int j = 0; j < range; j++) {
				this.transformation.fromMapPoint(pl[j + 1], pt_next);
				canvas.drawLine((int) (pt.getX()), (int) (pt.getY()),
						(int) (pt_next.getX()), (int) (pt_next.getY()),
						this.paint);
				// The next point's device coordinates become the start of the following segment,
				// so each map point is transformed only once.
				pt.setX(pt_next.getX());
				pt.setY(pt_next.getY());
			}
			// Reset the stroke width
			this.paint.setStrokeWidth(1f);
		}
	}

	/**
	 * Draws a LineString as a stack of LineStyles. A style with offset 0 strokes the center line;
	 * any other style computes parallel lines at that offset and strokes one or both. Types other
	 * than 3, 4 and 12 are ignored.
	 */
	@Override
	public void DrawPolyline(IGeometry geo, SVGLineSymbol symbol) {
		if (geo.getGeometryType() == 12) {
			MultiLineString mline = (MultiLineString) geo;
			for (int i = 0; i < mline.getNumGeometries(); i++)
				this.DrawPolyline(mline.getGeometry(i), symbol);
		} else if (geo.getGeometryType() == 3
				|| geo.getGeometryType() == 4) {
			LineString lineString = (LineString) geo;
			float[] points = this.flatTransform.transform(lineString);
			int numPoints = (int) points[0];

			// Ensure a line can be formed
			if (numPoints > 1) {
				// Compute offset lines:
				int pointSize = numPoints << 1;
				LineStyle[] lss = symbol.getLineStyles();
				int styleSize = lss.length;
				this.paint.setStyle(Paint.Style.STROKE);
				for (int ii = 0; ii < styleSize; ii++) {
					LineStyle ls = lss[ii];
					if (ls.offset == 0) {
						// A style keeps its own color unless that color equals the symbol's
						// original color, in which case the symbol's current color replaces it.
						// Recoloring the symbol therefore changes only the parts drawn in that
						// original color.
						paint.setColor(ls.color != symbol.getOriginalColor() ? ls.color
								: symbol.getColor());
						if (ls.dash != null) {
							// The dash array comes straight from the style, with a phase of 1
							// pixel. A style without dashes clears any effect left by the previous
							// style.
							PathEffect pe = new DashPathEffect(ls.dash, 1);
							paint.setPathEffect(pe);
						} else
							paint.setPathEffect(null);

						paint.setStrokeWidth(ls.width);
						drawPolylinePath(points);
					} else {
						float[] leftPoints;
						float[] rightPoints;
						// With a friend style both sides are drawn. The left line is drawn with
						// this style, then the paint switches to the friend style and execution
						// falls through to draw the right line below.
						if (ls.friendStyle != null) {
							leftPoints = new float[pointSize];
							rightPoints = new float[pointSize];
							computeOffsetLines(points, numPoints, leftPoints,
									rightPoints, ls.offset);

							paint.setColor(ls.color != symbol.getOriginalColor() ? ls.color
									: symbol.getColor());
							if (ls.dash != null) {
								PathEffect pe = new DashPathEffect(ls.dash, 1);
								paint.setPathEffect(pe);
							} else
								paint.setPathEffect(null);
							paint.setStrokeWidth(ls.width);
							drawPointsPath(leftPoints);

							paint.setColor(ls.friendStyle.color != symbol
									.getOriginalColor() ? ls.friendStyle.color
									: symbol.getColor());
							if (ls.friendStyle.dash != null) {
								PathEffect pe = new DashPathEffect(
										ls.friendStyle.dash, 1);
								paint.setPathEffect(pe);
							} else
								paint.setPathEffect(null);
							paint.setStrokeWidth(ls.friendStyle.width);
						} else {
							leftPoints = new float[pointSize];
							rightPoints = new float[pointSize];
							computeOffsetLines(points, numPoints, leftPoints,
									rightPoints, ls.offset);
							paint.setColor(ls.color != symbol.getOriginalColor() ? ls.color
									: symbol.getColor());
							if (ls.dash != null) {
								PathEffect pe = new DashPathEffect(ls.dash, 1);
								paint.setPathEffect(pe);
							} else
								paint.setPathEffect(null);

							paint.setStrokeWidth(ls.width);
							// Without a friend style only one side is drawn: a positive offset
							// draws the left line and skips to the next style, and other offsets
							// reach the right-line draw below.
							if (ls.offset > 0) {
								drawPointsPath(leftPoints);
								continue;
							}
						}
						drawPointsPath(rightPoints);
					}
				}

			} else {
				this.canvas.drawPoint(points[1], points[2], this.paint);
			}
		} else
			return;
	}

	/**
	 * Returns the point on the segment's line where x equals xPos, by linear interpolation; a
	 * horizontal segment keeps currY. For (0,0) to (10,20) and xPos 5, the result is (5,10).
	 */
	private static IPoint pointAtX(float currX, float currY, float nextX,
			float nextY, float xPos) {
		IPoint nextP = new Point();
		nextP.setX(xPos);
		if (currY == nextY)
			nextP.setY(currY);
		else
			nextP.setY((xPos - currX) / (nextX - currX) * (nextY - currY)
					+ currY);

		return nextP;
	}

	/**
	 * Returns the point on the segment's line where y equals yPos; a vertical segment keeps currX.
	 * For (0,0) to (10,20) and yPos 10, the result is (5,10).
	 */
	private static IPoint pointAtY(float currX, float currY, float nextX,
			float nextY, float yPos) {
		IPoint nextP = new Point();
		nextP.setY(yPos);
		if (currX == nextX)
			nextP.setX(currX);
		else
			nextP.setX((yPos - currY) / (nextY - currY) * (nextX - currX)
					+ currX);

		return nextP;
	}

	// Outcodes of a point relative to the device frame
	private static final int VIS = 0;
	/**
	 * Each code is a distinct bit, and the bits for a point are combined. BOT marks y below 0 and
	 * TOP marks y above deviceHeight, following the numeric y direction rather than up and down on
	 * screen.
	 */
	private static final int LFT = 1;
	private static final int RGT = 2;
	private static final int BOT = 4;
	private static final int TOP = 8;

	/**
	 * Splits a count-prefixed polyline into runs inside the device frame and returns a Vector of
	 * Vectors of Points. Each vertex gets an outcode, and a segment wholly beyond one edge ends
	 * the current run. A segment leaving the frame adds its exit point and closes the run; a
	 * segment entering adds its entry point to start a new one.
	 */
	private Vector clipPolyline(float[] points) {
		int size = (int) points[0] - 1;

		Vector lines = new Vector();
		Vector line = new Vector();

		float nextX = 0, nextY = 0;
		float currX = points[1];
		float currY = points[2];
		short currClip = 0;
		short nextClip = 0;

		// Adding distinct bits works like OR-ing them here, since each bit is added at most once.
		if (currX < 0)
			currClip += LFT;
		if (currY < 0)
			currClip += BOT;
		if (currX > deviceWidth)
			currClip += RGT;
		if (currY > deviceHeight)
			currClip += TOP;

		for (int i = 0; i < size; i++) {
			nextX = points[(i + 1 << 1) + 1];
			nextY = points[(i + 1 << 1) + 2];
			nextClip = 0;

			if (nextX < 0)
				nextClip += LFT;
			if (nextY < 0)
				nextClip += BOT;
			if (nextX > deviceWidth)
				nextClip += RGT;
			if (nextY > deviceHeight)
				nextClip += TOP;

			if ((currClip & nextClip) != VIS) { // Both points are beyond the
				// same edge, no line is in view
				if (line.size() != 0) {
					// A run is closed only if it has points, so no empty runs are returned; the
					// next visible stretch starts a new run.
					lines.addElement(line);
					line = new Vector();
				}
			} else {
				// A visible start vertex is kept before any crossing is added, so each run lists
				// vertices and crossings in path order.
				if (currClip == VIS) {
					line.addElement(new Point(currX, currY));
				}

				// The union of both codes tells which frame edges the segment can cross. A union
				// of VIS means both ends are visible, so only the start vertex, added above, is
				// kept.
				switch (currClip | nextClip) {
				case LFT: {
					IPoint lp = pointAtX(currX, currY, nextX, nextY, 0);
					// A segment that starts inside leaves through this edge, so the crossing ends
					// the run. Otherwise the segment enters there, and the crossing starts the run
					// that continues with the next vertex.
					if (currClip == VIS) {
						line.addElement(lp);
						lines.addElement(line);
						line = new Vector(2);
					} else
						line.addElement(lp);
					break;
				}
				case RGT: {
					IPoint rp = pointAtX(currX, currY, nextX, nextY, deviceWidth);
					if (currClip == VIS) {
						line.addElement(rp);
						lines.addElement(line);
						line = new Vector(2);
					} else
						line.addElement(rp);
					break;
				}
				// The two ends lie beyond opposite side edges, so the segment crosses the whole
				// frame and its two crossings form a run of their own.
				case LFT | RGT:
					line.addElement(pointAtX(currX, currY, nextX, nextY, 0));
					line.addElement(pointAtX(currX, currY, nextX, nextY, deviceWidth));
					lines.addElement(line);
					line = new Vector(2);
					break;
				case BOT: {
					IPoint bp = pointAtY(currX, currY, nextX, nextY, 0);
					if (currClip == VIS) {
						line.addElement(bp);
						lines.addElement(line);
						line = new Vector(2);
					} else
						line.addElement(bp);
					break;
				}
				case LFT | BOT: {
					// With both ends outside, the segment may cut the corner. It is kept only if
					// its crossing with x = 0 has a positive y, and then both crossings form a
					// short run.
					if (currClip != 0 && nextClip != 0) {
						IPoint bp1 = pointAtX(currX, currY, nextX, nextY, 0);
						if (bp1.getY() > 0) {
							line.addElement(bp1);
							line.addElement(pointAtY(currX, currY, nextX, nextY, 0));
							lines.addElement(line);
							line = new Vector(2);
						}
						break;
					}
					// With one end visible, the crossing with x = 0 is used unless it falls below
					// y = 0, in which case the segment really passes through the y = 0 edge
					// instead.
					IPoint bp1 = pointAtX(currX, currY, nextX, nextY, 0);
					if (bp1.getY() < 0)
						bp1 = pointAtY(currX, currY, nextX, nextY, 0);
					if (currClip == VIS) {
						line.addElement(bp1);
						lines.addElement(line);
						line = new Vector(2);
					} else
						line.addElement(bp1);
					break;
				}
				case RGT | BOT: {
					if (currClip != 0 && nextClip != 0) {
						IPoint bp1 = pointAtX(currX, currY, nextX, nextY, deviceWidth);
						if (bp1.getY() > 0) {
							line.addElement(bp1);
							line.addElement(pointAtY(currX, currY, nextX, nextY, 0));
							lines.addElement(line);
							line = new Vector(2);
						}
						break;
					}
					IPoint bp1 = pointAtX(currX, currY, nextX, nextY, deviceWidth);
					if (bp1.getY() < 0)
						bp1 = pointAtY(currX, currY, nextX, nextY, 0);
					if (currClip == VIS) {
						line.addElement(bp1);
						lines.addElement(line);
						line = new Vector(2);
					} else
						line.addElement(bp1);
					break;
				}
				// The segment spans from one side edge to beyond the other and also crosses y = 0.
				// All three candidate crossings are computed, and the two lying strictly within
				// the frame edges, if any, form a run.
				case LFT | RGT | BOT: {
					IPoint bp2 = pointAtY(currX, currY, nextX, nextY, 0);
					IPoint lp2 = pointAtX(currX, currY, nextX, nextY, 0);
					IPoint rp2 = pointAtX(currX, currY, nextX, nextY, deviceWidth);
					boolean b_b = bp2.getX() > 0 && bp2.getX() < deviceWidth;
					boolean b_l = lp2.getY() > 0 && lp2.getY() < deviceHeight;
					boolean b_r = rp2.getY() > 0 && rp2.getY() < deviceHeight;
					if (b_b && b_l) {
						line.addElement(bp2);
						line.addElement(lp2);
						lines.addElement(line);
						line = new Vector(2);
					} else if (b_b && b_r) {
						line.addElement(bp2);
						line.addElement(rp2);
						lines.addElement(line);
						line = new Vector(2);
					} else if (b_l && b_r) {
						line.addElement(lp2);
						line.addElement(rp2);
						lines.addElement(line);
						line = new Vector(2);
					}
					break;
				}
				case TOP: {
					IPoint tp = pointAtY(currX, currY, nextX, nextY, deviceHeight);
					if (currClip == VIS) {
						line.addElement(tp);
						lines.addElement(line);
						line = new Vector(2);
					} else
						line.addElement(tp);
					break;
				}
				case LFT | TOP: {
					if (currClip != 0 && nextClip != 0) {
						IPoint tp1 = pointAtX(currX, currY, nextX, nextY, 0);
						if (tp1.getY() < deviceHeight) {
							line.addElement(tp1);
							line.addElement(pointAtY(currX, currY, nextX, nextY,
									deviceHeight));
							lines.addElement(line);
							line = new Vector(2);
						}
						break;
					}
					IPoint tp1 = pointAtX(currX, currY, nextX, nextY, 0);
					// Here a crossing at or beyond deviceHeight means the segment actually passes
					// through the y = deviceHeight edge, so that crossing replaces it.
					if (tp1.getY() >= deviceHeight)
						tp1 = pointAtY(currX, currY, nextX, nextY, deviceHeight);
					if (currClip == VIS) {
						line.addElement(tp1);
						lines.addElement(line);
						line = new Vector(2);
					} else
						line.addElement(tp1);
					break;
				}
				case RGT | TOP: {
					if (currClip != 0 && nextClip != 0) {
						IPoint tp1 = pointAtX(currX, currY, nextX, nextY, deviceWidth);
						if (tp1.getY() < deviceHeight) {
							line.addElement(tp1);
							line.addElement(pointAtY(currX, currY, nextX, nextY,
									deviceHeight));
							lines.addElement(line);
							line = new Vector(2);
						}
						break;
					}
					IPoint tp1 = pointAtX(currX, currY, nextX, nextY, deviceWidth);
					if (tp1.getY() >= deviceHeight)
						tp1 = pointAtY(currX, currY, nextX, nextY, deviceHeight);
					if (currClip == VIS) {
						line.addElement(tp1);
						lines.addElement(line);
						line = new Vector(2);
					} else
						line.addElement(tp1);
					break;
				}
				case LFT | RGT | TOP: {
					IPoint tp3 = pointAtY(currX, currY, nextX, nextY, deviceHeight);
					IPoint lp3 = pointAtX(currX, currY, nextX, nextY, 0);
					IPoint rp3 = pointAtX(currX, currY, nextX, nextY, deviceWidth);
					boolean b_t = tp3.getX() > 0 && tp3.getX() < deviceWidth;
					boolean b_l = lp3.getY() > 0 && lp3.getY() < deviceHeight;
					boolean b_r = rp3.getY() > 0 && rp3.getY() < deviceHeight;
					if (b_t && b_l) {
						line.addElement(tp3);
						line.addElement(lp3);
						lines.addElement(line);
						line = new Vector(2);
					} else if (b_t && b_r) {
						line.addElement(tp3);
						line.addElement(rp3);
						lines.addElement(line);
						line = new Vector(2);
					} else if (b_l && b_r) {
						line.addElement(lp3);
						line.addElement(rp3);
						lines.addElement(line);
						line = new Vector(2);
					}
					break;
				}
				// One end lies below y = 0 and the other beyond deviceHeight, so the two
				// horizontal-edge crossings form a run.
				case BOT | TOP:
					line.addElement(pointAtY(currX, currY, nextX, nextY,
							deviceHeight));
					line.addElement(pointAtY(currX, currY, nextX, nextY, 0));
					lines.addElement(line);
					line = new Vector(2);
					break;
				case LFT | BOT | TOP: {
					IPoint lp4 = pointAtX(currX, currY, nextX, nextY, 0);
					IPoint tp4 = pointAtY(currX, currY, nextX, nextY, deviceHeight);
					IPoint bp4 = pointAtY(currX, currY, nextX, nextY, 0);
					boolean b_l = lp4.getY() > 0 && lp4.getY() < deviceHeight;
					boolean b_t = tp4.getX() > 0 && tp4.getX() < deviceWidth;
					boolean b_b = bp4.getX() > 0 && bp4.getX() < deviceWidth;
					if (b_l && b_t) {
						line.addElement(lp4);
						line.addElement(tp4);
						lines.addElement(line);
						line = new Vector(2);
					} else if (b_l && b_b) {
						line.addElement(lp4);
						line.addElement(bp4);
						lines.addElement(line);
						line = new Vector(2);
					} else if (b_t && b_b) {
						line.addElement(tp4);
						line.addElement(bp4);
						lines.addElement(line);
						line = new Vector(2);
					}
					break;
				}
				case RGT | BOT | TOP: {
					IPoint rp5 = pointAtX(currX, currY, nextX, nextY, deviceWidth);
					IPoint tp5 = pointAtY(currX, currY, nextX, nextY, deviceHeight);
					IPoint bp5 = pointAtY(currX, currY, nextX, nextY, 0);
					boolean b_r = rp5.getY() > 0 && rp5.getY() < deviceHeight;
					boolean b_t = tp5.getX() > 0 && tp5.getX() < deviceWidth;
					boolean b_b = bp5.getX() > 0 && bp5.getX() < deviceWidth;
					if (b_r && b_t) {
						line.addElement(rp5);
						line.addElement(tp5);
						lines.addElement(line);
						line = new Vector(2);
					} else if (b_r && b_b) {
						line.addElement(rp5);
						line.addElement(bp5);
						lines.addElement(line);
						line = new Vector(2);
					} else if (b_t && b_b) {
						line.addElement(tp5);
						line.addElement(bp5);
						lines.addElement(line);
						line = new Vector(2);
					}
					break;
				}
				// The two ends lie in opposite corner regions. Which pair of edges the segment
				// crosses depends on whether either end is in the LFT|TOP corner. When the first
				// candidate crossing lies off the frame, the segment misses the frame and nothing
				// is added.
				case LFT | RGT | BOT | TOP: {
					IPoint first6;
					IPoint second6;
					if (currClip != (LFT | TOP) && nextClip != (LFT | TOP)) {
						first6 = pointAtX(currX, currY, nextX, nextY, 0);
						if (first6.getY() > 0 && first6.getY() < deviceHeight) {
							second6 = pointAtY(currX, currY, nextX, nextY,
									deviceHeight);
						} else {
							first6 = pointAtY(currX, currY, nextX, nextY, 0);
							if (first6.getX() < 0 || first6.getX() > deviceWidth) {
								// Segment out of the view
								break;
							}
							second6 = pointAtX(currX, currY, nextX, nextY,
									deviceWidth);
						}
					} else {
						first6 = pointAtX(currX, currY, nextX, nextY, 0);
						if (first6.getY() > 0 && first6.getY() < deviceHeight) {
							second6 = pointAtY(currX, currY, nextX, nextY, 0);
						} else {
							first6 = pointAtY(currX, currY, nextX, nextY,
									deviceHeight);
							if (first6.getX() < 0 || first6.getX() > deviceWidth) {
								// Segment out of the view
								break;
							}
							second6 = pointAtX(currX, currY, nextX, nextY,
									deviceWidth);
						}
					}
					line.addElement(first6);
					line.addElement(second6);
					lines.addElement(line);
					line = new Vector(2);
					break;
				}
				default:
					break;
				}
			}
			// The end vertex becomes the start of the next segment and keeps its outcode, so the
			// code is not recomputed.
			currX = nextX;
			currClip = nextClip;
			currY = nextY;
		}
		// After the loop, the last vertex is added if visible and any open run is kept. A polyline
		// wholly inside the frame therefore comes back as one run holding all its vertices.
		if (nextClip == VIS) {
			line.addElement(new Point(nextX, nextY));
		}
		if (line.size() > 0) {
			lines.addElement(line);
		}
		return lines;
	}

	/**
	 * Fills leftPoints and rightPoints with two lines parallel to the polyline at distance offset,
	 * one pair per input vertex, stored as plain x,y pairs without a count. End vertices move
	 * perpendicular to their segment. Interior vertices move along the corner bisector, far enough
	 * to keep the distance from both adjoining segments. The sign of a cross product with the
	 * segment direction decides which candidate is left and which is right.
	 */
	private static void computeOffsetLines(float[] points, int numPoints,
			float[] leftPoints, float[] rightPoints, int offset) {
		int segNum = numPoints - 1;
		double first_a = 0.0f;// Angle of segment i - 1
		double second_a = 0.0f;// Angle of segment i

		int rightCount = 0;
		int leftCount = 0;
		for (int i = 0; i < segNum; i++) {
			if (i == 0) {
				float x1 = points[(i << 1) + 1];
				float y1 = points[(i << 1) + 2];
				float x2 = points[(i + 1 << 1) + 1];
				float y2 = points[(i + 1 << 1) + 2];

				// Nudging x keeps the segment length non-zero even for a repeated vertex, and
				// keeps the atan denominator away from zero.
				if (x1 == x2)
					x1 += 1e-4f;

				double line_len = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
						* (y1 - y2));
				// (sec_a, sec_b) is the first segment's unit normal. For (0,0) to (10,0) with
				// offset 2 it is (0,1), giving candidates (0,2) and (0,-2). The cross product 0*0
				// - 2*10 = -20 is negative, so (0,-2) goes to leftPoints and (0,2) to rightPoints.
				double sec_a = (y1 - y2) / line_len;
				double sec_b = (x2 - x1) / line_len;
				float lx = (float) (x1 + (sec_a * offset));
				float ly = (float) (y1 + (sec_b * offset));
				float rx = (float) (x1 - (sec_a * offset));
				float ry = (float) (y1 - (sec_b * offset));
				// The first segment's angle is kept so the next vertex can form its bisector with
				// it.
				first_a = Math.atan((double) (y1 - y2) / (x1 - x2));
				if ((lx - x1) * (y2 - y1) - (ly - y1) * (x2 - x1) > 0) {
					leftPoints[leftCount << 1] = lx;
					leftPoints[(leftCount << 1) + 1] = ly;
					leftCount++;
					rightPoints[rightCount << 1] = rx;
					rightPoints[(rightCount << 1) + 1] = ry;
					rightCount++;
				} else {
					leftPoints[leftCount << 1] = rx;
					leftPoints[(leftCount << 1) + 1] = ry;
					leftCount++;
					rightPoints[rightCount << 1] = lx;
					rightPoints[(rightCount << 1) + 1] = ly;
					rightCount++;
				}
			} else {
				float first_x = points[(i - 1 << 1) + 1];
				float current_x = points[(i << 1) + 1];
				float current_y = points[(i << 1) + 2];
				float second_x = points[(i + 1 << 1) + 1];
				float second_y = points[(i + 1 << 1) + 2];

				// Applies the same nudges as for the end segments, so neither adjoining segment is
				// vertical in the atan below.
				if (first_x == current_x)
					current_x += 1e-4f;

				if (second_x == current_x)
					second_x += 1e-4f;

				second_a = Math.atan((double) (second_y - current_y)
						/ (second_x - current_x));
				double mid_radian;
				// A positive product means both neighbors lie on the same x side of the vertex, a
				// sharp turn back; the bisector is then the average of the two atan angles.
				// Otherwise the line passes through the vertex, and the offset direction is the
				// average direction turned by 90 degrees.
				if ((second_x - current_x) * (first_x - current_x) > 0)
					mid_radian = (first_a + second_a) / 2;
				else
					mid_radian = (first_a + second_a + Math.PI) / 2;

				double sin_offset;
				// The distance along the bisector is the offset divided by the sine or cosine of
				// half the angle difference, which keeps the parallel line offset pixels from both
				// segments. On a straight stretch both angles are equal, mid_radian is 90 degrees
				// and the distance equals the offset.
				if ((second_x - current_x) * (first_x - current_x) > 0)
					sin_offset = Math.abs(offset
							/ Math.sin((second_a - first_a) / 2));
				else
					sin_offset = offset
							/ Math.cos((second_a - first_a) / 2);
				float lx = (float) (current_x + Math.cos(mid_radian)
						* sin_offset);
				float ly = (float) (current_y + Math.sin(mid_radian)
						* sin_offset);
				float rx = (float) (current_x - Math.cos(mid_radian)
						* sin_offset);
				float ry = (float) (current_y - Math.sin(mid_radian)
						* sin_offset);

				if ((lx - current_x) * (second_y - current_y)
						- (second_x - current_x) * (ly - current_y) > 0) {// Left
					// point
					leftPoints[leftCount << 1] = lx;
					leftPoints[(leftCount << 1) + 1] = ly;
					leftCount++;
					rightPoints[rightCount << 1] = rx;
					rightPoints[(rightCount << 1) + 1] = ry;
					rightCount++;
				} else {// Right point
					leftPoints[leftCount << 1] = rx;
					leftPoints[(leftCount << 1) + 1] = ry;
					leftCount++;
					rightPoints[rightCount << 1] = lx;
					rightPoints[(rightCount << 1) + 1] = ly;
					rightCount++;
				}
				// The current segment's angle becomes the previous angle for the next vertex.
				first_a = second_a;
			}

			// The last segment also adds its end vertex. With a single segment, this branch and
			// the first one run in the same pass, giving two points per side, so both arrays are
			// filled to their length of 2 times numPoints.
			if (i == segNum - 1) {
				float x1 = points[(i << 1) + 1];
				float y1 = points[(i << 1) + 2];
				float x2 = points[(i + 1 << 1) + 1];
				float y2 = points[(i + 1 << 1) + 2];

				if (x1 == x2)
					x1 += 1e-4f;

				double line_len = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
						* (y1 - y2));
				double sec_a = (y1 - y2) / line_len;
				double sec_b = (x2 - x1) / line_len;
				float lx = (float) (x2 + (sec_a * offset));
				float ly = (float) (y2 + (sec_b * offset));
				float rx = (float) (x2 - (sec_a * offset));
				float ry = (float) (y2 - (sec_b * offset));
				if ((y2 - y1) * (lx - x2) - (x2 - x1) * (ly - y2) > 0) {
					leftPoints[leftCount << 1] = lx;
					leftPoints[(leftCount << 1) + 1] = ly;
					leftCount++;
					rightPoints[rightCount << 1] = rx;
					rightPoints[(rightCount << 1) + 1] = ry;
					rightCount++;
				} else {
					leftPoints[leftCount << 1] = rx;
					leftPoints[(leftCount << 1) + 1] = ry;
					leftCount++;
					rightPoints[rightCount << 1] = lx;
					rightPoints[(rightCount << 1) + 1] = ly;
					rightCount++;
				}
			}
		}
	}

	/**
	 * Strokes a count-prefixed array as one path; every caller passes an array with at least two
	 * points.
	 */
	private void drawPolylinePath(float[] points) {
		int numPoints = (int) points[0];
		Path path = new Path();
		path.moveTo(points[1], points[2]);
		for (int i = 1; i < numPoints; i++) {
			path.lineTo(points[(i << 1) + 1], points[(i << 1) + 2]);
		}
		canvas.drawPath(path, this.paint);
	}

	/**
	 * Strokes a plain x,y array, taking the point count from the array length. Every slot must
	 * therefore hold a vertex, which computeOffsetLines guarantees.
	 */
	private void drawPointsPath(float[] points) {
		int numPoints = points.length / 2;
		Path path = new Path();
		path.moveTo(points[0], points[1]);
		for (int i = 1; i < numPoints; i++) {
			path.lineTo(points[i << 1], points[(i << 1) + 1]);
		}
		canvas.drawPath(path, this.paint);
	}

	/**
	 * Draws a map envelope in device space. A line symbol strokes its border and restores FILL, a
	 * fill symbol fills it, and any other symbol draws nothing. The rectangle is passed with the
	 * transformed yMax as its top and yMin as its bottom.
	 */
	@Override
	public final void DrawRectangle(IEnvelope rect, ISymbol symbol) {
		if (symbol instanceof ILineSymbol) {
			ILineSymbol lsym = (ILineSymbol) symbol;
			paint.setColor(lsym.getColor());
			this.paint.setStyle(Paint.Style.STROKE);
			Envelope r_d = new Envelope();
			this.transformation.TransformRect(rect, r_d, false);
			canvas.drawRect((int) (r_d.getXMin()), (int) (r_d.getYMax()),
					(int) (r_d.getXMax()), (int) (r_d.getYMin()), this.paint);
			this.paint.setStyle(Paint.Style.FILL);
		} else if (symbol instanceof IFillSymbol) {
			IFillSymbol fsym = (IFillSymbol) symbol;
			paint.setColor(fsym.getColor());
			this.paint.setStyle(Paint.Style.FILL);
			Envelope r_d = new Envelope();
			this.transformation.TransformRect(rect, r_d, false);
			canvas.drawRect((int) (r_d.getXMin()), (int) (r_d.getYMax()),
					(int) (r_d.getXMax()), (int) (r_d.getYMin()), this.paint);
		}
	}

	/**
	 * Draws a LineString in one of several built-in line styles chosen by the symbol's style
	 * number. It recurses into type 12, ignores types other than 3 and 4, and an unknown style
	 * draws nothing.
	 */
	@Override
	public final void DrawSimpleline(IGeometry geo, ISimpleLineSymbol symbol) {
		if (geo.getGeometryType() == 12) {
			MultiLineString mline = (MultiLineString) geo;
			for (int i = 0; i < mline.getNumGeometries(); i++)
				this.DrawSimpleline(mline.getGeometry(i), symbol);
		} else if (geo.getGeometryType() != 3
				&& geo.getGeometryType() != 4)
			return;
		else {
			switch (symbol.getStyle()) {
			// Draw simple line
			case 0: {
				// The width is truncated to whole pixels, so 2.7 becomes 2.
				int lineWidth = (int) symbol.getWidth();
				LineString lineString = (LineString) geo;

				float[] points = this.flatTransform.transform(lineString);
				int numPoints = (int) points[0];

				// Ensure a line can be formed
				if (numPoints > 1) {
					Path path = new Path();
					path.moveTo(points[1], points[2]);
					for (int i = 1; i < numPoints; i++) {
						path.lineTo(points[(i << 1) + 1], points[(i << 1) + 2]);
					}

					/**
					 * Draw line border
					 */
					this.paint.setStyle(Paint.Style.STROKE);
					// The border is the same path drawn 2 pixels wider in the second color first.
					// The main stroke drawn over it leaves 1 pixel of border on each side; a width
					// of 3 gives a 5-pixel border band.
					this.paint.setStrokeWidth(lineWidth + 2);
					this.paint.setColor(symbol.getColor2());
					this.canvas.drawPath(path, this.paint);

					/**
					 * Set line to solid line
					 */
					this.paint.setStrokeWidth(lineWidth);
					this.paint.setColor(symbol.getColor());
					this.canvas.drawPath(path, this.paint);
				} else {
					// A one-point line is marked in the second color, the border color used above.
					this.paint.setColor(symbol.getColor2());
					this.canvas.drawPoint(points[1], points[2], this.paint);
				}
				break;
			}
			// Draw polyline with edge
			case 1: {
				// Style 1 draws the line at full width in the symbol's color, then white dashes 2
				// pixels narrower on top. The result is a colored edge 1 pixel wide on each side
				// around alternating white and colored 12-pixel blocks.
				int lineWidth = (int) symbol.getWidth();

				/**
				 * To draw edged line,the line width should be large enough
				 */
				if (lineWidth >= 3) {

					LineString lineString = (LineString) geo;
					// Counts segments rather than points, so at least two vertices are needed.
					int numPoints = lineString.getNumPoints() - 1;

					if (numPoints > 0) {
						this.paint.setStyle(Paint.Style.STROKE);
						this.paint.setColor(symbol.getColor());
						this.paint.setStrokeWidth(lineWidth);
						this.drawLineString(lineString);
						this.paint.setColor(Color.WHITE);
						this.paint.setStrokeWidth(lineWidth - 2);
						float intervals[] = new float[] { 12, 12 };
						PathEffect effects = new DashPathEffect(intervals, 1);
						this.paint.setPathEffect(effects);
						this.drawLineString(lineString);
						// The dash effect is cleared so later drawing on the shared paint is solid
						// again.
						paint.setPathEffect(null);
					}
				}
				break;
			}
			// Dash-dot line
			case 0X0002: {
				// Style 2 is a dash-dot pattern of 10 on, 6 off, 2 on, 6 off. It is drawn through
				// DrawPolyline, which keeps the effect, and cleared afterwards.
				float intervals[] = new float[] { 10, 6, 2, 6 };
				PathEffect effects = new DashPathEffect(intervals, 1);
				this.paint.setPathEffect(effects);
				this.DrawPolyline(geo, (LineSymbol) symbol);
				paint.setPathEffect(null);
				break;
			}
			// Dash line
			case 0X0003: {
				// Style 3 repeats 8 on and 6 off; the four-value array is the same pattern written
				// twice.
				float intervals[] = new float[] { 8, 6, 8, 6 };
				PathEffect effects = new DashPathEffect(intervals, 1);
				this.paint.setPathEffect(effects);
				this.DrawPolyline(geo, (LineSymbol) symbol);
				paint.setPathEffect(null);
				break;
			}
			// Style 4 first draws a 5-pixel-wide pass of short ticks (1 on, 1.5 off, 1 on, 15
			// off), then draws the solid line at the symbol's own width over it. The symbol's
			// width is changed for the first pass and put back afterwards, so the shared symbol
			// object ends as it began.
			case 0X0004:
				this.paint.setColor(((LineSymbol) symbol).getColor());
				float intervals1[] = new float[] { 1, 1.5f, 1, 15 };
				PathEffect effects = new DashPathEffect(intervals1, 1);
				this.paint.setPathEffect(effects);
				float originalWidth = symbol.getWidth();
				symbol.setWidth(5);
				this.DrawPolyline(geo, symbol);
				paint.setPathEffect(null);
				symbol.setWidth(originalWidth);
				this.DrawPolyline(geo, symbol);
				break;
			// Style 5 uses the same two-pass scheme with one 1-pixel tick every 10 pixels.
			case 0X0005:
				this.paint.setColor(((LineSymbol) symbol).getColor());
				float intervals2[] = new float[] { 1, 9 };
				PathEffect effects1 = new DashPathEffect(intervals2, 1);
				this.paint.setPathEffect(effects1);
				float originalWidth1 = symbol.getWidth();
				symbol.setWidth(5);
				this.DrawPolyline(geo, symbol);
				paint.setPathEffect(null);
				symbol.setWidth(originalWidth1);
				this.DrawPolyline(geo, symbol);
				break;
			case 0X0006:
				LineString lineString = (LineString) geo;
				float[] points = this.flatTransform.transform(lineString);
				int numPoints = (int) points[0];

				// Ensure a line can be formed
				if (numPoints > 1) {
					// Compute offset lines:
					int length = numPoints << 1;
					float[] leftPoints = new float[length];
					float[] rightPoints = new float[length];
					computeOffsetLines(points, numPoints, leftPoints,
							rightPoints, 2);

					this.paint.setColor(((LineSymbol) symbol).getColor());
					this.paint.setStyle(Paint.Style.STROKE);

					PathEffect pe = new DashPathEffect(new float[] { 1, 5 }, 1);
					paint.setPathEffect(pe);
					paint.setStrokeWidth(4);
					drawPointsPath(leftPoints);

					PathEffect pe2 = new DashPathEffect(new float[] { 7, 11 }, 1);
					paint.setPathEffect(pe2);
					drawPointsPath(rightPoints);

					paint.setPathEffect(null);
					paint.setStrokeWidth(1);
					drawPolylinePath(points);
				} else {
					this.canvas.drawPoint(points[1], points[2], this.paint);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Draws a text symbol at a point geometry only; other geometries draw nothing. The baseline is
	 * shifted by the negated sum of the font's top and bottom metrics: with top -15 and bottom 4,
	 * the text is drawn 11 pixels below the transformed point.
	 */
	@Override
	public final void DrawText(IGeometry geo, ITextSymbol symbol) {
		if (geo instanceof IPoint) {
			IPoint pt = (IPoint) geo;
			IPoint pt_device = new Point();
			this.transformation.fromMapPoint(pt, pt_device);
			paint.setColor(symbol.getColor());
			this.canvas.drawText(symbol.getText(),
					(int) (pt_device.getX()),
					(int) (pt_device.getY()) - this.paint.getFontMetrics().bottom
							- this.paint.getFontMetrics().top, this.paint);
		}
	}

	/**
	 * Draws any batched paths as one combined path and any batched points in one call. It uses the
	 * paint as it is now, because the batches store geometry only. Slots are cleared so the
	 * buffered paths can be released.
	 */
	void flushBuffers() {
		if (this.pathCount > 0) {
			Path path = new Path();
			for (int i = 0; i < this.pathCount; i++) {
				path.addPath(this.pathBuffer[i]);
				this.pathBuffer[i] = null;
			}
			this.canvas.drawPath(path, this.paint);
			this.pathCount = 0;
		}

		if (this.pointCount > 0) {
			this.canvas.drawPoints(this.pointBuffer, 0, this.pointCount,
					this.paint);
			this.pointCount = 0;
		}
	}

	/**
	 * Sets the stroke for batched line drawing. The buffering methods ignore their symbol
	 * argument, so the stroke they get is whatever this or another call left on the paint. A null
	 * or non-line symbol leaves the paint unchanged.
	 */
	void applyLineSymbol(ISymbol symbol) {
		if (symbol != null && symbol instanceof ILineSymbol) {
			ILineSymbol lineSymbol = (ILineSymbol) symbol;
			this.paint.setColor(lineSymbol.getColor());
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeWidth(lineSymbol.getWidth());
		}
	}

	/**
	 * Converts each LineString with the flat transform's buffer variant and adds it to the batch
	 * instead of drawing it; a multi-line string adds every part. A batch is drawn as soon as it
	 * is full, and flushBuffers draws the remainder.
	 */
	final void bufferPolyline(IGeometry geo, ILineSymbol symbol) {
		if (geo.getGeometryType() == 12) {
			MultiLineString mline = (MultiLineString) geo;
			for (int i = 0; i < mline.getNumGeometries(); i++)
				this.bufferPolyline(mline.getGeometry(i), symbol);
		} else {
			LineString lineString = (LineString) geo;
			float[] points = this.flatTransform.transformForBuffer(lineString);
			int numPoints = (int) points[0];

			// Ensure a line can be formed
			if (numPoints > 1) {
				Path path = new Path();
				path.moveTo(points[1], points[2]);
				for (int i = 1; i < numPoints; i++) {
					path.lineTo(points[(i << 1) + 1], points[(i << 1) + 2]);
				}

				this.pathBuffer[this.pathCount++] = path;
				// The count is checked right after storing, so the 100th path fills index 99 and
				// triggers the draw before any write past the array end.
				if (this.pathCount > 99) {
					Path largePath = new Path();
					for (int i = 0; i < this.pathCount; i++) {
						largePath.addPath(this.pathBuffer[i]);
						this.pathBuffer[i] = null;
					}

					this.canvas.drawPath(largePath, this.paint);
					this.pathCount = 0;
				}
			} else {
				this.pointBuffer[this.pointCount++] = points[1];
				this.pointBuffer[this.pointCount++] = points[2];
				// The count rises by two from zero, so it reaches 2000 exactly when the array is
				// full and the check fires before any overflow.
				if (this.pointCount > 1999) {
					this.canvas.drawPoints(this.pointBuffer, 0,
							this.pointCount, this.paint);
					this.pointCount = 0;
				}
			}
		}
	}

	/**
	 * Batches exactly like bufferPolyline, but the geometry goes through the flat transform's
	 * screen conversion.
	 */
	final void bufferScreenPolyline(IGeometry geo, ILineSymbol symbol) {
		if (geo.getGeometryType() == 12) {
			MultiLineString mline = (MultiLineString) geo;
			for (int i = 0; i < mline.getNumGeometries(); i++)
				this.bufferScreenPolyline(mline.getGeometry(i), symbol);
		} else {
			LineString lineString = (LineString) geo;
			float[] points = this.flatTransform.transformToScreen(lineString);
			int numPoints = (int) points[0];

			// Ensure a line can be formed
			if (numPoints > 1) {
				Path path = new Path();
				path.moveTo(points[1], points[2]);
				for (int i = 1; i < numPoints; i++) {
					path.lineTo(points[(i << 1) + 1], points[(i << 1) + 2]);
				}

				this.pathBuffer[this.pathCount++] = path;
				if (this.pathCount > 99) {
					Path largePath = new Path();
					for (int i = 0; i < this.pathCount; i++) {
						largePath.addPath(this.pathBuffer[i]);
						this.pathBuffer[i] = null;
					}

					this.canvas.drawPath(largePath, this.paint);
					this.pathCount = 0;
				}
			} else {
				this.pointBuffer[this.pointCount++] = points[1];
				this.pointBuffer[this.pointCount++] = points[2];
				if (this.pointCount > 1999) {
					this.canvas.drawPoints(this.pointBuffer, 0,
							this.pointCount, this.paint);
					this.pointCount = 0;
				}
			}
		}
	}

	/**
	 * Hands the current transformation to flatTransform, which every Path-building method uses.
	 * Call it before drawing, and again after setDisplayTransformation, which does not do this
	 * itself.
	 */
	public void beginDraw() {
		this.flatTransform.prepare(this.transformation);
	}

	/**
	 * Empties the occupancy grid and every layer's cached labels. The per-layer tables stay in
	 * labelCache, so the caching label overload reuses them.
	 */
	@Override
	public final void clearGrid() {
		this.grid.clearGrid();
		Enumeration en = labelCache.elements();
		while (en.hasMoreElements()) {
			((Hashtable) en.nextElement()).clear();
		}
	}

	/**
	 * Prepares the grid after the view has moved by (cx, cy). The grid is emptied, two areas built
	 * from cx, cy, width, height and charHeight are marked occupied, and every cached label is
	 * shifted by the move. Labels that lay wholly inside the inner bounds are only re-marked. The
	 * others are redrawn if still within the outer clip bounds and removed from the cache
	 * otherwise.
	 */
	@Override
	public final void clearGrid(int cx, int cy, int width, int height) {
		this.grid.clearGrid();
		this.grid.setGrid(true, cx, cy, cx + width, this.charHeight);
		this.grid.setGrid(true, cx, cy, this.charHeight, cy + height);

		this.paint.setStyle(Paint.Style.FILL);
		Enumeration en = labelCache.elements();
		while (en.hasMoreElements()) {
			Hashtable table = (Hashtable) en.nextElement();
			if (!table.isEmpty()) {
				// Every label in one layer table is measured and redrawn at the size of whichever
				// entry the table's enumeration returns first.
				this.paint
						.setTextSize(((PlacedLabel) table.elements()
								.nextElement()).size);
				Iterator itor = table.entrySet().iterator();
				while (itor.hasNext()) {
					PlacedLabel opl = (PlacedLabel) ((Map.Entry) itor.next())
							.getValue();
					if (!opl.alongLine) {// Label placed at a point
						int textWidth = (int) this.paint
								.measureText(opl.text);
						if (opl.text2 != null) {
							int textWidth2 = (int) this.paint
									.measureText(opl.text2);
							int maxWidth = (textWidth > textWidth2) ? textWidth
									: textWidth2;
							// A two-line label's box runs from size plus descent above the anchor
							// to size minus descent below it, matching the box marked when the
							// label was placed.
							if (!(opl.x >= minX
									&& opl.y - opl.size - opl.descent >= minY
									&& opl.x + maxWidth <= maxX && opl.y
									+ opl.size - opl.descent <= maxY)) {// Need
								// update
								// position
								opl.x += cx;
								opl.y += cy;
								// Draw it on the screen
								if (opl.x <= clipMaxX
										&& opl.y - opl.size - opl.descent <= clipMaxY
										&& opl.x + maxWidth >= clipMinX
										&& opl.y + opl.size - opl.descent >= clipMinY) {
									this.drawTwoLineText(opl.text, opl.text2,
											opl.x, opl.y, opl.color, textWidth,
											textWidth2);
									grid.setGrid(true, opl.x, opl.y
											- opl.size - opl.descent, opl.x
											+ maxWidth, opl.y + opl.size
											- opl.descent);
								} else {
									// A label shifted beyond the clip bounds is removed through
									// the iterator, the only removal allowed while the table is
									// being iterated.
									itor.remove();
								}
							} else {
								opl.x += cx;
								opl.y += cy;
								grid.setGrid(true, opl.x, opl.y - opl.size
										- opl.descent, opl.x + maxWidth, opl.y
										+ opl.size - opl.descent);
							}
						} else {
							// A single-line label's box spans from size above its baseline down to
							// the baseline, as marked when the label was placed.
							if (!(opl.x >= minX && opl.y - opl.size >= minY
									&& opl.x + textWidth <= maxX && opl.y <= maxY)) {// Need
								// update
								// position
								opl.x += cx;
								opl.y += cy;
								// Draw it on the screen
								if (opl.x <= clipMaxX
										&& opl.y - opl.size <= clipMaxY
										&& opl.x + textWidth >= clipMinX
										&& opl.y >= clipMinY) {
									// Redraws with the same halo as drawOutlinedText: white copies
									// at four 1-pixel offsets, then the label color on top.
									this.paint
											.setColor(Color.WHITE);
									this.canvas.drawText(opl.text,
											opl.x - 1, opl.y,
											this.paint);
									this.canvas.drawText(opl.text, opl.x,
											opl.y - 1, this.paint);
									this.canvas.drawText(opl.text, opl.x,
											opl.y + 1, this.paint);
									this.canvas.drawText(opl.text,
											opl.x + 1, opl.y,
											this.paint);
									this.paint.setColor(opl.color);
									this.canvas.drawText(opl.text, opl.x,
											opl.y, this.paint);
									grid.setGrid(true, opl.x, opl.y
											- opl.size, opl.x + textWidth, opl.y);
								} else {
									itor.remove();
								}
							} else {
								opl.x += cx;
								opl.y += cy;
								grid.setGrid(true, opl.x, opl.y - opl.size,
										opl.x + textWidth, opl.y);
							}
						}
					} else {// Label placed along a line
						// positions alternates x and y as Integers, one pair per character node,
						// so half its size is the node count.
						int length = opl.positions.size() / 2;
						boolean inflate = false;
						boolean inGrid = true;

						for (int k = 0; k < length; k++) {
							int x = ((Integer) opl.positions.elementAt(k << 1))
									.intValue();
							int y = ((Integer) opl.positions.elementAt((k << 1) + 1))
									.intValue();
							// inGrid becomes false if any node lay outside the inner bounds before
							// the shift. This decides below whether the label is redrawn or only
							// re-marked.
							if (!(x >= minX && y - opl.size >= minY
									&& x + opl.size <= maxX && y <= maxY)) {
								inGrid = false;
							}
							x += cx;
							y += cy;
							opl.positions.set(k << 1, x);
							opl.positions.set((k << 1) + 1, y);

							// inflate becomes true if any shifted node is still within the clip
							// bounds; a label with no such node is dropped.
							if (x <= clipMaxX && y - opl.size <= clipMaxY
									&& x + opl.size >= clipMinX && y >= clipMinY) {
								inflate = true;
							}
						}
						if (!inflate) {
							itor.remove();
						} else {
							if (!inGrid) {
								for (int k = 0; k < length; k++) {
									// Stored positions are node centers. Subtracting and adding
									// half the size recovers the left edge and baseline of the
									// character cell used when the label was placed.
									int x = ((Integer) opl.positions.elementAt(k << 1))
											.intValue()
											- opl.size / 2;
									int y = ((Integer) opl.positions
											.elementAt((k << 1) + 1))
											.intValue()
											+ opl.size / 2;
									// A per-character label redraws character k alone, rotated
									// about its own node, so each character keeps its place along
									// the line.
									if (opl.perChar) {// Composed
										this.canvas.save();
										this.canvas.rotate(
												(float) opl.angle,
												((Integer) opl.positions
														.elementAt(k << 1))
														.intValue(),
												((Integer) opl.positions
														.elementAt((k << 1) + 1))
														.intValue());
										this.paint.setColor(Color.WHITE);
										this.canvas
												.drawText(opl.text, k, k + 1,
														x - 1, y, this.paint);
										this.canvas
												.drawText(opl.text, k, k + 1, x,
														y - 1, this.paint);
										this.canvas
												.drawText(opl.text, k, k + 1, x,
														y + 1, this.paint);
										this.canvas
												.drawText(opl.text, k, k + 1,
														x + 1, y, this.paint);
										this.paint.setColor(opl.color);
										this.canvas.drawText(opl.text, k, k + 1,
												x, y, this.paint);
										this.canvas.restore();
									}
									this.grid.setGrid(true, x, y - opl.size, x
											+ opl.size, y);
								}
								// A whole-string label is redrawn once from the first node's cell,
								// rotated about that node by the stored angle.
								if (!opl.perChar) {
									int x = ((Integer) opl.positions.elementAt(0))
											.intValue()
											- opl.size / 2;
									int y = ((Integer) opl.positions.elementAt(1))
											.intValue()
											+ opl.size / 2;
									this.canvas.save();
									this.canvas
											.rotate(
													(float) opl.angle,
													((Integer) opl.positions
															.elementAt(0))
															.intValue(),
													((Integer) opl.positions
															.elementAt(1))
															.intValue());
									this.paint.setColor(Color.WHITE);
									this.canvas.drawText(opl.text, x - 1, y,
											this.paint);
									this.canvas.drawText(opl.text, x, y - 1,
											this.paint);
									this.canvas.drawText(opl.text, x, y + 1,
											this.paint);
									this.canvas.drawText(opl.text, x + 1, y,
											this.paint);
									this.paint.setColor(opl.color);
									this.canvas.drawText(opl.text, x, y,
											this.paint);
									this.canvas.restore();
								}
							} else {
								for (int k = 0; k < length; k++) {
									int x = ((Integer) opl.positions.elementAt(k << 1))
											.intValue()
											- opl.size / 2;
									int y = ((Integer) opl.positions
											.elementAt((k << 1) + 1))
											.intValue()
											+ opl.size / 2;
									this.grid.setGrid(true, x, y - opl.size, x
											+ opl.size, y);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * For point layers, marks a square around each feature's device position so later labels avoid
	 * the markers; other shape types are left alone. A distance of 10 gives a half-size of 5,
	 * marking 5 grid units on each side of the point's grid index. The index's gridy is passed as
	 * the horizontal coordinate and gridx as the vertical one.
	 */
	@Override
	public final void fillGrid(IFeatureClass featureClass, int distance) {
		int shapeType = featureClass.getShapeType();
		if (shapeType == 1) {
			int featureCount = featureClass.getFeatureCount();
			int size = distance / 2;
			IFeature feature;
			IPoint point;
			GridID gridID;
			for (int i = 0; i < featureCount; i++) {
				feature = featureClass.getFeature(i);
				point = (IPoint) feature.getShape();
				this.transformation.fromMapPoint(point, tmpPoint);
				gridID = this.grid.ptIndex(tmpPoint);
				this.grid.setGrid(true, gridID.gridy - size, gridID.gridx
						- size, gridID.gridy + size, gridID.gridx + size);
			}
		}
	}

	@Override
	public Canvas getCanvas() {
		return this.canvas;
	}

	@Override
	public final IDisplayTransformation getDisplayTransformation() {
		return this.transformation;
	}

	/**
	 * Returns the paint's current text size, which setLabelSize sets in device pixels.
	 */
	public float getLabelSize() {
		return paint.getTextSize();
	}

	public Paint getPaint() {
		return this.paint;
	}

	/**
	 * Draws labels for every feature of a layer without caching them. Points try below, or right
	 * then left; polygons are centered on a centroid or extent center; lines are lettered along
	 * each visible run. A field of -1 uses the feature name. Any exception is printed and ends
	 * labelling of the layer's remaining features.
	 */
	@Override
	public void label(IFeatureClass featureLayer, int field, int markerSize) {
		if (featureLayer != null
				&& (field == -1 || field < featureLayer.getFields().length)) {
			IGeometry geo;
			try {
				this.paint.setColor(this.labelColor);
				this.paint.setStyle(Paint.Style.FILL);
				int geoType = featureLayer.getShapeType();
				switch (geoType) {
				case 1:
					int fcount = featureLayer.getFeatureCount();
					IPoint devicePoint = new Point();
					IFeature labelFeature1;
					String label1;
					String label2;
					int x, y;
					int numOfChars;
					for (int i = 0; i < fcount; i++) {
						labelFeature1 = featureLayer.getFeature(i);
						if (field == -1) {
							label1 = labelFeature1.getName();
						} else {
							label1 = labelFeature1.getValue(field);
						}
						// Features with no text are skipped before any geometry work.
						if (label1 == null || label1.length() == 0) {
							continue;
						}
						geo = labelFeature1.getShape();
						IPoint point = (IPoint) geo;
						this.transformation.fromMapPoint(point, devicePoint);

						this.grid.ptIndex(devicePoint);
						label2 = labelFeature1.getName2();
						// Despite its name, this variable holds the label's pixel width, not a
						// character count.
						numOfChars = (int) (this.paint.measureText(label1));

						// Below placement centers the text under the point, with its baseline one
						// character plus half the marker below it. For point (100,200), width 40,
						// charHeight 16 and marker 10, the text starts at (80,221), and the box
						// (80,205)-(120,221) is tested and marked.
						if (this.labelLocation == 2) {
							// Below
							x = (int) devicePoint.getX() - numOfChars / 2;
							y = (int) devicePoint.getY() + this.charHeight
									+ markerSize / 2;
							if (!this.grid.getGrid(x, y - this.charHeight, x
									+ numOfChars, y)) {
								this.paint.setColor(Color.WHITE);
								this.canvas.drawText(label1, x - 1, y,
										this.paint);
								this.canvas.drawText(label1, x, y - 1,
										this.paint);
								this.canvas.drawText(label1, x, y + 1,
										this.paint);
								this.canvas.drawText(label1, x + 1, y,
										this.paint);
								this.paint.setColor(this.labelColor);
								this.canvas.drawText(label1, x, y, this.paint);
								this.grid.setGrid(true, x, y - this.charHeight,
										x + numOfChars, y);
							}
						} else {
							// Right of the point first
							x = (int) devicePoint.getX() + markerSize / 2;
							// The right placement starts half the marker to the right of the
							// point. The baseline below is pushed down by a further (charHeight -
							// labelDescent)/2, which is 6 pixels when charHeight is 16 and the
							// descent is 4.
							y = (int) devicePoint.getY() + this.charHeight / 2;
							if (label2 == null) {
								if (!this.grid.getGrid(x, y
										+ ((this.charHeight - this.labelDescent) / 2)
										- this.charHeight, x + numOfChars, y
										+ ((this.charHeight - this.labelDescent) / 2))) {
									this.drawOutlinedText(label1, x,
											y
													+ ((this.charHeight - this.labelDescent) / 2),
											this.labelColor);
									this.grid.setGrid(
											true,
											x,
											y
													+ ((this.charHeight - this.labelDescent) / 2)
													- this.charHeight, x
													+ numOfChars, y
													+ ((this.charHeight - this.labelDescent) / 2));
									// A successful right placement skips the left attempt; only
									// when the right box is taken is the left side tried.
									continue;
								}
							} else {
								// A two-line label takes the wider of the two widths. Its box runs
								// from charHeight plus descent above y to charHeight minus descent
								// below it, the area drawTwoLineText fills.
								int label2Width = (int) (this.paint
										.measureText(label2));
								int len = (numOfChars > label2Width) ? numOfChars
										: label2Width;
								if (!this.grid.getGrid(x, y
										+ -this.charHeight - this.labelDescent,
										x + len, y + this.charHeight
												- this.labelDescent)) {
									this.drawTwoLineText(label1, label2, x, y,
											this.labelColor, numOfChars,
											label2Width);
									this.grid.setGrid(true, x, y
											+ -this.charHeight
											- this.labelDescent, x + len, y
											+ this.charHeight
											- this.labelDescent);
									continue;
								}
							}

							// Then left of the point
							if (label2 == null) {
								// Left placement ends the text half a marker to the left of the
								// point and uses the point's own y. If this box is also taken, the
								// label is not drawn.
								x = (int) devicePoint.getX() - markerSize / 2 - numOfChars;
								y = (int) devicePoint.getY();
								if (!this.grid.getGrid(x, y
										+ ((this.charHeight - this.labelDescent) / 2)
										- this.charHeight, x + numOfChars,
										y
												+ ((this.charHeight - this.labelDescent) / 2))) {
									this.drawOutlinedText(label1, x,
											y
													+ ((this.charHeight - this.labelDescent) / 2),
											this.labelColor);
									this.grid.setGrid(
											true,
											x,
											y
													+ ((this.charHeight - this.labelDescent) / 2)
													- this.charHeight, x
													+ numOfChars, y
													+ ((this.charHeight - this.labelDescent) / 2));
								}
							} else {
								int label2Width = (int) (this.paint
										.measureText(label2));
								int len = (numOfChars > label2Width) ? numOfChars
										: label2Width;
								x = (int) devicePoint.getX() - markerSize / 2 - len;
								y = (int) devicePoint.getY();
								if (!this.grid.getGrid(x, y
										+ -this.charHeight - this.labelDescent,
										x + len, y + this.charHeight
												- this.labelDescent)) {
									this.drawTwoLineText(label1, label2, x, y,
											this.labelColor, numOfChars,
											label2Width);
									this.grid.setGrid(true, x, y
											+ -this.charHeight
											- this.labelDescent, x + len, y
											+ this.charHeight
											- this.labelDescent);
								}
							}
						}
					}
					break;
				// Polygon layers anchor the label at the polygon centroid, or at the extent center
				// for other shapes, converted to a grid index. The text is centered horizontally
				// on it.
				case 5:
					int recCount = featureLayer.getFeatureCount();
					IFeature labelFeature;
					GridID gridID;
					int i;
					for (i = 0; i < recCount; i++) {
						labelFeature = featureLayer.getFeature(i);

						if (field == -1) {
							label1 = labelFeature.getName();
						} else {
							label1 = labelFeature.getValue(field);
						}
						if (label1 == null || label1.length() == 0) {
							continue;
						}
						IEnvelope mapRect = labelFeature.getExtent();
						IPoint pt2;
						if (labelFeature.getShape() instanceof Polygon) {
							Polygon plg = (Polygon) labelFeature.getShape();
							pt2 = plg.getCentroid();
							IPoint pt_device = new Point();
							this.transformation.fromMapPoint(pt2, pt_device);
							gridID = this.grid.ptIndex(pt_device);
						} else {
							Point rpt = new Point();
							this.transformation.fromMapPoint(
									(mapRect.getXMin() + mapRect.getXMax())
											/ 2,
									(mapRect.getYMin() + mapRect.getYMax())
											/ 2, rpt);
							gridID = this.grid.ptIndex(rpt);
						}

						label2 = labelFeature.getName2();
						// The grid index is used with gridy as the horizontal coordinate and gridx
						// as the vertical one, the same convention as in the rest of the labelling
						// code.
						x = gridID.gridy
								- ((int) this.paint.measureText(label1)) / 2;
						y = gridID.gridx;
						int len = (int) (this.paint.measureText(label1));
						if (label2 == null) {
							if (!this.grid.getGrid(x,
									y
											+ ((this.charHeight - this.labelDescent) / 2)
											- this.charHeight, x + len, y
											+ ((this.charHeight - this.labelDescent) / 2))) {
								this.drawOutlinedText(label1, x,
										y
												+ ((this.charHeight - this.labelDescent) / 2),
										this.labelColor);
								this.grid.setGrid(
										true,
										x,
										y
												+ ((this.charHeight - this.labelDescent) / 2)
												- this.charHeight, x + len, y
												+ ((this.charHeight - this.labelDescent) / 2));
							}
						} else {
							int label2Width = (int) (this.paint
									.measureText(label2));
							int len1 = (len > label2Width) ? len : label2Width;
							if (!this.grid.getGrid(x, y + -this.charHeight
									- this.labelDescent, x + len1, y
									+ this.charHeight - this.labelDescent)) {
								this.drawTwoLineText(label1, label2, x, y,
										this.labelColor, len, label2Width);
								this.grid.setGrid(true, x, y + -this.charHeight
										- this.labelDescent, x + len1, y
										+ this.charHeight - this.labelDescent);
							}
						}
					}
					break;
				// Line layers are lettered along the on-screen geometry. Multi-line strings are
				// passed to labelFeature, which draws nothing here.
				case 3:
					int lineCount = featureLayer.getFeatureCount();
					float points[];

					for (i = 0; i < lineCount; i++) {
						labelFeature = featureLayer.getFeature(i);
						if (field == -1) {
							label1 = labelFeature.getName();
						} else {
							label1 = labelFeature.getValue(field);
						}
						if (label1 == null || label1.length() == 0) {
							continue;
						}

						if (labelFeature.getShape().getGeometryType() == 12) {
							this.labelFeature(labelFeature, field);
						} else {
							LineString line = (LineString) labelFeature
									.getShape();

							points = this.flatTransform.transform(line);
							if ((int) points[0] >= 2) {
								numOfChars = label1.length();
								// Each visible run is labelled on its own, so a line that leaves
								// and re-enters the view can carry several labels.
								Vector clippedLines = clipPolyline(points);
								for (int k = 0; k < clippedLines.size(); k++) {
									Vector clippedLine = (Vector) clippedLines.elementAt(k);
									numOfChars = label1.length();
									// A cheap node count rejects runs that are too short before
									// the full index is built. A 3-character label with labelStep
									// 16 needs more than 48 nodes.
									if (this.grid.getPlIndexNodeCount(clippedLine) <= this.labelStep
											* numOfChars) {
										continue;
									}
									Vector vectorPlIndex = this.grid
											.plIndex(clippedLine);
									// Check if the grid points of this line
									// segment are less than characters to be
									// labeled
									if (vectorPlIndex == null
											|| vectorPlIndex.size() <= label1
													.length() * this.labelStep)
										continue;

									// Test if there is alphabet in the label
									int tag = 0;
									// tag becomes 1 if the label contains any ASCII letter or
									// digit. Such a label is drawn as one straight string instead
									// of character by character, but the per-character node
									// positions are still used for collision tests.
									char[] cs = label1.toCharArray();
									for (int index = 0; index < numOfChars; index++) {
										char c = cs[index];
										if ((c >= 'a' && c <= 'z')
												|| (c >= 'A' && c <= 'Z')
												|| (c >= '0' && c <= '9')) {
											tag = 1;
											break;
										}
									}

									// Find the beginning grid and the ending
									// grid.
									Vector labelSeparatedPLIndex = new Vector(
											label1.length());
									GridID gridSPL = (GridID) vectorPlIndex
											.elementAt(0);
									GridID gridEPL = (GridID) vectorPlIndex
											.elementAt(vectorPlIndex.size() - 1);

									boolean intersects = false;

									// The run's dominant direction picks which coordinate orders
									// the walk, and the start/end comparison picks the walk
									// direction, so nodes are collected in increasing horizontal
									// or vertical position. The walk starts half the label's span
									// from the middle node: with 100 nodes, 3 characters and step
									// 16, a descending walk takes 66, 50 and 34.
									if (Math.abs(gridEPL.gridy - gridSPL.gridy) > Math
											.abs(gridEPL.gridx - gridSPL.gridx)) {
										if (gridSPL.gridy > gridEPL.gridy) {
											for (int j = vectorPlIndex.size()
													/ 2
													+ (int) ((numOfChars - 1) / 2.0F * this.labelStep); j >= 0; j -= this.labelStep) {
												// The counter limits the walk to one node per
												// character and drops below zero once all are taken.
												numOfChars--;
												if (numOfChars < 0) {
													break;
												}
												GridID pl = (GridID) vectorPlIndex
														.elementAt(j);
												// Compute the top and left of
												// this char
												y = pl.gridy - this.charHeight
														/ 2;
												x = pl.gridx + this.charHeight
														/ 2;
												// The box tested for each character is one
												// charHeight wide and tall, centered on its node.
												// Any collision abandons the whole run, which is
												// possible because nothing has been drawn yet.
												if (this.grid.getGrid(y, x
														- this.charHeight, y
														+ this.charHeight, x)) {
													intersects = true;
													break;
												}
												labelSeparatedPLIndex
														.addElement(pl);
											}
										} else {
											// An ascending walk starts half the span before the
											// middle node. With 100 nodes, 3 characters and step
											// 16, it takes 34, 50 and 66.
											for (int j = vectorPlIndex.size()
													/ 2
													- (int) ((label1.length() - 1) / 2.0F * this.labelStep); j < vectorPlIndex
													.size(); j += this.labelStep) {
												numOfChars--;
												if (numOfChars < 0) {
													break;
												}
												GridID pl = (GridID) vectorPlIndex
														.elementAt(j);
												// Compute the top and left of
												// this char
												y = pl.gridy - this.charHeight
														/ 2;
												x = pl.gridx + this.charHeight
														/ 2;
												if (this.grid.getGrid(y, x
														- this.charHeight, y
														+ this.charHeight, x)) {
													intersects = true;
													break;
												}
												labelSeparatedPLIndex
														.addElement(pl);
											}
										}
									} else {
										if (gridSPL.gridx > gridEPL.gridx) {
											for (int j = vectorPlIndex.size()
													/ 2
													+ (int) ((label1.length() - 1) / 2.0F * this.labelStep); j >= 0; j -= this.labelStep) {
												numOfChars--;
												if (numOfChars < 0) {
													break;
												}
												GridID pl = (GridID) vectorPlIndex
														.elementAt(j);
												// Compute the top and left of
												// this char
												y = pl.gridy - this.charHeight
														/ 2;
												x = pl.gridx + this.charHeight
														/ 2;

												intersects = this.grid
														.getGrid(
																y,
																x
																		- this.charHeight,
																y
																		+ this.charHeight,
																x);
												if (intersects) {
													break;
												}
												labelSeparatedPLIndex
														.addElement(pl);
											}
										} else {

											for (int j = vectorPlIndex.size()
													/ 2
													- (int) ((label1.length() - 1) / 2.0F * this.labelStep); j < vectorPlIndex
													.size(); j += this.labelStep) {
												numOfChars--;
												if (numOfChars < 0) {
													break;
												}
												GridID pl = (GridID) vectorPlIndex
														.elementAt(j);
												// Compute the top and left of
												// this char
												y = pl.gridy - this.charHeight
														/ 2;
												x = pl.gridx + this.charHeight
														/ 2;
												if (this.grid.getGrid(y, x
														- this.charHeight, y
														+ this.charHeight, x)) {
													intersects = true;
													break;
												}
												labelSeparatedPLIndex
														.addElement(pl);
											}
										}
									}

									if (!intersects) {
										numOfChars = labelSeparatedPLIndex
												.size();
										GridID basePoint = (GridID) labelSeparatedPLIndex
												.get(0);
										GridID peakPoint = (GridID) labelSeparatedPLIndex
												.get(numOfChars - 1);
										// The angle from the first to the last collected node, in
										// degrees. When both differences are zero the division
										// yields NaN, which is replaced by 0; a vertical run gives
										// 90 or -90.
										double pl_angle = Math
												.atan(((double) (peakPoint.gridx - basePoint.gridx))
														/ (peakPoint.gridy - basePoint.gridy))
												/ Math.PI * 180;
										if (Double.isNaN(pl_angle))
											pl_angle = 0;
										// When the first node lies right of and above the last,
										// the list is reversed so characters are assigned from the
										// other end.
										if (basePoint.gridy > peakPoint.gridy
												&& basePoint.gridx < peakPoint.gridx) {
											Collections
													.reverse(labelSeparatedPLIndex);
										}
										for (int j = 0; j < numOfChars; j++) {
											GridID pl = (GridID) labelSeparatedPLIndex
													.elementAt(j);
											y = pl.gridy - this.charHeight / 2;
											x = pl.gridx + this.charHeight / 2;
											this.paint.setColor(Color.WHITE);
											label2 = label1.substring(j, j + 1);
											// Per-character drawing rotates the canvas about each
											// node and restores it afterwards, so no rotation
											// carries over into later drawing.
											if (tag == 0) {
												if (pl_angle != 0) {
													this.canvas.save();
													this.canvas.rotate(
															(float) pl_angle,
															pl.gridy, pl.gridx);
													this.canvas.drawText(label2,
															y - 1, x,
															this.paint);
													this.canvas.drawText(label2,
															y, x - 1,
															this.paint);
													this.canvas.drawText(label2,
															y, x + 1,
															this.paint);
													this.canvas.drawText(label2,
															y + 1, x,
															this.paint);
													this.paint
															.setColor(this.labelColor);
													this.canvas.drawText(label2,
															y, x, this.paint);
													this.canvas.restore();
												} else {
													this.canvas.drawText(label2,
															y - 1, x,
															this.paint);
													this.canvas.drawText(label2,
															y, x - 1,
															this.paint);
													this.canvas.drawText(label2,
															y, x + 1,
															this.paint);
													this.canvas.drawText(label2,
															y + 1, x,
															this.paint);
													this.paint
															.setColor(this.labelColor);
													this.canvas.drawText(label2,
															y, x, this.paint);
												}
											}
											// Every character cell is marked, even for
											// whole-string labels, so later labels avoid the whole
											// span.
											this.grid.setGrid(true, y, x
													- this.charHeight, y
													+ this.charHeight, x);
										}
										if (tag != 0) {// A latin letter or
											// digit in the string, so print
											// the whole string.
											GridID pl = (GridID) labelSeparatedPLIndex
													.elementAt(0);
											// The whole string starts from the first node's cell
											// and is rotated about that node by the run's angle.
											y = pl.gridy - this.charHeight / 2;
											x = pl.gridx + this.charHeight / 2;
											this.paint.setColor(Color.WHITE);
											if (pl_angle != 0) {
												this.canvas.save();
												this.canvas
														.rotate(
																(float) pl_angle,
																pl.gridy,
																pl.gridx);
												this.canvas.drawText(label1,
														y - 1, x, this.paint);
												this.canvas.drawText(label1, y,
														x - 1, this.paint);
												this.canvas.drawText(label1, y,
														x + 1, this.paint);
												this.canvas.drawText(label1,
														y + 1, x, this.paint);
												this.paint
														.setColor(this.labelColor);
												this.canvas.drawText(label1, y,
														x, this.paint);
												this.canvas.restore();
											} else {
												this.canvas.drawText(label1,
														y - 1, x, this.paint);
												this.canvas.drawText(label1, y,
														x - 1, this.paint);
												this.canvas.drawText(label1, y,
														x + 1, this.paint);
												this.canvas.drawText(label1,
														y + 1, x, this.paint);
												this.paint
														.setColor(this.labelColor);
												this.canvas.drawText(label1, y,
														x, this.paint);
											}
										}
										labelSeparatedPLIndex.removeAllElements();
									}
								}
							}
						}
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Follows the placement rules of the non-caching overload, but keyed by layerID. Features
	 * already in that layer's cache are skipped, and every newly placed label is recorded as a
	 * PlacedLabel so clearGrid can move it after a pan. Below placement applies only to
	 * single-line labels here, and the right placement starts from the point's own y.
	 */
	@Override
	public void label(IFeatureClass featureLayer, int field, int markerSize,
			int layerID) {
		if (featureLayer != null
				&& (field == -1 || field < featureLayer.getFields().length)) {
			// The layer's table is created on first use and kept across calls until clearGrid
			// empties it.
			Hashtable opltable = (Hashtable) this.labelCache.get(layerID);
			if (opltable == null) {
				opltable = new Hashtable();
				this.labelCache.put(layerID, opltable);
			}

			IGeometry geo;
			try {
				this.paint.setColor(this.labelColor);
				this.paint.setStyle(Paint.Style.FILL);
				int geoType = featureLayer.getShapeType();
				switch (geoType) {
				case 1:
					int fcount = featureLayer.getFeatureCount();
					IPoint devicePoint = new Point();
					IFeature labelFeature1;
					String label1;
					String label2;
					int x, y;
					int numOfChars;
					for (int i = 0; i < fcount; i++) {
						labelFeature1 = featureLayer.getFeature(i);
						if (field == -1) {
							label1 = labelFeature1.getName();
						} else {
							label1 = labelFeature1.getValue(field);
						}
						if (label1 == null || label1.length() == 0) {
							continue;
						}
						// A cached feature was already moved or redrawn by clearGrid, so it is not
						// placed again.
						if (opltable.get(labelFeature1.getOid()) != null) {
							continue;
						}
						geo = labelFeature1.getShape();
						IPoint point = (IPoint) geo;
						this.transformation.fromMapPoint(point, devicePoint);

						label2 = labelFeature1.getName2();
						numOfChars = (int) (this.paint.measureText(label1));

						if (this.labelLocation == 2 && label2 == null) {
							// Below
							x = (int) devicePoint.getX() - numOfChars / 2;
							y = (int) devicePoint.getY() + this.charHeight
									+ markerSize / 2;
							if (!this.grid.getGrid(x, y - this.charHeight, x
									+ numOfChars, y)) {
								this.paint.setColor(Color.WHITE);
								this.canvas.drawText(label1, x - 1, y,
										this.paint);
								this.canvas.drawText(label1, x, y - 1,
										this.paint);
								this.canvas.drawText(label1, x, y + 1,
										this.paint);
								this.canvas.drawText(label1, x + 1, y,
										this.paint);
								this.paint.setColor(this.labelColor);
								this.canvas.drawText(label1, x, y, this.paint);
								this.grid.setGrid(true, x, y - this.charHeight,
										x + numOfChars, y);
								// The stored y is the baseline; clearGrid rebuilds the box from y
								// minus size down to y, matching the box marked here.
								opltable.put(labelFeature1.getOid(),
										new PlacedLabel(this, x, y, label1,
												this.charHeight,
												this.labelColor));
							}
						} else {
							// Right of the point first
							x = (int) devicePoint.getX() + markerSize / 2;
							y = (int) devicePoint.getY();
							if (label2 == null) {
								if (!this.grid.getGrid(x, y
										+ ((this.charHeight - this.labelDescent) / 2)
										- this.charHeight, x + numOfChars, y
										+ ((this.charHeight - this.labelDescent) / 2))) {
									this.drawOutlinedText(label1, x,
											y
													+ ((this.charHeight - this.labelDescent) / 2),
											this.labelColor);
									this.grid
											.setGrid(
													true,
													x,
													y
															+ ((this.charHeight - this.labelDescent) / 2)
															- this.charHeight,
													x + numOfChars, y
															+ ((this.charHeight - this.labelDescent) / 2));
									// The stored y includes the vertical shift, so it is the
									// baseline actually drawn.
									opltable
											.put(
													labelFeature1.getOid(),
													new PlacedLabel(
															this,
															x,
															y
																	+ ((this.charHeight - this.labelDescent) / 2),
															label1,
															this.charHeight,
															this.labelColor));
									continue;
								}
							} else {
								int label2Width = (int) (this.paint
										.measureText(label2));
								int len = (numOfChars > label2Width) ? numOfChars
										: label2Width;
								if (!this.grid.getGrid(x, y
										+ -this.charHeight - this.labelDescent,
										x + len, y + this.charHeight
												- this.labelDescent)) {
									this.drawTwoLineText(label1, label2, x, y,
											this.labelColor, numOfChars,
											label2Width);
									this.grid.setGrid(true, x, y
											+ -this.charHeight
											- this.labelDescent, x + len, y
											+ this.charHeight
											- this.labelDescent);
									// The stored y is the anchor passed to drawTwoLineText. The
									// descent is kept so clearGrid can rebuild the two-line box.
									opltable.put(labelFeature1.getOid(),
											new PlacedLabel(this, x, y, label1,
													label2, this.charHeight,
													this.labelDescent,
													this.labelColor));
									continue;
								}
							}

							// Then left of the point
							if (label2 == null) {
								x = (int) devicePoint.getX() - markerSize / 2 - numOfChars;
								y = (int) devicePoint.getY();
								if (!this.grid.getGrid(x, y
										+ ((this.charHeight - this.labelDescent) / 2)
										- this.charHeight, x + numOfChars,
										y
												+ ((this.charHeight - this.labelDescent) / 2))) {
									this.drawOutlinedText(label1, x,
											y
													+ ((this.charHeight - this.labelDescent) / 2),
											this.labelColor);
									this.grid
											.setGrid(
													true,
													x,
													y
															+ ((this.charHeight - this.labelDescent) / 2)
															- this.charHeight,
													x + numOfChars, y
															+ ((this.charHeight - this.labelDescent) / 2));
									opltable
											.put(
													labelFeature1.getOid(),
													new PlacedLabel(
															this,
															x,
															y
																	+ ((this.charHeight - this.labelDescent) / 2),
															label1,
															this.charHeight,
															this.labelColor));
								}
							} else {
								int label2Width = (int) (this.paint
										.measureText(label2));
								int len = (numOfChars > label2Width) ? numOfChars
										: label2Width;
								x = (int) devicePoint.getX() - markerSize / 2 - len;
								y = (int) devicePoint.getY();
								if (!this.grid.getGrid(x, y
										+ -this.charHeight - this.labelDescent,
										x + len, y + this.charHeight
												- this.labelDescent)) {
									this.drawTwoLineText(label1, label2, x, y,
											this.labelColor, numOfChars,
											label2Width);
									this.grid.setGrid(true, x, y
											+ -this.charHeight
											- this.labelDescent, x + len, y
											+ this.charHeight
											- this.labelDescent);
									opltable.put(labelFeature1.getOid(),
											new PlacedLabel(this, x, y, label1,
													label2, this.charHeight,
													this.labelDescent,
													this.labelColor));
								}
							}
						}
					}
					break;
				case 5:
					int recCount = featureLayer.getFeatureCount();
					IFeature labelFeature;
					int i;
					for (i = 0; i < recCount; i++) {
						labelFeature = featureLayer.getFeature(i);

						if (field == -1) {
							label1 = labelFeature.getName();
						} else {
							label1 = labelFeature.getValue(field);
						}
						if (label1 == null || label1.length() == 0) {
							continue;
						}
						if (opltable.get(labelFeature.getOid()) != null) {
							continue;
						}
						IEnvelope mapRect = labelFeature.getExtent();
						IPoint pt2;
						GridID gridID;
						if (labelFeature.getShape() instanceof Polygon) {
							Polygon plg = (Polygon) labelFeature.getShape();
							pt2 = plg.getCentroid();
							IPoint pt_device = new Point();
							this.transformation.fromMapPoint(pt2, pt_device);
							gridID = this.grid.ptIndex(pt_device);
						} else {
							Point rpt = new Point();
							this.transformation.fromMapPoint(
									(mapRect.getXMin() + mapRect.getXMax())
											/ 2,
									(mapRect.getYMin() + mapRect.getYMax())
											/ 2, rpt);
							gridID = this.grid.ptIndex(rpt);
						}

						label2 = labelFeature.getName2();
						x = gridID.gridy
								- ((int) this.paint.measureText(label1)) / 2;
						y = gridID.gridx;
						int len = (int) (this.paint.measureText(label1));
						if (label2 == null) {
							if (!this.grid.getGrid(x, y
									+ ((this.charHeight - this.labelDescent) / 2)
									- this.charHeight, x + len, y
									+ ((this.charHeight - this.labelDescent) / 2))) {
								this.drawOutlinedText(label1, x, y
										+ ((this.charHeight - this.labelDescent) / 2),
										this.labelColor);
								this.grid.setGrid(true, x, y
										+ ((this.charHeight - this.labelDescent) / 2)
										- this.charHeight, x + len, y
										+ ((this.charHeight - this.labelDescent) / 2));
								opltable.put(labelFeature.getOid(),
										new PlacedLabel(this, x, y
												+ ((this.charHeight - this.labelDescent) / 2),
												label1, this.charHeight,
												this.labelColor));
							}
						} else {
							int label2Width = (int) (this.paint
									.measureText(label2));
							int len1 = (len > label2Width) ? len : label2Width;
							if (!this.grid.getGrid(x, y + -this.charHeight
									- this.labelDescent, x + len1, y
									+ this.charHeight - this.labelDescent)) {
								this.drawTwoLineText(label1, label2, x, y,
										this.labelColor, len, label2Width);
								this.grid.setGrid(true, x, y + -this.charHeight
										- this.labelDescent, x + len1, y
										+ this.charHeight - this.labelDescent);
								opltable.put(labelFeature.getOid(),
										new PlacedLabel(this, x, y, label1, label2,
												this.charHeight,
												this.labelDescent,
												this.labelColor));
							}
						}
					}
					break;
				case 3:
					int lineCount = featureLayer.getFeatureCount();
					float points[];
					for (i = 0; i < lineCount; i++) {
						labelFeature = featureLayer.getFeature(i);
						if (field == -1) {
							label1 = labelFeature.getName();
						} else {
							label1 = labelFeature.getValue(field);
						}
						if (label1 == null || label1.length() == 0) {
							continue;
						}
						// Multi-line strings go to labelFeature before the cache lookup and are
						// never recorded.
						if (labelFeature.getShape().getGeometryType() == 12) {
							this.labelFeature(labelFeature, field);
						} else {
							if (opltable.get(labelFeature.getOid()) != null) {
								continue;
							}
							LineString line = (LineString) labelFeature
									.getShape();
							points = this.flatTransform.transform(line);
							if ((int) points[0] >= 2) {
								int labelSize = label1.length();
								Vector clippedLines = clipPolyline(points);
								for (int k = 0; k < clippedLines.size(); k++) {
									Vector clippedLine = (Vector) clippedLines.elementAt(k);
									labelSize = label1.length();
									if (this.grid.getPlIndexNodeCount(clippedLine) <= this.labelStep
											* labelSize) {
										continue;
									}
									Vector vectorPlIndex = this.grid
											.plIndex(clippedLine);
									// Check if the grid points of this line
									// segment are less than characters to be
									// labeled
									if (vectorPlIndex == null
											|| vectorPlIndex.size() <= label1
													.length() * this.labelStep) {
										continue;
									}
									// Test if there is alphabet in the label
									int tag = 0;
									char[] cs = label1.toCharArray();
									for (int index = 0; index < labelSize; index++) {
										char c = cs[index];
										if ((c >= 'a' && c <= 'z')
												|| (c >= 'A' && c <= 'Z')
												|| (c >= '0' && c <= '9')) {
											tag = 1;
											break;
										}
									}
									// Find the beginning grid and the ending
									// grid.
									Vector labelSeparatedPLIndex = new Vector(
											label1.length());
									GridID gridSPL = (GridID) vectorPlIndex
											.elementAt(0);
									GridID gridEPL = (GridID) vectorPlIndex
											.elementAt(vectorPlIndex.size() - 1);
									boolean intersects = false;
									if (Math.abs(gridEPL.gridy - gridSPL.gridy) > Math
											.abs(gridEPL.gridx - gridSPL.gridx)) {
										if (gridSPL.gridy > gridEPL.gridy) {
											for (int j = vectorPlIndex.size()
													/ 2
													+ (int) ((labelSize - 1) / 2.0F * this.labelStep); j >= 0; j -= this.labelStep) {
												labelSize--;
												if (labelSize < 0) {
													break;
												}
												GridID pl = (GridID) vectorPlIndex
														.elementAt(j);
												// Compute the top and left of
												// this char
												y = pl.gridy - this.charHeight
														/ 2;
												x = pl.gridx + this.charHeight
														/ 2;
												if (this.grid.getGrid(y, x
														- this.charHeight, y
														+ this.charHeight, x)) {
													intersects = true;
													break;
												}
												labelSeparatedPLIndex
														.addElement(pl);
											}
										} else {
											for (int j = vectorPlIndex.size()
													/ 2
													- (int) ((label1.length() - 1) / 2.0F * this.labelStep); j < vectorPlIndex
													.size(); j += this.labelStep) {
												labelSize--;
												if (labelSize < 0) {
													break;
												}
												GridID pl = (GridID) vectorPlIndex
														.elementAt(j);
												// Compute the top and left of
												// this char
												y = pl.gridy - this.charHeight
														/ 2;
												x = pl.gridx + this.charHeight
														/ 2;
												if (this.grid.getGrid(y, x
														- this.charHeight, y
														+ this.charHeight, x)) {
													intersects = true;
													break;
												}
												labelSeparatedPLIndex
														.addElement(pl);
											}
										}
									} else {
										if (gridSPL.gridx > gridEPL.gridx) {
											for (int j = vectorPlIndex.size()
													/ 2
													+ (int) ((label1.length() - 1) / 2.0F * this.labelStep); j >= 0; j -= this.labelStep) {
												labelSize--;
												if (labelSize < 0) {
													break;
												}
												GridID pl = (GridID) vectorPlIndex
														.elementAt(j);
												// Compute the top and left of
												// this char
												y = pl.gridy - this.charHeight
														/ 2;
												x = pl.gridx + this.charHeight
														/ 2;
												if (this.grid.getGrid(y, x
														- this.charHeight, y
														+ this.charHeight, x)) {
													intersects = true;
													break;
												}
												labelSeparatedPLIndex
														.addElement(pl);
											}
										} else {

											for (int j = vectorPlIndex.size()
													/ 2
													- (int) ((label1.length() - 1) / 2.0F * this.labelStep); j < vectorPlIndex
													.size(); j += this.labelStep) {
												labelSize--;
												if (labelSize < 0) {
													break;
												}
												GridID pl = (GridID) vectorPlIndex
														.elementAt(j);
												// Compute the top and left of
												// this char
												y = pl.gridy - this.charHeight
														/ 2;
												x = pl.gridx + this.charHeight
														/ 2;
												if (this.grid.getGrid(y, x
														- this.charHeight, y
														+ this.charHeight, x)) {
													intersects = true;
													break;
												}
												labelSeparatedPLIndex
														.addElement(pl);
											}
										}
									}
									if (!intersects) {
										labelSize = labelSeparatedPLIndex
												.size();
										GridID basePoint = (GridID) labelSeparatedPLIndex
												.get(0);
										GridID peakPoint = (GridID) labelSeparatedPLIndex
												.get(labelSize - 1);
										double pl_angle = Math
												.atan(((double) (peakPoint.gridx - basePoint.gridx))
														/ (peakPoint.gridy - basePoint.gridy))
												/ Math.PI * 180;
										if (Double.isNaN(pl_angle))
											pl_angle = 0;
										if (basePoint.gridy > peakPoint.gridy
												&& basePoint.gridx < peakPoint.gridx) {
											Collections
													.reverse(labelSeparatedPLIndex);
										}
										// Collects each character's node as a gridy, gridx pair of
										// Integers, which clearGrid reads back as
										// horizontal-then-vertical positions.
										Vector gridIDList = new Vector();
										for (int j = 0; j < labelSize; j++) {
											GridID pl = (GridID) labelSeparatedPLIndex
													.elementAt(j);
											y = pl.gridy - this.charHeight / 2;
											x = pl.gridx + this.charHeight / 2;
											this.paint.setColor(Color.WHITE);
											label2 = label1.substring(j, j + 1);
											if (tag == 0) {
												if (pl_angle != 0) {
													this.canvas.save();
													this.canvas.rotate(
															(float) pl_angle,
															pl.gridy, pl.gridx);
													this.canvas.drawText(label2,
															y - 1, x,
															this.paint);
													this.canvas.drawText(label2,
															y, x - 1,
															this.paint);
													this.canvas.drawText(label2,
															y, x + 1,
															this.paint);
													this.canvas.drawText(label2,
															y + 1, x,
															this.paint);
													this.paint
															.setColor(this.labelColor);
													this.canvas.drawText(label2,
															y, x, this.paint);
													this.canvas.restore();
												} else {
													this.canvas.drawText(label2,
															y - 1, x,
															this.paint);
													this.canvas.drawText(label2,
															y, x - 1,
															this.paint);
													this.canvas.drawText(label2,
															y, x + 1,
															this.paint);
													this.canvas.drawText(label2,
															y + 1, x,
															this.paint);
													this.paint
															.setColor(this.labelColor);
													this.canvas.drawText(label2,
															y, x, this.paint);
												}
											}
											this.grid.setGrid(true, y, x
													- this.charHeight, y
													+ this.charHeight, x);
											gridIDList.addElement(pl.gridy);
											gridIDList.addElement(pl.gridx);
										}
										// Recorded with per-character drawing when the label has
										// no ASCII letter or digit; the run's angle is stored for
										// either kind.
										opltable.put(labelFeature.getOid(),
												new PlacedLabel(this, gridIDList,
														tag == 0, pl_angle,
														label1,
														this.charHeight,
														this.labelColor));
										if (tag != 0) {// A latin letter or
											// digit in the string, so print
											// the whole string.
											GridID pl = (GridID) labelSeparatedPLIndex
													.elementAt(0);
											y = pl.gridy - this.charHeight / 2;
											x = pl.gridx + this.charHeight / 2;
											this.paint.setColor(Color.WHITE);
											if (pl_angle != 0) {
												this.canvas.save();
												this.canvas
														.rotate(
																(float) pl_angle,
																pl.gridy,
																pl.gridx);
												this.canvas.drawText(label1,
														y - 1, x, this.paint);
												this.canvas.drawText(label1, y,
														x - 1, this.paint);
												this.canvas.drawText(label1, y,
														x + 1, this.paint);
												this.canvas.drawText(label1,
														y + 1, x, this.paint);
												this.paint
														.setColor(this.labelColor);
												this.canvas.drawText(label1, y,
														x, this.paint);
												this.canvas.restore();
											} else {
												this.canvas.drawText(label1,
														y - 1, x, this.paint);
												this.canvas.drawText(label1, y,
														x - 1, this.paint);
												this.canvas.drawText(label1, y,
														x + 1, this.paint);
												this.canvas.drawText(label1,
														y + 1, x, this.paint);
												this.paint
														.setColor(this.labelColor);
												this.canvas.drawText(label1, y,
														x, this.paint);
											}
										}
										labelSeparatedPLIndex.removeAllElements();
									}
								}
							}
						}
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both label overloads pass every multi-line-string feature here; with an empty body, those
	 * features get no label.
	 */
	@Override
	public void labelFeature(IFeature feature, int field) {
		// Multi-part geometries are not labelled here
	}

	/**
	 * Collects, for each grid row, the columns where a closed boundary of grid nodes crosses that
	 * row, so spans between pairs of entries can be filled. lines is indexed by row minus transY
	 * and must cover every row in plIndex. The element at size-2 is treated as the vertex before
	 * element 0, so the ring is expected to repeat its first node at its end.
	 */
	public final void scanPolygon(Vector[] lines, Vector plIndex, int transY) {
		if (plIndex.size() >= 2) {
			GridID gridA = (GridID) plIndex.elementAt(plIndex.size() - 2);
			GridID gridB = (GridID) plIndex.elementAt(0);
			GridID gridC = (GridID) plIndex.elementAt(1);
			// leftToRight tracks whether the row index (gridx) is rising, whatever its name
			// suggests.
			boolean leftToRight = (gridC.gridx > gridB.gridx);
			int currRectY = gridB.gridx;
			if (gridC.gridx != currRectY) {
				currRectY = gridC.gridx;
				lines[gridC.gridx - transY].addElement(new Integer(gridC.gridy));
			}
			// B is a local extremum: count it twice
			if (gridC.gridx != gridB.gridx && gridB.gridx != gridA.gridx
					&& ((gridC.gridx > gridB.gridx) == !(gridB.gridx > gridA.gridx))) {
				lines[gridB.gridx - transY].addElement(new Integer(gridB.gridy));
				lines[gridB.gridx - transY].addElement(new Integer(gridB.gridy));
			}

			int size = plIndex.size();
			int times = size - 1;

			for (int i = 2; i < size; i++) {
				GridID gridD = (GridID) plIndex.elementAt(i);

				// When the row direction reverses at C, C is a turning point and gets one extra
				// entry, keeping an even count of crossings in that row.
				if ((gridD.gridx > gridC.gridx) == !leftToRight) {// Not
					// monotone, C is an extreme point.
					leftToRight = (gridD.gridx > gridC.gridx);
					lines[gridC.gridx - transY].addElement(new Integer(
							gridC.gridy));
				}

				// The last point is only added when it continues the last row
				if (gridD.gridx != currRectY
						&& (i != times || gridC.gridx <= gridD.gridx
								&& gridC.gridy == gridD.gridy)) {
					// Because && binds tighter than ||, any node except the last is recorded
					// whenever its row differs from the last recorded row. The last node
					// additionally needs a row index of at least C's and the same column as C.
					currRectY = gridD.gridx;
					lines[gridD.gridx - transY].addElement(new Integer(
							gridD.gridy));
				}
				gridC = gridD;
			}
		}
	}

	/**
	 * Later drawing, including batched paths drawn by flushBuffers, goes to the new canvas; the
	 * paint and the batches are kept.
	 */
	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Installs a new transformation and rebuilds everything derived from the device frame:
	 * character metrics at the current text size, the edge bounds, and a fresh ScreenGrid that
	 * discards all marked cells. The label cache is kept, and flatTransform is not updated until
	 * beginDraw.
	 */
	@Override
	public final void setDisplayTransformation(
			IDisplayTransformation displayTransformation) {
		this.transformation = (DisplayTransformation) displayTransformation;
		// The character height is taken as the width of one sample glyph at the paint's text size,
		// and labelDescent is a quarter of it. With a height of 16, the inner bounds sit 8 pixels
		// inside each edge and the clip bounds 8 pixels outside.
		this.charHeight = (int) (this.paint.measureText("\u56fd"));
		this.labelDescent = this.charHeight / 4;

		this.deviceWidth = (int) displayTransformation.getDeviceFrame()
				.getXMax();
		this.deviceHeight = (int) displayTransformation.getDeviceFrame()
				.getYMax();
		this.minX = this.charHeight / 2;
		this.minY = this.charHeight / 2;
		this.maxX = this.deviceWidth - this.charHeight / 2;
		this.maxY = this.deviceHeight - this.charHeight / 2;
		this.clipMinX = -this.charHeight / 2;
		this.clipMinY = -this.charHeight / 2;
		this.clipMaxX = this.deviceWidth + this.charHeight / 2;
		this.clipMaxY = this.deviceHeight + this.charHeight / 2;

		this.labelStep = this.charHeight;
		// The grid is sized from the frame's width and height, while deviceWidth and deviceHeight
		// come from its maximum coordinates; the two agree when the frame starts at the origin.
		this.grid = new ScreenGrid((int) displayTransformation
				.getDeviceFrame().getWidth(), (int) displayTransformation
				.getDeviceFrame().getHeight());
	}

	/**
	 * Sets the color of label text; the outline drawn around labels is always white.
	 */
	@Override
	public void setLabelColor(int color) {
		this.labelColor = color;
	}

	public void setLabelLocation(int location) {
		this.labelLocation = location;
	}

	/**
	 * Scales the size by the application's scale factor and uses the result as both the text size
	 * and the character height. Scale 2 and size 12 give 24 pixels, labelStep 24, descent 6, and
	 * bounds 12 pixels from the edges. setDisplayTransformation replaces charHeight with a
	 * measured glyph width, so calling this afterwards keeps the size-based metrics.
	 */
	public void setLabelSize(float localSize) {

		float deviceSize = App.getInstance().scale * localSize;
		paint.setTextSize(deviceSize);
		this.charHeight = (int) (deviceSize);
		this.labelStep = this.charHeight;
		this.labelDescent = this.charHeight / 4;

		this.minX = this.charHeight / 2;
		this.minY = this.charHeight / 2;
		this.maxX = this.deviceWidth - this.charHeight / 2;
		this.maxY = this.deviceHeight - this.charHeight / 2;
		this.clipMinX = -this.charHeight / 2;
		this.clipMinY = -this.charHeight / 2;
		this.clipMaxX = this.deviceWidth + this.charHeight / 2;
		this.clipMaxY = this.deviceHeight + this.charHeight / 2;
	}

	/**
	 * Strokes one LineString with the current paint, falling back to a single point for a
	 * one-point line. Style 1 of DrawSimpleline calls it twice with different settings.
	 */
	private void drawLineString(LineString lineString) {
		float[] points = this.flatTransform.transform(lineString);
		int numPoints = (int) points[0];

		// Ensure a line can be formed
		if (numPoints > 1) {
			Path path = new Path();
			path.moveTo(points[1], points[2]);
			for (int i = 1; i < numPoints; i++) {
				path.lineTo(points[(i << 1) + 1], points[(i << 1) + 2]);
			}

			this.canvas.drawPath(path, this.paint);
		} else {
			this.canvas.drawPoint(points[1], points[2], this.paint);
		}
	}

	/**
	 * Draws a 1-pixel white halo by stamping white copies at four offsets, then draws the text in
	 * labelColor on top; the paint is left in labelColor.
	 */
	private void drawOutlinedText(String label, int x, int y, int labelColor) {
		paint.setColor(Color.WHITE);
		canvas.drawText(label, x - 1, y, paint);
		canvas.drawText(label, x, y - 1, paint);
		canvas.drawText(label, x, y + 1, paint);
		canvas.drawText(label, x + 1, y, paint);
		paint.setColor(labelColor);
		canvas.drawText(label, x, y, paint);
	}

	/**
	 * Draws two labels stacked around y. The first baseline is labelDescent above y, a 1-pixel
	 * rule in labelColor runs along y across the wider width, and the second baseline is
	 * charHeight - labelDescent + 4 below y. The narrower text is centered by half the width
	 * difference: widths 60 and 40 at x 100 put the second line at x 110. The stroke width is left
	 * at 1.
	 */
	private void drawTwoLineText(String label1, String label2, int x, int y,
			int labelColor, int mlen, int mlen2) {
		int x2, y2;
		if (mlen > mlen2) {// label1 is wider
			y2 = y - this.labelDescent;
			x2 = x;
			this.paint.setColor(Color.WHITE);
			this.canvas.drawText(label1, x2 - 1, y2, this.paint);
			this.canvas.drawText(label1, x2, y2 - 1, this.paint);
			this.canvas.drawText(label1, x2, y2 + 1, this.paint);
			this.canvas.drawText(label1, x2 + 1, y2, this.paint);
			this.paint.setColor(labelColor);
			this.canvas.drawText(label1, x2, y2, this.paint);

			y2 += this.labelDescent;
			paint.setStrokeWidth(1);
			this.canvas.drawLine(x2, y2, x2 + mlen, y2, this.paint);

			y2 += this.charHeight - this.labelDescent + 4;
			x2 += (mlen - mlen2) / 2;
			this.paint.setColor(Color.WHITE);
			this.canvas.drawText(label2, x2 - 1, y2, this.paint);
			this.canvas.drawText(label2, x2, y2 - 1, this.paint);
			this.canvas.drawText(label2, x2, y2 + 1, this.paint);
			this.canvas.drawText(label2, x2 + 1, y2, this.paint);
			this.paint.setColor(labelColor);
			this.canvas.drawText(label2, x2, y2, this.paint);

		} else {// label2 is at least as wide
			y2 = y - this.labelDescent;
			x2 = x + (mlen2 - mlen) / 2;
			this.paint.setColor(Color.WHITE);
			this.canvas.drawText(label1, x2 - 1, y2, this.paint);
			this.canvas.drawText(label1, x2, y2 - 1, this.paint);
			this.canvas.drawText(label1, x2, y2 + 1, this.paint);
			this.canvas.drawText(label1, x2 + 1, y2, this.paint);
			this.paint.setColor(labelColor);
			this.canvas.drawText(label1, x2, y2, this.paint);

			y2 += this.labelDescent;
			paint.setStrokeWidth(1);
			this.canvas.drawLine(x, y2, x + mlen2, y2, this.paint);
			y2 += this.charHeight - this.labelDescent + 4;
			x2 = x;
			this.paint.setColor(Color.WHITE);
			this.canvas.drawText(label2, x2 - 1, y2, this.paint);
			this.canvas.drawText(label2, x2, y2 - 1, this.paint);
			this.canvas.drawText(label2, x2, y2 + 1, this.paint);
			this.canvas.drawText(label2, x2 + 1, y2, this.paint);
			this.paint.setColor(labelColor);
			this.canvas.drawText(label2, x2, y2, this.paint);
		}
	}
}
