package cn.braverex.gridgis.indexing;

/**
 * A cell of a ScreenGrid.
 */
public class GridID {
	public int gridx;
	public int gridy;

	public GridID() {
	}

	public GridID(int gridx, int gridy) {
		this.gridx = gridx;
		this.gridy = gridy;
	}
}
