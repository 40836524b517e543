/*
 * Mutable coordinate pair that acts as a geometry: moving it changes x and y, it has no envelope
 * to recompute, and equality and hashing go by the exact coordinate values.
 */
package cn.braverex.gridgis.geometry;

import cn.braverex.gridgis.controls.App;

import java.io.Serializable;

/**
 * Compares by value. It has no envelope: getEnvelope returns null.
 */
public class Point extends Geometry implements IPoint, ISpatialRelation, Serializable {
	private static final long serialVersionUID = 1L;
	private double x;
	private double y;

	public Point() {
	}

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public void setX(double x) {
		this.x = x;
	}

	@Override
	public void setY(double y) {
		this.y = y;
	}

	@Override
	public IEnvelope getEnvelope() {
		return null;
	}

	@Override
	public int getGeometryType() {
		return 1;
	}

	@Override
	public void offset(double dx, double dy) {
		x += dx;
		y += dy;
	}

	@Override
	public void recalcEnvelope() {
	}

	@Override
	public Object Clone() {
		return new Point(x, y);
	}

	/**
	 * Within the press tolerance, both points in device pixels.
	 */
	@Override
	public boolean touches(Point p) {
		return Arithmetic.Distance(this, p) <= App.getInstance().pressTolerance;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Point))
			return false;
		Point p = (Point) o;
		// Uses ==, so 0.0 and -0.0 count as equal and a NaN coordinate never equals itself.
		return x == p.x && y == p.y;
	}

	@Override
	public int hashCode() {
		// Adding 0.0 turns -0.0 into 0.0, so points that equals treats as equal also get the same
		// hash.
		long bits = Double.doubleToLongBits(x + 0.0) * 31 + Double.doubleToLongBits(y + 0.0);
		return (int) (bits ^ (bits >>> 32));
	}
}
