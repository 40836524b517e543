/*
 * Axis-aligned rectangle stored as four doubles that callers read, set, move, grow and merge in
 * place.
 */
package cn.braverex.gridgis.geometry;

/**
 * Axis-aligned rectangle. Note the argument orders: the constructor and createEnvelope take xmin,
 * xmax, ymin, ymax, while putCoords takes xmin, ymin, xmax, ymax.
 */
public class Envelope implements IEnvelope, IClone {
	private double xmin, ymin, xmax, ymax;

	public Envelope() {
	}

	public Envelope(double xmin, double xmax, double ymin, double ymax) {
		this.xmin = xmin;
		this.xmax = xmax;
		this.ymin = ymin;
		this.ymax = ymax;
	}

	/**
	 * (MAX_VALUE, -MAX_VALUE, MAX_VALUE, -MAX_VALUE) gives an empty envelope to union into.
	 */
	public static IEnvelope createEnvelope(double xmin, double xmax, double ymin, double ymax) {
		return new Envelope(xmin, xmax, ymin, ymax);
	}

	@Override
	public Object Clone() {
		return new Envelope(xmin, xmax, ymin, ymax);
	}

	@Override
	public double getXMin() {
		return xmin;
	}

	@Override
	public double getYMin() {
		return ymin;
	}

	@Override
	public double getXMax() {
		return xmax;
	}

	@Override
	public double getYMax() {
		return ymax;
	}

	@Override
	public double getWidth() {
		return xmax - xmin;
	}

	@Override
	public double getHeight() {
		return ymax - ymin;
	}

	@Override
	public void setXMin(double xmin) {
		this.xmin = xmin;
	}

	@Override
	public void setYMin(double ymin) {
		this.ymin = ymin;
	}

	@Override
	public void setXMax(double xmax) {
		this.xmax = xmax;
	}

	@Override
	public void setYMax(double ymax) {
		this.ymax = ymax;
	}

	@Override
	public void setWidth(double width) {
		xmax = xmin + width;
	}

	@Override
	public void setHeight(double height) {
		ymax = ymin + height;
	}

	public void putCoords(double xmin, double ymin, double xmax, double ymax) {
		this.xmin = xmin;
		this.ymin = ymin;
		this.xmax = xmax;
		this.ymax = ymax;
	}

	@Override
	public void centerAt(IPoint pt) {
		// Shifts by the gap between pt and the current centre; e.g. x 0..10 and y 0..4 centred at
		// (20,20) has centre (5,2), moves by (15,18) and becomes x 15..25, y 18..22.
		offset(pt.getX() - (xmin + xmax) / 2, pt.getY() - (ymin + ymax) / 2);
	}

	@Override
	public void offset(double dx, double dy) {
		xmin += dx;
		xmax += dx;
		ymin += dy;
		ymax += dy;
	}

	@Override
	public void expand(double dx, double dy, boolean asRatio) {
		if (asRatio) {
			// A ratio r becomes a margin of width*(r-1)/2 on each side: width 10 with r=2 gives 5
			// per side, so the width becomes 20; r below 1 gives a negative margin and shrinks the
			// box.
			dx = getWidth() * (dx - 1) / 2;
			dy = getHeight() * (dy - 1) / 2;
		}
		xmin -= dx;
		xmax += dx;
		ymin -= dy;
		ymax += dy;
	}

	@Override
	public void union(IEnvelope other) {
		if (other == null)
			return;
		// Each bound is compared on its own, so the inverted MAX_VALUE envelope from
		// createEnvelope comes out with exactly the other's bounds.
		xmin = Math.min(xmin, other.getXMin());
		ymin = Math.min(ymin, other.getYMin());
		xmax = Math.max(xmax, other.getXMax());
		ymax = Math.max(ymax, other.getYMax());
	}
}
