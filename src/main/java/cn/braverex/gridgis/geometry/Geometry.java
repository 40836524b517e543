package cn.braverex.gridgis.geometry;

/**
 * Base of the concrete geometries. A null envelope is computed on the first getEnvelope.
 */
public abstract class Geometry implements IGeometry, IClone {
	protected IEnvelope envelope;

	@Override
	public IEnvelope getEnvelope() {
		if (envelope == null)
			recalcEnvelope();
		return envelope;
	}
}
