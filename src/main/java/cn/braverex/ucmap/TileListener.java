package cn.braverex.ucmap;

/**
 * Receives a tile's bytes; x and y are where the tile goes on the screen.
 */
interface TileListener {
	void tileLoaded(Tile tile, byte[] bits, int len, byte[] header, int headerLen, int x, int y,
			boolean deferredRepaint);
}
