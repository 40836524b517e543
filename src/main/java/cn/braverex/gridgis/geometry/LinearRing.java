package cn.braverex.gridgis.geometry;

/**
 * Closed line string; a polygon's shell or hole.
 */
public class LinearRing extends LineString {
	public LinearRing() {
	}

	public LinearRing(double[] xy) {
		super(xy);
	}

	public LinearRing(double[] xy, int start, int length, IEnvelope envelope) {
		super(xy, start, length, envelope);
	}

	public LinearRing(int numPoints, IEnvelope envelope) {
		super(numPoints, envelope);
	}

	public LinearRing(IPoint[] pts, int numPoints) {
		super(pts, numPoints, null);
	}

	@Override
	public int getGeometryType() {
		return 4;
	}

	/**
	 * Counter-clockwise with y up, by the sign of the shoelace sum. In shapefiles such a ring is a
	 * hole.
	 */
	public boolean isCCW() {
		double[] pts = getPoints();
		int n = pts.length >> 1;
		double sum = 0;
		for (int i = 0, j = n - 1; i < n; j = i++)
			sum += pts[j << 1] * pts[(i << 1) + 1] - pts[i << 1] * pts[(j << 1) + 1];
		return sum > 0;
	}

	@Override
	public Object Clone() {
		LinearRing ring = new LinearRing(getPoints().clone());
		if (envelope != null)
			ring.envelope = (IEnvelope) ((IClone) envelope).Clone();
		return ring;
	}
}
