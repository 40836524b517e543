/*
 * Polygon of one LinearRing shell and a fixed number of hole slots. It offers containment, a shell
 * centroid, orientation repair and an envelope taken from the shell. Points are tested through
 * Arithmetic and other geometries through SpatialOperator, while moving and cloning reach every
 * ring.
 */
package cn.braverex.gridgis.geometry;

import cn.braverex.hull.SpatialOperator;

/**
 * A shell and its holes, all LinearRing.
 */
public class Polygon extends Geometry implements IPolygon {
	private LinearRing shell;
	private LinearRing[] holes;

	public Polygon(LinearRing shell) {
		this(shell, 0);
	}

	/**
	 * The holes are then set with setInteriorRing.
	 */
	public Polygon(LinearRing shell, int numHoles) {
		this.shell = shell;
		this.holes = new LinearRing[numHoles];
	}

	public void setInteriorRing(int index, LinearRing ring) {
		holes[index] = ring;
	}

	@Override
	public ILineString getExteriorRing() {
		return shell;
	}

	@Override
	public ILineString getInteriorRing(int index) {
		return holes[index];
	}

	@Override
	public int getNumInteriorRing() {
		return holes.length;
	}

	@Override
	public int getGeometryType() {
		return 5;
	}

	/**
	 * Map-coordinate containment; a point is tested against the shell and holes directly.
	 */
	public boolean contains(IGeometry g) {
		if (g instanceof IPoint)
			return Arithmetic.EntireContains(this, (IPoint) g);
		return new SpatialOperator().contains(this, g);
	}

	/**
	 * Area centroid of the shell; the envelope centre when the shell has no area.
	 */
	public IPoint getCentroid() {
		double[] p = ((LineString) getExteriorRing()).getPoints();
		double area = 0, cx = 0, cy = 0;
		// Shoelace sums: area collects twice the signed area, so dividing by 3*area gives the
		// centroid; e.g. the unit square (0,0),(1,0),(1,1),(0,1) gives area 2, cx 3 and cy 3, so
		// the centroid is (0.5, 0.5).
		for (int i = 0, n = p.length >> 1, j = n - 1; i < n; j = i++) {
			double cross = p[j << 1] * p[(i << 1) + 1] - p[i << 1] * p[(j << 1) + 1];
			area += cross;
			cx += (p[j << 1] + p[i << 1]) * cross;
			cy += (p[(j << 1) + 1] + p[(i << 1) + 1]) * cross;
		}
		// A shell with no area (collinear or degenerate points) sums to zero, so this branch
		// avoids dividing by zero.
		if (area == 0) {
			IEnvelope env = getEnvelope();
			return new Point((env.getXMin() + env.getXMax()) / 2, (env.getYMin() + env.getYMax()) / 2);
		}
		return new Point(cx / (3 * area), cy / (3 * area));
	}

	/**
	 * Closes every ring and orients it by the shapefile rule: shell clockwise, holes
	 * counter-clockwise.
	 */
	public void check() {
		orient((LinearRing) getExteriorRing(), false);
		for (int i = 0; i < getNumInteriorRing(); i++)
			orient((LinearRing) getInteriorRing(i), true);
	}

	private static void orient(LinearRing ring, boolean ccw) {
		if (ring.points == null)
			return;
		if (!ring.isClosed())
			ring.addPoint(ring.getNumPoints(), ring.points[0], ring.points[1]);
		if (ring.isCCW() != ccw) {
			double[] p = ring.points;
			// Swaps vertex pairs from both ends toward the middle to reverse the direction; a
			// closed ring stays closed because its equal first and last points trade places.
			for (int i = 0, j = p.length - 2; i < j; i += 2, j -= 2) {
				double x = p[i], y = p[i + 1];
				p[i] = p[j];
				p[i + 1] = p[j + 1];
				p[j] = x;
				p[j + 1] = y;
			}
		}
	}

	@Override
	public void recalcEnvelope() {
		ILineString ring = getExteriorRing();
		ring.recalcEnvelope();
		// The envelope is cloned so that offset, which moves both the shell's envelope and this
		// one, never moves one shared object twice; holes are not consulted.
		envelope = (IEnvelope) ((IClone) ring.getEnvelope()).Clone();
	}

	@Override
	public void offset(double dx, double dy) {
		getExteriorRing().offset(dx, dy);
		for (int i = 0; i < getNumInteriorRing(); i++)
			getInteriorRing(i).offset(dx, dy);
		if (envelope != null)
			envelope.offset(dx, dy);
	}

	@Override
	public Object Clone() {
		int n = getNumInteriorRing();
		Polygon copy = new Polygon((LinearRing) ((IClone) getExteriorRing()).Clone(), n);
		for (int i = 0; i < n; i++)
			copy.holes[i] = (LinearRing) ((IClone) getInteriorRing(i)).Clone();
		if (envelope != null)
			copy.envelope = (IEnvelope) ((IClone) envelope).Clone();
		return copy;
	}
}
