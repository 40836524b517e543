/*
 * Plain record of a search hit: the layer it came from, its object id, its attribute values and
 * its bounding box as floats.
 */
package cn.braverex.gridgis.geodatabase;

/**
 * One row found by MapControl.searchFeature.
 */
public class FeatureInfo {
	public byte layerId;
	public int oid;
	public String[] attributes;
	public float xmin, ymin, xmax, ymax;

	public FeatureInfo(byte layerId, int oid, String[] attributes, float xmin, float ymin, float xmax, float ymax) {
		this.layerId = layerId;
		this.oid = oid;
		this.attributes = attributes;
		this.xmin = xmin;
		this.ymin = ymin;
		this.xmax = xmax;
		this.ymax = ymax;
	}
}
