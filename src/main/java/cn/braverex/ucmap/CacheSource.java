package cn.braverex.ucmap;

import java.io.RandomAccessFile;

/**
 * A raster tile file. Layout, big-endian: the six geotransform values of the image as doubles
 * (left, pixel width, 0, top, 0, pixel height negative); levels, tile width, tile height, image
 * width and image height as ints; then per level, the widest first, its rows and columns as ints
 * followed by an offset and a length int for each tile, row by row from the top; then the tile
 * images. A length of 0 marks a missing tile.
 */
final class CacheSource {
	private RandomAccessFile file;
	private double[] imageInfo = new double[6];
	private int[] tileInfo = new int[5];
	private long[] tables;
	private int[] rows, cols;

	CacheSource() {
	}

	boolean open(String path) {
		try {
			if (file != null)
				file.close();
			file = new RandomAccessFile(path, "r");
			for (int i = 0; i < 6; i++)
				imageInfo[i] = file.readDouble();
			for (int i = 0; i < 5; i++)
				tileInfo[i] = file.readInt();
			int levels = tileInfo[0];
			tables = new long[levels];
			rows = new int[levels];
			cols = new int[levels];
			for (int i = 0; i < levels; i++) {
				rows[i] = file.readInt();
				cols[i] = file.readInt();
				tables[i] = file.getFilePointer();
				file.seek(tables[i] + 8L * rows[i] * cols[i]);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) {
				try {
					file.close();
				} catch (Exception ignored) {
				}
			}
			return false;
		}
	}

	double[] getImageInfo() {
		return imageInfo;
	}

	/**
	 * Levels, tile width, tile height, image width and image height.
	 */
	int[] getTileInfo() {
		return tileInfo;
	}

	/**
	 * The encoded image of the tile, or null when the file has none.
	 */
	synchronized byte[] readTile(Tile tile, int zoomIndex) {
		if (zoomIndex >= rows.length || tile.row >= rows[zoomIndex] || tile.col >= cols[zoomIndex])
			return null;
		try {
			file.seek(tables[zoomIndex] + 8L * (tile.row * cols[zoomIndex] + tile.col));
			int offset = file.readInt();
			int length = file.readInt();
			if (length == 0)
				return null;
			byte[] data = new byte[length];
			file.seek(offset);
			file.readFully(data);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
