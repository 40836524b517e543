/*
 * Turns the SAX events of one SVG document into drawing calls on a Picture. The svg start tag
 * begins recording and pushes a root transform that maps the viewBox onto the width and height.
 * Each g pushes its composed transform onto nodes and its attributes onto groups, and its end tag
 * pops both, so styles and transforms are inherited by looking down those stacks. Shapes become
 * Paths that are drawn at once with the element's composed matrix and, when collection is on,
 * copied out as SVGObjects and LineStyles. setColors and the collect flags take effect for
 * elements met after they are set; bounds, limits and the getters are read after parsing.
 */
package cn.braverex.gridgis.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Draws an SVG document into a Picture: svg, g, rect, circle, ellipse, line, polyline, polygon,
 * path and text, with fill and stroke colours, opacity, stroke width, caps, joins, dashes and
 * transforms, inherited through groups. On request it also collects each shape as an SVGObject
 * (one per fill and per stroke, in document coordinates) and each stroked line or path as a
 * LineStyle.
 */
class SVGHandler extends DefaultHandler {
	/**
	 * Matches either one command letter, with E and e left out so that exponents stay inside
	 * numbers, or a signed decimal with an optional exponent; "M10-5.5e1" gives M, 10 and -5.5e1,
	 * and "0.5.5" gives 0.5 and .5.
	 */
	private static final Pattern TOKEN = Pattern.compile("[A-DF-Za-df-z]|[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

	/**
	 * The document's size from width and height, else its viewBox.
	 */
	RectF bounds;
	/**
	 * Extent of what was drawn; top stays infinite when nothing was.
	 */
	RectF limits = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY,
			Float.NEGATIVE_INFINITY);
	private Picture picture;
	/**
	 * The canvas is non-null only between the svg start and end tags, and every handler checks it
	 * first.
	 */
	private Canvas canvas;
	private Integer fromColor, toColor;
	private boolean collectObjects, collectLineStyles;
	private ArrayList<SVGObject> objects = new ArrayList<SVGObject>();
	private ArrayList<LineStyle> lineStyles = new ArrayList<LineStyle>();
	/**
	 * The transform stack: the root from svg, then one entry per open g; the top holds the current
	 * full group transform.
	 */
	private ArrayList<SVGNode> nodes = new ArrayList<SVGNode>();
	/**
	 * Holds the attributes of each open g, one fewer entry than nodes because the root svg's
	 * attributes are never pushed.
	 */
	private ArrayList<SVGAttributes> groups = new ArrayList<SVGAttributes>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Set by a text start tag and used by its end tag; text stays null outside a text element, so
	 * character data elsewhere is dropped.
	 */
	private SVGAttributes textAttributes;
	private StringBuilder text;

	SVGHandler(Picture picture) {
		this.picture = picture;
	}

	/**
	 * Fills and strokes of colour from are drawn in colour to instead.
	 */
	void setColors(Integer from, Integer to) {
		fromColor = from;
		toColor = to;
	}

	/**
	 * Every caller passes false: styles are always applied.
	 */
	void setDisposeStyle(boolean disposeStyle) {
	}

	/**
	 * Checked as each element is handled, so shapes met before the flag is set are not collected.
	 */
	void setCollectObjects(boolean collect) {
		collectObjects = collect;
	}

	void setCollectLineStyles(boolean collect) {
		collectLineStyles = collect;
	}

	/**
	 * Returns a new array in the order the elements arrived, with a fill entry before a stroke
	 * entry for the same element.
	 */
	SVGObject[] getObjects() {
		return objects.toArray(new SVGObject[objects.size()]);
	}

	LineStyle[] getLineStyles() {
		return lineStyles.toArray(new LineStyle[lineStyles.size()]);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		localName = name(localName, qName);
		// The parser reuses its Attributes object, so groups and text keep a copy.
		SVGAttributes a = new SVGAttributes(new AttributesImpl(attributes));
		// The svg tag is handled before the canvas check because it is what creates the canvas.
		if (localName.equals("svg")) {
			startDocument(a);
			return;
		}
		// Elements before the svg start tag or after its end tag are skipped.
		if (canvas == null)
			return;
		// Computed before the g branch so that a group's node stores the parent transform composed
		// with the group's own.
		Matrix matrix = elementMatrix(a);
		if (localName.equals("g")) {
			SVGNode node = new SVGNode();
			node.transform = matrix;
			nodes.add(node);
			groups.add(a);
		} else if (localName.equals("rect")) {
			float x = number(a, "x", 0), y = number(a, "y", 0);
			float w = number(a, "width", 0), h = number(a, "height", 0);
			// rx falls back to ry and ry to rx, so giving only one rounds the corners equally, and
			// giving neither leaves them square.
			float rx = number(a, "rx", number(a, "ry", 0)), ry = number(a, "ry", rx);
			Path path = new Path();
			path.addRoundRect(new RectF(x, y, x + w, y + h), rx, ry, Path.Direction.CW);
			draw(a, path, matrix);
			float[] p = map(matrix, x, y);
			// The collected rectangle maps only its top-left corner and scales its sizes by this
			// factor; under scale(2), a width of 10 becomes 20.
			float s = matrix.mapRadius(1);
			// Index 0 is the fill and 1 the stroke, so each paint that is present yields its own
			// object.
			for (int paintType = 0; paintType < 2; paintType++)
				if (collectObjects && hasPaint(a, paintType))
					collect(new SVGRect(p[0], p[1], w * s, h * s, rx * s, ry * s), a, paintType);
		} else if (localName.equals("circle") || localName.equals("ellipse")) {
			float cx = number(a, "cx", 0), cy = number(a, "cy", 0);
			float rx = number(a, localName.equals("circle") ? "r" : "rx", 0);
			// A circle uses r for both radii; an ellipse reads rx and ry with no fallback between
			// them.
			float ry = localName.equals("circle") ? rx : number(a, "ry", 0);
			Path path = new Path();
			path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
			draw(a, path, matrix);
			float[] p = map(matrix, cx, cy);
			for (int paintType = 0; paintType < 2; paintType++) {
				if (!collectObjects || !hasPaint(a, paintType))
					continue;
				if (localName.equals("circle")) {
					SVGCircle circle = new SVGCircle();
					circle.x = p[0];
					circle.y = p[1];
					circle.r = matrix.mapRadius(rx);
					collect(circle, a, paintType);
				} else {
					SVGEllipse ellipse = new SVGEllipse();
					ellipse.x = p[0];
					ellipse.y = p[1];
					ellipse.rx = matrix.mapRadius(rx);
					ellipse.ry = matrix.mapRadius(ry);
					collect(ellipse, a, paintType);
				}
			}
		} else if (localName.equals("line")) {
			// The endpoints are mapped here for the collected line and the line style, while the
			// path stays in element coordinates for draw to transform.
			float[] p = map(matrix, number(a, "x1", 0), number(a, "y1", 0), number(a, "x2", 0), number(a, "y2", 0));
			Path path = new Path();
			path.moveTo(number(a, "x1", 0), number(a, "y1", 0));
			path.lineTo(number(a, "x2", 0), number(a, "y2", 0));
			draw(a, path, matrix);
			// A line is collected only for its stroke.
			if (collectObjects && hasPaint(a, 1)) {
				SVGLine line = new SVGLine();
				line.x1 = p[0];
				line.y1 = p[1];
				line.x2 = p[2];
				line.y2 = p[3];
				collect(line, a, 1);
			}
			// The mapped y of the first endpoint sets the style's offset from the document's
			// middle.
			collectLineStyle(a, matrix, p[1]);
		} else if (localName.equals("polyline") || localName.equals("polygon") || localName.equals("path")) {
			ArrayList<SVGControlPoint> points;
			if (localName.equals("path")) {
				points = parsePath(a.getAttribute("d"));
			} else {
				String d = a.getAttribute("points");
				// A points list is parsed as path data by prefixing M, so its pairs become M and
				// then implicit L, and a polygon also gets a Z; "0,0 10,0 10,10" gives M0,0 L10,0
				// L10,10 Z.
				points = parsePath(d == null ? "" : "M" + d + (localName.equals("polygon") ? "Z" : ""));
			}
			// A missing or unreadable attribute gives no points, so nothing is drawn or collected.
			if (points.isEmpty())
				return;
			draw(a, toPath(points), matrix);
			for (int paintType = 0; paintType < 2; paintType++)
				if (collectObjects && hasPaint(a, paintType))
					collect(toObject(points, matrix), a, paintType);
			// A polygon gives no line style; a polyline or path uses the mapped y of its first
			// point.
			if (!localName.equals("polygon"))
				collectLineStyle(a, matrix, map(matrix, points.get(0).x, points.get(0).y)[1]);
		} else if (localName.equals("text")) {
			// The attributes are kept because the text is drawn only when its end tag arrives with
			// all its characters.
			textAttributes = a;
			text = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// A SAX parser may split the text across several calls, so the pieces are appended.
		if (text != null)
			text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		localName = name(localName, qName);
		if (canvas == null)
			return;
		// Pops the entries pushed by the matching g start tag.
		if (localName.equals("g")) {
			nodes.remove(nodes.size() - 1);
			groups.remove(groups.size() - 1);
		} else if (localName.equals("text") && text != null) {
			// Surrounding whitespace is trimmed, and an empty result draws nothing.
			drawText(textAttributes, text.toString().trim());
			text = null;
		} else if (localName.equals("svg")) {
			// After this, later elements are ignored because the canvas is null.
			picture.endRecording();
			canvas = null;
		}
	}

	/**
	 * A parser that is not namespace aware reports the element name only as qName.
	 */
	private static String name(String localName, String qName) {
		// Strips any prefix; a qName of "svg:rect" gives "rect".
		return localName.length() > 0 ? localName : qName.substring(qName.indexOf(':') + 1);
	}

	private void startDocument(SVGAttributes a) {
		String viewBox = a.getAttribute("viewBox");
		float[] box = viewBox == null ? null : numbers(viewBox);
		// Units are dropped by the number parser, so "100px" gives 100; a missing width falls back
		// to the viewBox width, and then to 0.
		float width = number(a, "width", box != null && box.length == 4 ? box[2] : 0);
		float height = number(a, "height", box != null && box.length == 4 ? box[3] : 0);
		bounds = new RectF(0, 0, width, height);
		SVGNode root = new SVGNode();
		root.transform = new Matrix();
		// The viewBox is applied only when it has four numbers and a positive size, which keeps
		// the scale from dividing by zero.
		if (box != null && box.length == 4 && box[2] > 0 && box[3] > 0) {
			// The translate comes before the scale, so viewBox "50 50 100 100" with width 200 maps
			// (50, 50) to 0, 0 and scales by 2.
			root.transform.setTranslate(-box[0], -box[1]);
			root.transform.postScale(width / box[2], height / box[3]);
		}
		nodes.add(root);
		// The picture size is rounded up to whole pixels, so 10.2 gives 11.
		canvas = picture.beginRecording((int) Math.ceil(width), (int) Math.ceil(height));
	}

	private void drawText(SVGAttributes a, String s) {
		// Text uses the fill colour and is skipped when the fill is none or unreadable.
		Integer color = color(a, 0);
		if (s.length() == 0 || color == null)
			return;
		// The transform is read at the end tag, from the group stack as it stands at that moment.
		Matrix matrix = elementMatrix(a);
		// font-size defaults to 12, and x, y is the baseline start that Canvas.drawText expects.
		float x = number(a, "x", 0), y = number(a, "y", 0), size = number(a, "font-size", 12);
		// reset also clears anti-aliasing and any stroke settings left by the previous shape, so
		// both are set again.
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setTextSize(size);
		canvas.save();
		canvas.concat(matrix);
		canvas.drawText(s, x, y, paint);
		canvas.restore();
		if (collectObjects) {
			SVGText t = new SVGText();
			float[] p = map(matrix, x, y);
			t.x = p[0];
			t.y = p[1];
			t.fontSize = matrix.mapRadius(size);
			t.text = s;
			// Text is collected as a fill object.
			collect(t, a, 0);
		}
	}

	/**
	 * Fills, then strokes, the path in document coordinates.
	 */
	private void draw(SVGAttributes a, Path path, Matrix matrix) {
		// Concatenating the matrix lets the path stay in element coordinates; save and restore
		// leave the canvas matrix unchanged for the next element.
		canvas.save();
		canvas.concat(matrix);
		for (int paintType = 0; paintType < 2; paintType++) {
			Integer color = color(a, paintType);
			if (color == null)
				continue;
			// Resetting keeps a dash or width from an earlier stroke out of this fill.
			paint.reset();
			paint.setAntiAlias(true);
			paint.setColor(color);
			if (paintType == 0) {
				paint.setStyle(Paint.Style.FILL);
			} else {
				paint.setStyle(Paint.Style.STROKE);
				// The stroke width is in element units and is scaled by the canvas matrix along
				// with the path.
				paint.setStrokeWidth(number(a, "stroke-width", 1));
				paint.setStrokeCap(CAPS[cap(a)]);
				paint.setStrokeJoin(JOINS[join(a)]);
				float[] dash = dash(a);
				if (dash != null)
					paint.setPathEffect(new DashPathEffect(dash, 0));
			}
			canvas.drawPath(path, paint);
			// Only paints actually drawn extend limits; the box is the path's exact bounds mapped
			// into document coordinates, without the stroke width.
			RectF r = new RectF();
			path.computeBounds(r, true);
			matrix.mapRect(r);
			limits.set(Math.min(limits.left, r.left), Math.min(limits.top, r.top), Math.max(limits.right, r.right),
					Math.max(limits.bottom, r.bottom));
		}
		canvas.restore();
	}

	/**
	 * Indexed by cap() and join(): caps are 0 butt, 1 round, 2 square; joins are 0 bevel, 1 miter,
	 * 2 round.
	 */
	private static final Paint.Cap[] CAPS = { Paint.Cap.BUTT, Paint.Cap.ROUND, Paint.Cap.SQUARE };
	private static final Paint.Join[] JOINS = { Paint.Join.BEVEL, Paint.Join.MITER, Paint.Join.ROUND };

	private void collect(SVGObject o, SVGAttributes a, int paintType) {
		o.paintType = paintType;
		o.color = color(a, paintType);
		// The stroke width is scaled by the element's full matrix, like the object's geometry.
		o.strokeWidth = elementMatrix(a).mapRadius(number(a, "stroke-width", 1));
		o.strokeCap = CAPS[cap(a)];
		o.strokeJoin = JOINS[join(a)];
		o.dash = dash(a);
		objects.add(o);
	}

	/**
	 * The current group's transform followed by the element's own.
	 */
	private Matrix elementMatrix(SVGAttributes a) {
		// Copies the top matrix so that preConcat does not change the stored group transform.
		Matrix matrix = new Matrix(nodes.get(nodes.size() - 1).transform);
		String transform = a.getAttribute("transform");
		Matrix own = transform == null ? null : SVGParser2.parseTransform(transform);
		// preConcat applies the element's own transform first and the group's after it; a null
		// result counts as no transform.
		if (own != null)
			matrix.preConcat(own);
		return matrix;
	}

	/**
	 * A stroke of a line symbol; its offset is how far above the document's middle it lies.
	 */
	private void collectLineStyle(SVGAttributes a, Matrix matrix, float y) {
		Integer color = color(a, 1);
		// Needs both the collection flag and a stroke colour.
		if (!collectLineStyles || color == null)
			return;
		LineStyle style = new LineStyle();
		style.color = color;
		style.width = matrix.mapRadius(number(a, "stroke-width", 1));
		style.dash = dash(a);
		// The offset is the document middle minus y, rounded; with height 20 and the stroke at y 6
		// it is 4.
		style.offset = Math.round(bounds.centerY() - y);
		lineStyles.add(style);
	}

	private boolean hasPaint(SVGAttributes a, int paintType) {
		return color(a, paintType) != null;
	}

	/**
	 * The attribute or style of this element, else of the nearest group that has it.
	 */
	private String attribute(SVGAttributes a, String name) {
		String v = a.getAttribute(name);
		// Searches the innermost group first and stops at the first value found.
		for (int i = groups.size() - 1; v == null && i >= 0; i--)
			v = groups.get(i).getAttribute(name);
		return v;
	}

	private float number(SVGAttributes a, String name, float defaultValue) {
		String v = attribute(a, name);
		if (v == null)
			return defaultValue;
		// Takes the first number and skips letters, so "2.5px" gives 2.5 and "none" gives the
		// default.
		float[] n = numbers(v);
		return n.length > 0 ? n[0] : defaultValue;
	}

	/**
	 * Fill (paintType 0, black by default) or stroke (1, none by default) colour with its opacity,
	 * or null for none.
	 */
	private Integer color(SVGAttributes a, int paintType) {
		String name = paintType == 0 ? "fill" : "stroke";
		String v = attribute(a, name);
		if (v == null)
			v = paintType == 0 ? "#000000" : "none";
		v = v.trim();
		int rgb;
		try {
			// rgb(...) uses its first three numbers truncated to ints; fewer than three throw and
			// give null.
			if (v.startsWith("rgb(")) {
				float[] c = numbers(v);
				rgb = Color.rgb((int) c[0], (int) c[1], (int) c[2]);
			} else if (v.length() == 4 && v.charAt(0) == '#') {
				rgb = Color.parseColor(new String(new char[] { '#', v.charAt(1), v.charAt(1), v.charAt(2), v.charAt(2),
						v.charAt(3), v.charAt(3) }));
			} else {
				// Color.parseColor throws on "none" and on unknown names, which gives null; any
				// alpha it returns is dropped below.
				rgb = Color.parseColor(v);
			}
		} catch (Exception e) {
			return null;
		}
		// The swap compares only the RGB part and needs both colours set.
		if (fromColor != null && toColor != null && (rgb & 0xffffff) == (fromColor & 0xffffff))
			rgb = toColor;
		// opacity multiplies fill-opacity or stroke-opacity; 0.5 and 0.5 give 0.25, so alpha is
		// round(63.75), which is 64.
		float opacity = number(a, name + "-opacity", 1) * number(a, "opacity", 1);
		// The alpha comes only from the opacities and replaces any alpha the colour had.
		return Integer.valueOf((Math.round(opacity * 255) << 24) | (rgb & 0xffffff));
	}

	private int cap(SVGAttributes a) {
		String v = attribute(a, "stroke-linecap");
		return "round".equals(v) ? 1 : "square".equals(v) ? 2 : 0;
	}

	private int join(SVGAttributes a) {
		String v = attribute(a, "stroke-linejoin");
		// Missing or unknown values give butt caps and miter joins.
		return "bevel".equals(v) ? 0 : "round".equals(v) ? 2 : 1;
	}

	private float[] dash(SVGAttributes a) {
		String v = attribute(a, "stroke-dasharray");
		float[] dash = v == null ? null : numbers(v);
		// DashPathEffect needs an even count, so an odd list is repeated: "5 3 2" becomes 5 3 2 5
		// 3 2, and "none" or an empty value gives null.
		return dash == null || dash.length == 0 ? null : dash.length % 2 == 0 ? dash : concat(dash, dash);
	}

	private static float[] concat(float[] a, float[] b) {
		float[] r = new float[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private static float[] numbers(String s) {
		Matcher m = TOKEN.matcher(s);
		ArrayList<Float> list = new ArrayList<Float>();
		// Command letters are skipped, so separators, units and commands never reach the list.
		while (m.find())
			if (!Character.isLetter(m.group().charAt(0)))
				list.add(Float.valueOf(m.group()));
		float[] r = new float[list.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = list.get(i);
		return r;
	}

	private static float[] map(Matrix matrix, float... xy) {
		// Transforms the x, y pairs in place and returns the same array.
		matrix.mapPoints(xy);
		return xy;
	}

	/**
	 * Path data as absolute M, L, C, Q, A and Z commands; H and V become L, S and T become C and Q.
	 */
	static ArrayList<SVGControlPoint> parsePath(String d) {
		ArrayList<SVGControlPoint> out = new ArrayList<SVGControlPoint>();
		ArrayList<Object> tokens = new ArrayList<Object>();
		Matcher m = TOKEN.matcher(d == null ? "" : d);
		// Each token becomes a Character for a command or a Float for a number.
		while (m.find())
			tokens.add(Character.isLetter(m.group().charAt(0)) ? (Object) Character.valueOf(m.group().charAt(0))
					: (Object) Float.valueOf(m.group()));
		// Starts as M, so numbers that come before any command are read as a moveto.
		char cmd = 'M';
		// x, y is the current point; startX, startY is the subpath start that Z returns to.
		float x = 0, y = 0, startX = 0, startY = 0;
		// The previous point, which S and T reflect from.
		SVGControlPoint last = null;
		int i = 0;
		while (i < tokens.size()) {
			// A number where a command could be repeats the previous command.
			if (tokens.get(i) instanceof Character) {
				cmd = (Character) tokens.get(i++);
				// Z takes no numbers and moves the current point back to the subpath start.
				if (cmd == 'Z' || cmd == 'z') {
					last = new SVGControlPoint('Z', startX, startY);
					out.add(last);
					x = startX;
					y = startY;
					continue;
				}
			}
			// The count of numbers per command: 2 for M, L and T; 1 for H and V; 4 for S and Q; 6
			// for C; 7 for A.
			int n = "MmLlTt".indexOf(cmd) >= 0 ? 2 : "HhVv".indexOf(cmd) >= 0 ? 1 : "SsQq".indexOf(cmd) >= 0 ? 4
					: "Cc".indexOf(cmd) >= 0 ? 6 : "Aa".indexOf(cmd) >= 0 ? 7 : 0;
			// An unknown command, or too few tokens left, stops parsing and keeps the points read
			// so far.
			if (n == 0 || i + n > tokens.size())
				break;
			float[] v = new float[n];
			for (int k = 0; k < n; k++) {
				// A letter where a number is needed also stops parsing.
				if (!(tokens.get(i + k) instanceof Float))
					return out;
				v[k] = (Float) tokens.get(i + k);
			}
			i += n;
			boolean relative = Character.isLowerCase(cmd);
			// A lowercase command is offset by the current point, an uppercase one by 0.
			float ox = relative ? x : 0, oy = relative ? y : 0;
			SVGControlPoint p;
			switch (Character.toUpperCase(cmd)) {
			case 'M':
				p = new SVGControlPoint('M', v[0] + ox, v[1] + oy);
				startX = p.x;
				startY = p.y;
				// Pairs after a moveto are lines, relative when the moveto was relative.
				cmd = relative ? 'l' : 'L';
				break;
			case 'L':
				p = new SVGControlPoint('L', v[0] + ox, v[1] + oy);
				break;
			case 'H':
				// H keeps the current y.
				p = new SVGControlPoint('L', v[0] + ox, y);
				break;
			case 'V':
				// V keeps the current x.
				p = new SVGControlPoint('L', x, v[0] + oy);
				break;
			case 'C':
			case 'S':
				// For both C and S the end point is the last two numbers.
				p = new SVGControlPoint('C', v[n - 2] + ox, v[n - 1] + oy);
				boolean smooth = n == 4;
				// S reflects the previous C's second control point through the current point; with
				// last x2 = 4 at x = 6 it gives x1 = 8, and with no C before it the current point
				// is used.
				p.x1 = smooth ? (last != null && last.type == 'C' ? 2 * x - last.x2 : x) : v[0] + ox;
				p.y1 = smooth ? (last != null && last.type == 'C' ? 2 * y - last.y2 : y) : v[1] + oy;
				// The second control point sits just before the end: v[2], v[3] for C and v[0],
				// v[1] for S.
				p.x2 = v[n - 4] + ox;
				p.y2 = v[n - 3] + oy;
				break;
			case 'Q':
			case 'T':
				p = new SVGControlPoint('Q', v[n - 2] + ox, v[n - 1] + oy);
				boolean reflect = n == 2;
				// T has two numbers and reflects the previous Q's control point; Q reads its
				// control point from v[0], v[1].
				p.x1 = reflect ? (last != null && last.type == 'Q' ? 2 * x - last.x1 : x) : v[0] + ox;
				p.y1 = reflect ? (last != null && last.type == 'Q' ? 2 * y - last.y1 : y) : v[1] + oy;
				break;
			default:
				// Arc radii and rotation are kept as written; only the end point is made absolute.
				p = new SVGControlPoint('A', v[5] + ox, v[6] + oy);
				p.x1 = v[0];
				p.y1 = v[1];
				p.x2 = v[2];
				// The flags are truncated to ints, so any nonzero value counts as set.
				p.largeArcFlag = (int) v[3];
				p.sweepFlag = (int) v[4];
				break;
			}
			out.add(p);
			// Each point becomes the base for the next relative command and reflection.
			last = p;
			x = p.x;
			y = p.y;
		}
		return out;
	}

	static Path toPath(ArrayList<SVGControlPoint> points) {
		Path path = new Path();
		// Tracks the previous end point, which is the start of any arc.
		float x = 0, y = 0;
		for (int i = 0; i < points.size(); i++) {
			SVGControlPoint p = points.get(i);
			switch (p.type) {
			case 'M':
				path.moveTo(p.x, p.y);
				break;
			case 'L':
				path.lineTo(p.x, p.y);
				break;
			case 'C':
				path.cubicTo(p.x1, p.y1, p.x2, p.y2, p.x, p.y);
				break;
			case 'Q':
				path.quadTo(p.x1, p.y1, p.x, p.y);
				break;
			case 'A':
				arc(path, x, y, p);
				break;
			// Z closes the subpath.
			default:
				path.close();
				break;
			}
			// A Z point holds the subpath start, so an arc after a close starts from the right
			// place.
			x = p.x;
			y = p.y;
		}
		return path;
	}

	/**
	 * Elliptical arc from (x0, y0) by the SVG endpoint rule, as line segments of at most 10
	 * degrees.
	 */
	private static void arc(Path path, float x0, float y0, SVGControlPoint a) {
		double rx = Math.abs(a.x1), ry = Math.abs(a.y1);
		// A zero radius turns the arc into a straight line to the end point.
		if (rx == 0 || ry == 0) {
			path.lineTo(a.x, a.y);
			return;
		}
		double phi = Math.toRadians(a.x2), cos = Math.cos(phi), sin = Math.sin(phi);
		// Half the chord, rotated by -phi into the ellipse's frame.
		double dx = (x0 - a.x) / 2, dy = (y0 - a.y) / 2;
		double x1 = cos * dx + sin * dy, y1 = -sin * dx + cos * dy;
		// A lambda above 1 means the radii cannot reach the end point, so both grow by
		// sqrt(lambda); radius 1 with a chord of 4 gives lambda 4 and radius 2.
		double lambda = x1 * x1 / (rx * rx) + y1 * y1 / (ry * ry);
		if (lambda > 1) {
			rx *= Math.sqrt(lambda);
			ry *= Math.sqrt(lambda);
		}
		double num = rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1;
		// max(0, ...) absorbs rounding below zero after the scaling, and the flags choose which of
		// the two possible centres is used.
		double coef = Math.sqrt(Math.max(0, num / (rx * rx * y1 * y1 + ry * ry * x1 * x1))) * (a.largeArcFlag == a.sweepFlag ? -1 : 1);
		double cx1 = coef * rx * y1 / ry, cy1 = -coef * ry * x1 / rx;
		// The centre is rotated back by phi and moved to the chord's midpoint.
		double cx = cos * cx1 - sin * cy1 + (x0 + a.x) / 2, cy = sin * cx1 + cos * cy1 + (y0 + a.y) / 2;
		// Angles are measured on the unit circle after dividing by the radii.
		double start = Math.atan2((y1 - cy1) / ry, (x1 - cx1) / rx);
		double sweep = Math.atan2((-y1 - cy1) / ry, (-x1 - cx1) / rx) - start;
		// The sweep is made negative when sweepFlag is 0 and positive otherwise.
		if (a.sweepFlag == 0 && sweep > 0)
			sweep -= 2 * Math.PI;
		else if (a.sweepFlag != 0 && sweep < 0)
			sweep += 2 * Math.PI;
		// A 90 degree sweep gives 9 segments; a zero sweep gives none and adds nothing.
		int steps = (int) Math.ceil(Math.abs(sweep) / Math.toRadians(10));
		// Starts at step 1 because the path is already at x0, y0.
		for (int i = 1; i <= steps; i++) {
			double t = start + sweep * i / steps;
			path.lineTo((float) (cx + rx * Math.cos(t) * cos - ry * Math.sin(t) * sin),
					(float) (cy + rx * Math.cos(t) * sin + ry * Math.sin(t) * cos));
		}
	}

	/**
	 * The path with its points mapped by matrix.
	 */
	private static SVGPath toObject(ArrayList<SVGControlPoint> points, Matrix matrix) {
		SVGPath path = new SVGPath();
		for (int i = 0; i < points.size(); i++) {
			SVGControlPoint p = points.get(i);
			SVGControlPoint q = new SVGControlPoint(p.type, 0, 0);
			// All three pairs are mapped in one call; for A the x1, y1 and x2 slots hold radii and
			// a rotation, so those results are not used.
			float[] xy = map(matrix, p.x, p.y, p.x1, p.y1, p.x2, p.y2);
			q.x = xy[0];
			q.y = xy[1];
			if (p.type == 'A') {
				// Arc radii are scaled by mapRadius, and the rotation angle is kept as written.
				q.x1 = matrix.mapRadius(p.x1);
				q.y1 = matrix.mapRadius(p.y1);
				q.x2 = p.x2;
				q.largeArcFlag = p.largeArcFlag;
				q.sweepFlag = p.sweepFlag;
			} else {
				q.x1 = xy[2];
				q.y1 = xy[3];
				q.x2 = xy[4];
				q.y2 = xy[5];
			}
			path.points.addElement(q);
		}
		return path;
	}
}
