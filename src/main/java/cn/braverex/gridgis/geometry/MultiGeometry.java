/*
 * Keeps a fixed-length array of parts, sized at construction and filled later by subclasses. It
 * recomputes the envelope over all parts, moves every part, and deep-copies parts into a new
 * instance.
 */
package cn.braverex.gridgis.geometry;

/**
 * Parts shared by the multi geometries.
 */
abstract class MultiGeometry extends Geometry {
	protected IGeometry[] geometries;

	MultiGeometry(int numGeometries, IEnvelope envelope) {
		this.geometries = new IGeometry[numGeometries];
		this.envelope = envelope;
	}

	public IGeometry getGeometry(int index) {
		return geometries[index];
	}

	public int getNumGeometries() {
		return geometries.length;
	}

	@Override
	public void recalcEnvelope() {
		Envelope env = null;
		for (int i = 0; i < geometries.length; i++) {
			IGeometry g = geometries[i];
			g.recalcEnvelope();
			IEnvelope e = g.getEnvelope();
			if (e == null) {
				// A Point reports a null envelope, so it becomes a zero-size envelope at its
				// coordinates.
				IPoint p = (IPoint) g;
				e = new Envelope(p.getX(), p.getX(), p.getY(), p.getY());
			}
			// The first envelope is cloned so later unions leave the part's own envelope
			// unchanged.
			if (env == null)
				env = (Envelope) ((IClone) e).Clone();
			else
				env.union(e);
		}
		// With zero parts env stays null, so the envelope is cleared.
		envelope = env;
	}

	@Override
	public void offset(double dx, double dy) {
		for (int i = 0; i < geometries.length; i++)
			geometries[i].offset(dx, dy);
		if (envelope != null)
			envelope.offset(dx, dy);
	}

	/**
	 * Fills copy, made with the same part count, with copies of the parts.
	 */
	Object cloneInto(MultiGeometry copy) {
		for (int i = 0; i < geometries.length; i++)
			copy.geometries[i] = (IGeometry) ((IClone) geometries[i]).Clone();
		if (envelope != null)
			copy.envelope = (IEnvelope) ((IClone) envelope).Clone();
		return copy;
	}
}
