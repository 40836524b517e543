package cn.braverex.ucmap;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.braverex.gridgis.controls.App;

/**
 * Downloads the tiles of a row and column range into a disk cache ahead of use. The range is
 * given at level zoom and is scaled to each level from startLevel to endLevel.
 */
final class CacheTask {
	private TileLayer layer;
	private String url;
	private int type;
	private int startLevel, endLevel, cacheCount, zoom;
	private float minRow, minCol, maxRow, maxCol;
	private String cacheDir;

	CacheTask(TileLayer layer, ITileCacheListener listener, String url, int type, int tileHeight,
			int startLevel, int endLevel, int cacheCount, int zoom, float minRow, float minCol,
			float maxRow, float maxCol, String cacheDir) {
		this.layer = layer;
		this.url = url;
		this.type = type;
		this.startLevel = startLevel;
		this.endLevel = endLevel;
		this.cacheCount = cacheCount;
		this.zoom = zoom;
		this.minRow = minRow;
		this.minCol = minCol;
		this.maxRow = maxRow;
		this.maxCol = maxCol;
		this.cacheDir = cacheDir;
	}

	/**
	 * Returns the number of tiles stored, at most cacheCount, or -1 without a valid licence.
	 */
	int execute(byte[] pwd) {
		App app = App.getInstance();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		if (!MapLoader.licensed(pwd, tm, app.getPackageName()))
			return -1;
		TileUrlBuilder builder = new TileUrlBuilder(layer, url, type);
		DiskCache cache = new DiskCache();
		cache.open(cacheDir);
		int count = 0;
		for (int level = startLevel; level <= endLevel; level++) {
			double rate = Math.pow(2, level - zoom);
			for (int row = (int) (minRow * rate); row <= (int) (maxRow * rate); row++)
				for (int col = (int) (minCol * rate); col <= (int) (maxCol * rate); col++) {
					if (count >= cacheCount)
						return count;
					Tile tile = new Tile(row, col, 0, null);
					tile.url = builder.buildUrl((byte) level, row, col);
					try {
						byte[] bits = TileWorker.fetch(tile);
						cache.write((byte) level, tile, bits, bits.length);
						count++;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		}
		return count;
	}
}
