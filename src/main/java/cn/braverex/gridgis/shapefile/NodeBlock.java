package cn.braverex.gridgis.shapefile;

import java.util.Vector;

/**
 * Node of RectQuadTree: double bounds [xMin, yMin, xMax, yMax] and EntryRef entries, numbered like
 * QuadTreeNode.
 */
class NodeBlock {
	int id;
	double[] bounds;
	Vector entries = new Vector();
	NodeBlock southWest, northWest, northEast, southEast;
	private byte level;

	NodeBlock(int id, double[] bounds) {
		this.id = id;
		this.bounds = bounds;
	}

	double[] getBounds() {
		return bounds;
	}

	Vector getEntries() {
		return entries;
	}

	byte getLevel() {
		return level;
	}

	NodeBlock getSouthWest() {
		return southWest;
	}

	NodeBlock getNorthWest() {
		return northWest;
	}

	NodeBlock getNorthEast() {
		return northEast;
	}

	NodeBlock getSouthEast() {
		return southEast;
	}

	/**
	 * Splits at the midpoint into four empty children one level deeper, as QuadTreeNode does.
	 */
	void subdivide() {
		double midX = bounds[0] + (bounds[2] - bounds[0]) / 2;
		double midY = bounds[1] + (bounds[3] - bounds[1]) / 2;
		southWest = child(1, new double[] { bounds[0], bounds[1], midX, midY });
		northWest = child(2, new double[] { bounds[0], midY, midX, bounds[3] });
		northEast = child(3, new double[] { midX, midY, bounds[2], bounds[3] });
		southEast = child(4, new double[] { midX, bounds[1], bounds[2], midY });
	}

	private NodeBlock child(int position, double[] childBounds) {
		NodeBlock node = new NodeBlock((id << 2) + position, childBounds);
		node.level = (byte) (level + 1);
		return node;
	}
}
