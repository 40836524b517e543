package cn.braverex.ucmap;

/**
 * The block of tiles a view needs, grid[0][0] at the top left. The origin is the screen position
 * of that tile, set by the layer that draws them.
 */
final class VisibleTiles {
	Tile[][] grid;
	int rowCount, colCount;
	short originX, originY;
}
