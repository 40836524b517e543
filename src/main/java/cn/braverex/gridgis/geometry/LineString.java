package cn.braverex.gridgis.geometry;

import cn.braverex.gridgis.controls.App;

/**
 * Points are kept interleaved as x,y in one double array. The array given to LineString(double[])
 * is kept by reference and getPoints returns it, so writes to either show in the other.
 */
public class LineString extends Geometry implements ILineString, ISpatialRelation {
	/**
	 * Result points reused by the native-backed subclasses.
	 */
	protected Point pt = new Point();
	protected Point pt2 = new Point();
	protected boolean flag;
	protected double[] points;

	public LineString() {
	}

	public LineString(double[] xy) {
		points = xy;
	}

	/**
	 * Copies length doubles from start.
	 */
	public LineString(double[] xy, int start, int length, IEnvelope envelope) {
		points = new double[length];
		System.arraycopy(xy, start, points, 0, length);
		this.envelope = envelope;
	}

	public LineString(int numPoints, IEnvelope envelope) {
		points = new double[numPoints << 1];
		this.envelope = envelope;
	}

	public LineString(IPoint[] pts, int numPoints, IEnvelope envelope) {
		points = new double[numPoints << 1];
		for (int i = 0; i < numPoints; i++) {
			points[i << 1] = pts[i].getX();
			points[(i << 1) + 1] = pts[i].getY();
		}
		this.envelope = envelope;
	}

	@Override
	public int getGeometryType() {
		return 3;
	}

	@Override
	public int getNumPoints() {
		return points == null ? 0 : points.length >> 1;
	}

	@Override
	public IPoint getPoint(int i) {
		return new Point(points[i << 1], points[(i << 1) + 1]);
	}

	public void getPoint(int i, IPoint dest) {
		dest.setX(points[i << 1]);
		dest.setY(points[(i << 1) + 1]);
	}

	public double[] getPoints() {
		return points;
	}

	public IPoint getStartPoint() {
		return getPoint(0);
	}

	public IPoint getEndPoint() {
		return getPoint(getNumPoints() - 1);
	}

	/**
	 * Inserts a vertex before index; index equal to the point count appends.
	 */
	public void addPoint(int index, double x, double y) {
		int n = getNumPoints();
		if (points == null)
			points = new double[0];
		double[] pts = new double[(n + 1) << 1];
		System.arraycopy(points, 0, pts, 0, index << 1);
		pts[index << 1] = x;
		pts[(index << 1) + 1] = y;
		System.arraycopy(points, index << 1, pts, (index + 1) << 1, (n - index) << 1);
		points = pts;
	}

	public boolean removePoint(int index) {
		int n = getNumPoints();
		if (index < 0 || index >= n)
			return false;
		double[] pts = new double[(n - 1) << 1];
		System.arraycopy(points, 0, pts, 0, index << 1);
		System.arraycopy(points, (index + 1) << 1, pts, index << 1, (n - index - 1) << 1);
		points = pts;
		return true;
	}

	public void setPoint(int index, IPoint p) {
		points[index << 1] = p.getX();
		points[(index << 1) + 1] = p.getY();
	}

	public void setPoints(IPoint[] pts) {
		points = new double[pts.length << 1];
		for (int i = 0; i < pts.length; i++)
			setPoint(i, pts[i]);
	}

	public boolean isClosed() {
		double[] points = getPoints();
		int n = points.length >> 1;
		return n > 1 && points[0] == points[(n - 1) << 1] && points[1] == points[((n - 1) << 1) + 1];
	}

	/**
	 * A ring over a copy of the points, closed by repeating the first point when needed.
	 */
	public LinearRing toLinearRing() {
		double[] points = getPoints();
		int n = points.length >> 1;
		double[] pts = new double[(isClosed() ? n : n + 1) << 1];
		System.arraycopy(points, 0, pts, 0, n << 1);
		pts[pts.length - 2] = points[0];
		pts[pts.length - 1] = points[1];
		return new LinearRing(pts);
	}

	@Override
	public void recalcEnvelope() {
		int n = getNumPoints();
		if (n == 0)
			return;
		Envelope env = new Envelope(points[0], points[0], points[1], points[1]);
		for (int i = 1; i < n; i++)
			env.union(new Envelope(points[i << 1], points[i << 1], points[(i << 1) + 1], points[(i << 1) + 1]));
		envelope = env;
	}

	@Override
	public void offset(double dx, double dy) {
		for (int i = 0, n = getNumPoints(); i < n; i++) {
			points[i << 1] += dx;
			points[(i << 1) + 1] += dy;
		}
		if (envelope != null)
			envelope.offset(dx, dy);
	}

	/**
	 * Device coordinates come from the native line store; a plain line has none.
	 */
	public float[] getScreenPoints() {
		return null;
	}

	public float[] getScreenPointsWithFilter() {
		return null;
	}

	public float[] getScreenPointsWithRotate() {
		return null;
	}

	/**
	 * True when p lies within the press tolerance of a segment; line and point in device pixels.
	 */
	@Override
	public boolean touches(Point p) {
		double tolerance = App.getInstance().pressTolerance;
		double[] points = getPoints();
		int n = points.length >> 1;
		if (n == 1)
			return Arithmetic.Distance(p, points[0], points[1]) <= tolerance;
		for (int i = 0; i < n - 1; i++) {
			double x1 = points[i << 1], y1 = points[(i << 1) + 1];
			double dx = points[(i + 1) << 1] - x1, dy = points[((i + 1) << 1) + 1] - y1;
			double len2 = dx * dx + dy * dy;
			double t = len2 == 0 ? 0 : ((p.getX() - x1) * dx + (p.getY() - y1) * dy) / len2;
			t = Math.max(0, Math.min(1, t));
			if (Arithmetic.Distance(p, x1 + t * dx, y1 + t * dy) <= tolerance)
				return true;
		}
		return false;
	}

	@Override
	public Object Clone() {
		LineString line = new LineString(getPoints().clone());
		if (envelope != null)
			line.envelope = (IEnvelope) ((IClone) envelope).Clone();
		return line;
	}
}
