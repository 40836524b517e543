package cn.braverex.gridgis.indexing;

/**
 * A grid cell's features, one array per layer it holds, in the order of layerIds.
 */
public class GridNode implements IGridNode {
	public Object[][] features;
	short[] layerIds;
	boolean edge;

	@Override
	public void clearFeatures() {
		for (int i = 0; features != null && i < features.length; i++)
			features[i] = null;
	}

	@Override
	public byte getInnerIndexByLayerId(short layerId) {
		for (int i = 0; layerIds != null && i < layerIds.length; i++)
			if (layerIds[i] == layerId)
				return (byte) i;
		return -1;
	}

	@Override
	public boolean isEdge() {
		return edge;
	}
}
