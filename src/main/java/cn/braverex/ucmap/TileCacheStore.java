package cn.braverex.ucmap;

/**
 * Tile bytes kept on disk by level and tile number. Writes between beginBatch and endBatch are
 * stored at endBatch.
 */
interface TileCacheStore {
	void open(String dir);

	void beginBatch();

	void endBatch();

	/**
	 * Null when the tile is not stored. Sets the tile's lastModified.
	 */
	byte[] read(Tile tile, byte zoomIndex);

	void write(byte zoomIndex, Tile tile, byte[] bits, int len);
}
