package cn.braverex.gridgis.shapefile;

import java.util.Vector;

/**
 * Node of a fixed layer's quadtree over float bounds [xMin, yMin, xMax, yMax], numbered like
 * QuadTreeNode. startPosWithMask and highBytes are the position and length of the node's records
 * in the layer's geometry file; items holds the features once they are loaded.
 */
class BoundsNode {
	int index;
	float[] bounds;
	BoundsNode southWest, northWest, northEast, southEast;
	int startPosWithMask;
	int highBytes;
	Vector items = new Vector();

	BoundsNode(int index, float[] bounds, byte level) {
		this.index = index;
		this.bounds = bounds;
	}

	public float[] getBounds() {
		return bounds;
	}

	public int getParentIndex() {
		return (index - 1) / 4;
	}

	public BoundsNode getSouthWest() {
		return southWest;
	}

	public BoundsNode getNorthWest() {
		return northWest;
	}

	public BoundsNode getNorthEast() {
		return northEast;
	}

	public BoundsNode getSouthEast() {
		return southEast;
	}
}
