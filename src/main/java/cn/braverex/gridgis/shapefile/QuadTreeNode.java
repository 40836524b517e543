/*
 * A node of a quadtree laid out in implicit array order: node i has children 4i+1 to 4i+4 and
 * parent (i-1)/4. Bounds are minX, minY, maxX, maxY, with north at larger y, matching how
 * subdivide splits them. The node's indices can be decoded from a little-endian byte buffer.
 * subdivide builds the four children one level down, with no indices.
 */
package cn.braverex.gridgis.shapefile;

import cn.braverex.gridgis.util.Converter;

import java.util.Vector;

class QuadTreeNode {
	private byte level;
	private int[] indices;
	int index;
	float[] bounds;
	Vector items;
	QuadTreeNode southWest, northWest, northEast, southEast;

	QuadTreeNode(int id, float[] bounds, byte[] indices, byte level) {
		this.index = id;
		this.bounds = bounds;
		this.loadIndices(indices);
		this.items = new Vector();
		this.level = level;
	}
	
	/**
	 * Each group of 4 bytes gives one int, and a length not divisible by 4 drops the trailing
	 * bytes; for example, 10 bytes give 2 indices. A null buffer leaves indices null.
	 */
	public void loadIndices(byte[] indicesBuf) {
		indices = null;
		if (indicesBuf != null) {
			indices = new int[indicesBuf.length / 4];
			int off = 0;
			for (int i = 0; i < indices.length; i++) {
				indices[i] = Converter.bytesToIntLittleEndian(indicesBuf, off);
				off += 4;
			}
		}
	}
	
	public void setBounds(float[] bounds) {
		this.bounds = bounds;
	}
	
	public void setIndices(int[] indices) {
		this.indices = indices;
	}
	
	public int[] getIndices() {
		return this.indices;
	}
	
	public float[] getBounds() {
		return this.bounds;
	}
	
	public int getParentIndex() {
		// Example: node 2's children are 9 to 12, and (9-1)/4 = 2. For the root, Java's truncating
		// division gives (0-1)/4 = 0, so the root's parent index is its own.
		return (index - 1) / 4;
	}
	public int getSouthWestIndex() {
		return (index << 2) + 1;
	}
	
	public int getNorthWestIndex() {
		return (index << 2) + 2;
	}
	
	public int getNorthEastIndex() {
		return (index << 2) + 3;
	}
	
	public int getSouthEastIndex() {
		return (index << 2) + 4;
	}
	
	public byte getLevel() {
		return this.level;
	}
	
	public QuadTreeNode getSouthWest() {
		return this.southWest;
	}
	
	public QuadTreeNode getNorthWest() {
		return this.northWest;
	}
	
	public QuadTreeNode getNorthEast() {
		return this.northEast;
	}
	
	public QuadTreeNode getSouthEast() {
		return this.southEast;
	}
	
	/**
	 * Splits at the midpoints. Bounds 0,0,10,20 give south-west 0,0,5,10, north-west 0,10,5,20,
	 * north-east 5,10,10,20 and south-east 5,0,10,10. Any existing children are replaced.
	 */
	void subdivide() {
		byte level = (byte)(this.level + 1);
		int index = getSouthWestIndex();
		float[] bounds = new float[] {
				this.bounds[0],
				this.bounds[1],
				this.bounds[0] + (this.bounds[2] - this.bounds[0]) / 2,
				this.bounds[1] + (this.bounds[3] - this.bounds[1]) / 2,
		};
		this.southWest = new QuadTreeNode(index, bounds, null, level);

		index = getNorthWestIndex();
		bounds = new float[] {
				this.bounds[0],
				this.bounds[1] + (this.bounds[3] - this.bounds[1]) / 2,
				this.bounds[0] + (this.bounds[2] - this.bounds[0]) / 2,
				this.bounds[3]
		};
		this.northWest = new QuadTreeNode(index, bounds, null, level);

		index = getNorthEastIndex();
		bounds = new float[] {
				this.bounds[0] + (this.bounds[2] - this.bounds[0]) / 2,
				this.bounds[1] + (this.bounds[3] - this.bounds[1]) / 2,
				this.bounds[2],
				this.bounds[3]
		};
		this.northEast = new QuadTreeNode(index, bounds, null, level);
		
		index = getSouthEastIndex();
		bounds = new float[] {
				this.bounds[0] + (this.bounds[2] - this.bounds[0]) / 2,
				this.bounds[1],
				this.bounds[2],
				this.bounds[1] + (this.bounds[3] - this.bounds[1]) / 2,
		};
		this.southEast = new QuadTreeNode(index, bounds, null, level);
	}
	
	@Override
	public String toString() {
		return String.format("%d", index);
	}
}
