/*
 * Displays web map tiles: undecoded tiles are read from a disk cache, and tiles missing there are
 * fetched by TileLoader workers that report back through tileLoaded. The static init builds the
 * layer, its per-level grids, the loader and the cache directory, adds the layer to the map and
 * centres the view; cacheTiles instead hands a temporary layer to a CacheTask. draw sets
 * pendingTiles to the number of grid cells, and each cell later passes through tileDone. When the
 * count reaches zero, tileDone ends the disk batch, clears noCustomDraw and repaints. Decoded
 * images are evicted oldest first once cachedCount exceeds trimThreshold.
 */
package cn.braverex.ucmap;

import android.content.Context;
import android.graphics.Paint;
import android.telephony.TelephonyManager;

import cn.braverex.gridgis.controls.App;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.mapLayer.ILayer;
import cn.braverex.gridgis.mapLayer.Layer;
import cn.braverex.gridgis.util.FileReader;
import cn.braverex.gridgis.util.FileWriter;
import cn.braverex.gridgis.util.Image;
import cn.braverex.gridgis.util.Queue;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TileLayer extends Layer implements TileListener {
	private MapControl mapControl;
	private IDisplay display;
	private TileLoader loader;
	/**
	 * One grid per zoom level, indexed by the display transformation's zoom index.
	 */
	private TileGrid[] levels;
	private int tileWidth, tileHeight, cachedCount, trimTarget, trimThreshold,
			pendingTiles;
	private Queue tileQueue;
	/**
	 * Guards disk cache reads in draw and writes in tileLoaded.
	 */
	private Lock lock = new ReentrantLock();
	/**
	 * Screen point of the top-left tile corner, reused across draws.
	 */
	private IPoint origin = new Point();
	String sourceUrl;
	private TileUrlBuilder urlBuilder;
	private String cacheDir;
	private TileCacheStore diskCache;

	/**
	 * The scale and caching arguments are not forwarded: Layer always gets 0, 1000, true, true. A
	 * URL builder exists only for a non-null URL.
	 */
	private TileLayer(String szURL, int nType, String layerName,
			float minimumScale, float maximumScale, boolean isCached,
			boolean visible) {
		super(layerName, 0, 1000, true, true);
		sourceUrl = szURL;
		if (szURL != null)
			urlBuilder = new TileUrlBuilder(this, szURL, nType);
		cacheDir = null;
		diskCache = null;
	}

	static {
		System.loadLibrary("UCMAP");
	}

	static void ensureDirectory(String dir) {
		File directory = new File(dir);
		if (!directory.exists())
			directory.mkdirs();
	}

	/**
	 * Builds a temporary layer named after cacheDir and returns whatever CacheTask.execute gives
	 * for pwd.
	 */
	public static int cacheTiles(ITileCacheListener handler,
			String szURL, int nType, int tileHeight, int tileStartLevel,
			int tileEndLevel, int cacheCount, int zoom, float minRow,
			float minCol, float maxRow, float maxCol, String cacheDir,
			byte[] pwd) {

		return new CacheTask(new TileLayer(szURL, nType, cacheDir, 0, 1000, true,
				true), handler, szURL, nType, tileHeight, tileStartLevel,
				tileEndLevel, cacheCount, zoom, minRow, minCol, maxRow, maxCol,
				cacheDir).execute(pwd);
	}

	/**
	 * Adds nothing and returns false when MapLoader.initLayer yields no levels from the licence
	 * bytes, which are path if given and otherwise the licence file.
	 */
	public static boolean init(String szURL, int nType, int zoomNum,
			int unit, int scale, int tileWidth, int tileHeight, float minX,
			float minY, float maxX, float maxY, float centerX, float centerY, String layerName,
			MapControl mapControl, byte[] path) {
		TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		byte[] bb = path == null ? FileReader.readAll(App.getInstance().getLicensePath()) : path;
		float[] levels = MapLoader.initLayer(null, minX, minY, maxX, maxY, null,
				zoomNum, tileWidth, tileHeight,
				scale, (byte) unit,
				bb, szURL, tm, App.getInstance().getPackageName());
		if (levels != null) {
			mapControl.initMap(new Envelope(minX, maxX, minY, maxY));

			mapControl.getDisplay().getDisplayTransformation()
					.setZooms(levels, (byte) 0);
			ILayer[] layers = { new TileLayer(szURL, nType, layerName, 0, 1000, true,
					true) };
			TileLayer layer = (TileLayer) layers[0];
			layer.mapControl = mapControl;
			layer.tileWidth = tileWidth;
			layer.tileHeight = tileHeight;
			layer.levels = new TileGrid[zoomNum];
			Envelope env = (Envelope) mapControl.getMap().getFullExtent();
			for (int i = 0; i < zoomNum; i++) {
				// Each level's grid gets the tile size times that level's value, e.g. 2.0 × 256 =
				// 512.
				layer.levels[i] = new TileGrid((float) env.getXMin(),
						(float) env.getYMin(), (float) env.getXMax(),
						(float) env.getYMax(), levels[i] * tileWidth, levels[i]
								* tileHeight);
			}
			layer.trimTarget = 10;
			layer.trimThreshold = 20;
			// The queue starts with room for twice the threshold (40).
			layer.tileQueue = new Queue(layer.trimThreshold << 1);
			layer.cachedCount = 0;
			layer.loader = new TileLoader();
			layer.loader.startWorkers(5, layer);
			if (layer.cacheDir != null)
				layer.cacheDir = null;
			// Cache root is /sdcard/cache, with a subdirectory per layer name; both are created if
			// missing.
			layer.cacheDir = new StringBuilder(String.valueOf("/sdcard/")).append("cache").toString();
			ensureDirectory(layer.cacheDir);
			String layerDir = String.format("%s/%s", layer.cacheDir, layer.name);
			layer.cacheDir = null;
			layer.cacheDir = layerDir;
			ensureDirectory(layer.cacheDir);
			// Because diskCache is now non-null, draw and tileLoaded use it rather than the .dat
			// file layout.
			layer.diskCache = new DiskCache();
			layer.diskCache.open(layer.cacheDir);
			mapControl.getMap().addLayers(layers);
			IEnvelope env1 = mapControl.getExtent();
			env1.centerAt(new Point(centerX, centerY));
			mapControl.refresh(env1);
			return true;
		}
		return false;
	}

	/**
	 * Nulls the fields that draw and tileLoaded depend on, so the layer must no longer be drawn or
	 * receive results afterwards.
	 */
	public void clear() {
		mapControl = null;
		tileQueue.clear();
		tileQueue = null;
		loader = null;
		display = null;
		origin = null;
		cacheDir = null;
		((DiskCache) diskCache).close();
		diskCache = null;
		for (int i = 0; i < levels.length; i++) {
			levels[i].clear();
		}
		levels = null;
		urlBuilder = null;
		sourceUrl = null;
	}

	@Override
	public void draw(IDisplay display) {
		// If any worker was mid-request, it is cancelled and drawing pauses 500 ms.
		if (loader.cancelAll() != 0)
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		this.display = display;
		IDisplayTransformation dt = display.getDisplayTransformation();
		byte zoomIndex = dt.getZoomIndex();
		VisibleTiles tiles =

		levels[zoomIndex]

		.getCoveringTiles(dt.getVisibleBounds());
		if (tiles.grid == null || tiles.rowCount == 0 || tiles.colCount == 0) {
			return;
		}
		dt.fromMapPoint(new Point(tiles.grid[0][0].mbr.getXMin(),
				tiles.grid[0][0].mbr.getYMax()), origin);
		tiles.originX = (short) origin.getX();
		tiles.originY = (short) origin.getY();
		// Set under the same monitor as tileDone, because callbacks from earlier requests may
		// still arrive.
		synchronized (this) {
			pendingTiles = tiles.rowCount * tiles.colCount;
		}

		// fill the screen area not covered by tiles with the background colour
		Paint p = new Paint();
		p.setColor(mapControl.getBackColor());
		int frameWidth = (int) dt.getDeviceFrame().getXMax(),

		frameHeight = ((int) dt.getDeviceFrame().getYMax());
		if (tiles.originX > 0)
			display.getCanvas().drawRect(0, 0, tiles.originX, frameHeight, p);
		if (tiles.originY > 0)
			display.getCanvas().drawRect(0, 0, frameWidth, tiles.originY, p);
		// The right and bottom strips start at origin plus the full tile span; e.g. origin -30
		// with 3 columns of 256 ends at 738, so an 800-wide frame gets a strip from 738 to 800.
		if ((tiles.originX + this.tileWidth * tiles.colCount) < frameWidth)
			display.getCanvas().drawRect(tiles.originX + this.tileWidth * tiles.colCount,
					0, frameWidth, frameHeight, p);
		if ((tiles.originY + this.tileHeight * tiles.rowCount) < frameHeight)
			display.getCanvas().drawRect(0,
					tiles.originY + this.tileHeight * tiles.rowCount, frameWidth, frameHeight, p);

		synchronized (this) {
			if (cachedCount > trimThreshold) {
				Tile tile;
				while (cachedCount > trimTarget) {
					tile = (Tile) tileQueue.remove();
					if (tile == null) {
						break;
					} else if (tile.image != null) {
						tile.image = null;
						// lastModified -1 marks the tile as no longer holding a decoded image.
						tile.lastModified = -1;
						cachedCount--;
					}
				}
			}
		}
		mapControl.noCustomDraw = true;
		// beginBatch here pairs with endBatch in tileDone after the last cell finishes.
		if (diskCache != null)
			diskCache.beginBatch();
		for (int i = 0; i < tiles.rowCount; i++) {
			for (int j = 0; j < tiles.colCount; j++) {
				Tile tile = tiles.grid[i][j];
				if (tile == null) {
					tileDone();
					continue;
				}
				byte[] bits = null;
				if (tile.image == null) {
					lock.lock();
					if (diskCache != null)
						bits =

						diskCache
								.read(tile, zoomIndex);
					else {
						// Fallback layout is <cacheDir>/<level>/<tile num>.dat.
						bits = FileReader.readAll(String.format("%s/%d/%d.dat",cacheDir,

								(int) zoomIndex, tile.num));
						if (bits != null) {
							// first byte: length of the lastModified text that follows
							int offset = bits[0];
							String tmpStr =

							new String(bits, 1, offset);
							tile.lastModified = Long.parseLong(tmpStr);
							byte[] tmpData = new byte[bits.length - 1
									- offset];
							System.arraycopy(bits, 1 + offset,
									tmpData, 0, tmpData.length);
							bits = tmpData;
						}
					}
					lock.unlock();
					if (bits == null) {
						// Cache miss: the tile gets its URL and level and is queued; the worker's
						// callback, not this loop, draws it and decrements pendingTiles.
						tile.url = urlBuilder.buildUrl(zoomIndex, tile.row,
								tile.col);
						tile.zoomIndex = zoomIndex;
						loader.requestTile(tile, 0, (int) origin
								.getX() + this.tileWidth * j, (int) origin
								.getY() + this.tileHeight * i);
						continue;
					}
				}
				// Cached or already decoded tiles go through the same callback synchronously with
				// deferredRepaint false, so nothing is written back or repainted per tile.
				tileLoaded(tile, bits, bits == null ? 0 : bits.length, null, 0,

				(int) origin.getX()
						+

						this.tileWidth * j, (int) origin.getY()
						+

						this.tileHeight * i, false);
			}
		}
	}

	/**
	 * Synchronized with tileDone and the trimming in draw. x and y are the screen position
	 * computed when the tile was requested.
	 */
	@Override
	public synchronized void tileLoaded(Tile tile, byte[] bits, int len,
			byte[] headerBuffer, int headerLen, int x, int y,
			boolean deferredRepaint) {
		if (bits != null) {
			// The old image leaves the count before the new one is added, keeping cachedCount at
			// one per decoded tile.
			if (tile.image != null) {
				tile.image = null;
				cachedCount--;
			}
			tile.image = new Image();
			if (!tile.image.parse(bits, 0, len) && tile.image != null) {
				tile.image = null;
			} else {
				cachedCount++;
				tileQueue.insert(tile);
				// tiles delivered by the loader are stored in the cache
				if (deferredRepaint) {
					lock.lock();
					byte zoomIndex = tile.zoomIndex;
					if (diskCache != null)
						diskCache.write(zoomIndex, tile, bits, len);
					else {
						// The record layout mirrors the reader in draw: length, lastModified text,
						// then the image bytes.
						ensureDirectory(String.format("%s/%d",
								cacheDir,

								(int) zoomIndex));
						String cacheName = String.format("%s/%d/%d.dat",
								cacheDir,

								(int) zoomIndex, tile.num);
						FileWriter fw = new FileWriter();
						fw.open(cacheName, true);

						String tmpStr = String.format("%d",

						tile.lastModified);
						fw.write(tmpStr.length());
						fw.write(tmpStr);

						fw.write(bits);
						fw.close();
					}
					lock.unlock();
				}
			}
		}
		if (tile.image != null) {
			tile.image.draw(display.getCanvas(), x, y, null);
			// Results marked deferredRepaint arrive after draw has returned, so the control is
			// asked to repaint.
			if (deferredRepaint)
				mapControl.repaint();
		}
		tileDone();
	}

	/**
	 * Counts down every grid cell of the current draw, whether it was skipped, drawn directly or
	 * delivered by a worker.
	 */
	private synchronized void tileDone() {
		pendingTiles--;
		if (pendingTiles <= 0) {
			mapControl.noCustomDraw = false;
			mapControl.repaint();
			if (diskCache != null)
				diskCache.endBatch();
		}
	}
}
