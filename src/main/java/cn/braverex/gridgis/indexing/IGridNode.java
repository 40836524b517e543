package cn.braverex.gridgis.indexing;

public interface IGridNode {
	void clearFeatures();

	/**
	 * Position of the layer's features in this node, -1 when it holds none of that layer.
	 */
	byte getInnerIndexByLayerId(short layerId);

	/**
	 * An edge node may hold features outside the view.
	 */
	boolean isEdge();
}
