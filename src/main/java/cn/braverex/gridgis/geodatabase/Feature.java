/*
 * A map feature made of a geometry, two names, an object id and an array of string attribute
 * values, which may stay null until loaded. Renderers read values by field index, setValue grows
 * the array on demand, and clone copies the shape and the values independently.
 */
package cn.braverex.gridgis.geodatabase;

import cn.braverex.gridgis.geometry.IClone;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;

import java.util.Arrays;

public class Feature implements IFeature {
	protected IGeometry geometry;
	private String name;
	private String name2;
	private int oid;
	private String[] values;

	/**
	 * The two trailing arguments are always 0 and are not kept.
	 */
	public Feature(IGeometry geometry, String name, int oid, int unused1, int unused2) {
		this(geometry, name, null, null, oid);
	}

	public Feature(IGeometry geometry, String name, String name2, int oid) {
		this(geometry, name, name2, null, oid);
	}

	/**
	 * The category is not stored, and values stay null until setValue or setValues.
	 */
	public Feature(IGeometry geometry, String name, String name2, String category, int oid) {
		this.geometry = geometry;
		this.name = name;
		this.name2 = name2;
		this.oid = oid;
	}

	@Override
	public IGeometry getShape() {
		return geometry;
	}

	/**
	 * The shape's envelope, so null for a point.
	 */
	@Override
	public IEnvelope getExtent() {
		IGeometry shape = getShape();
		return shape == null ? null : shape.getEnvelope();
	}

	@Override
	public int getOid() {
		return oid;
	}

	public void setOid(int oid) {
		this.oid = oid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getName2() {
		return name2;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setName2(String name2) {
		this.name2 = name2;
	}

	@Override
	public String getValue(int index) {
		// An index past the array's end throws ArrayIndexOutOfBoundsException rather than
		// returning null.
		return values == null ? null : values[index];
	}

	@Override
	public String[] getValues() {
		return values;
	}

	/**
	 * Grows the value array when the feature has fewer values than index needs.
	 */
	@Override
	public void setValue(int index, String value) {
		if (values == null || index >= values.length)
			values = values == null ? new String[index + 1] : Arrays.copyOf(values, index + 1);
		values[index] = value;
	}

	@Override
	public void setValues(String[] values) {
		this.values = values;
	}

	@Override
	public IFeature clone(boolean withShape, boolean withValues) {
		IGeometry shape = getShape();
		// The shape must implement IClone, or the cast throws ClassCastException.
		Feature copy = new Feature(withShape && shape != null ? (IGeometry) ((IClone) shape).Clone() : null,
				name, name2, oid);
		if (withValues && values != null)
			copy.values = values.clone();
		return copy;
	}
}
