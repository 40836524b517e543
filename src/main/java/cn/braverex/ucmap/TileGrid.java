package cn.braverex.ucmap;

import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IEnvelope;

/**
 * Divides an extent into tiles of one size, counted from the top left. Tiles are made once and
 * kept, so a loaded image stays with its tile.
 */
final class TileGrid {
	private float xmin, ymax, tileMapWidth, tileMapHeight;
	private int rows, cols;
	private Tile[][] tiles;

	TileGrid(float xmin, float ymin, float xmax, float ymax, float unitsPerPixel, int tileWidth,
			int tileHeight) {
		this(xmin, ymin, xmax, ymax, unitsPerPixel * tileWidth, unitsPerPixel * tileHeight);
	}

	TileGrid(float xmin, float ymin, float xmax, float ymax, float tileMapWidth,
			float tileMapHeight) {
		this.xmin = xmin;
		this.ymax = ymax;
		this.tileMapWidth = tileMapWidth;
		this.tileMapHeight = tileMapHeight;
		cols = (int) Math.ceil((xmax - xmin) / tileMapWidth);
		rows = (int) Math.ceil((ymax - ymin) / tileMapHeight);
		tiles = new Tile[rows][cols];
	}

	/**
	 * The tiles of the grid that the envelope touches.
	 */
	VisibleTiles getVisibleTiles(IEnvelope envelope) {
		VisibleTiles result = new VisibleTiles();
		int col0 = Math.max(0, (int) Math.floor((envelope.getXMin() - xmin) / tileMapWidth));
		int col1 = Math.min(cols - 1, (int) Math.floor((envelope.getXMax() - xmin) / tileMapWidth));
		int row0 = Math.max(0, (int) Math.floor((ymax - envelope.getYMax()) / tileMapHeight));
		int row1 = Math.min(rows - 1, (int) Math.floor((ymax - envelope.getYMin()) / tileMapHeight));
		if (col0 > col1 || row0 > row1)
			return result;
		result.rowCount = row1 - row0 + 1;
		result.colCount = col1 - col0 + 1;
		result.grid = new Tile[result.rowCount][result.colCount];
		for (int r = row0; r <= row1; r++)
			for (int c = col0; c <= col1; c++) {
				if (tiles[r][c] == null) {
					double left = xmin + c * (double) tileMapWidth;
					double top = ymax - r * (double) tileMapHeight;
					tiles[r][c] = new Tile(r, c, r * cols + c, new Envelope(left, left
							+ tileMapWidth, top - tileMapHeight, top));
				}
				result.grid[r - row0][c - col0] = tiles[r][c];
			}
		return result;
	}

	/**
	 * The same block as getVisibleTiles: the tiles that cover the envelope as far as the grid
	 * reaches.
	 */
	VisibleTiles getCoveringTiles(IEnvelope envelope) {
		return getVisibleTiles(envelope);
	}

	/**
	 * Drops every tile and its image.
	 */
	void clear() {
		tiles = new Tile[rows][cols];
	}
}
