/*
 * Draws a raster layer from tiles read through a CacheSource, choosing the pyramid level whose
 * scale best matches the current display zoom. init opens the source at path, works out the extent
 * and base resolution, runs the licence check, gets per-level scales from MapLoader, then builds
 * one TileGrid per level. draw relies on levelScales, levelGrids and mapControl, so it may only
 * run after init has returned true. Decoded images sit in a static queue shared by every
 * RasterLayer instance, with a shared count and trim limits, and close releases them all.
 */
package cn.braverex.ucmap;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.braverex.gridgis.controls.App;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.DisplayTransformation;
import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.geodatabase.DataProvider;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.mapLayer.Layer;
import cn.braverex.gridgis.util.FileReader;
import cn.braverex.gridgis.util.FileWriter;
import cn.braverex.gridgis.util.Image;
import cn.braverex.gridgis.util.Queue;

import java.io.File;

public class RasterLayer extends Layer {
	private CacheSource tileSource;
	/**
	 * Per-level scales from MapLoader.initLayer; draw divides each by the display zoom to choose a
	 * level.
	 */
	private float[] levelScales;
	/**
	 * One grid per level, indexed like levelScales and all spanning the same extent.
	 */
	private TileGrid[] levelGrids;
	private IEnvelope extent;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private MapControl mapControl;
	private int tileHeight;
	private int tileWidth;
	/**
	 * Ratio of the chosen level's scale to the current zoom, set by draw; 1 means tiles are drawn
	 * at their native size.
	 */
	private float scale;
	/**
	 * Static, so tiles decoded by any RasterLayer land in one queue that is evicted oldest first.
	 */
	private static Queue tileQueue = new Queue(400);
	/**
	 * cachedTileCount counts queued tiles that hold an image; once it exceeds trimThreshold, draw
	 * evicts down to trimTarget.
	 */
	private static int cachedTileCount, trimThreshold, trimTarget;
	private String path;

	public RasterLayer(String path, String name, float minimumScale,
			float maximumScale, boolean isCached, boolean visible) {
		super(name, minimumScale, maximumScale, isCached, visible);
		this.path = path;
		// Each new layer resets the shared limits to 15/24, so call setCacheSize after
		// constructing the layer. The count stays with the tiles already in the shared queue.
		trimTarget = 15;
		trimThreshold = 24;
	}

	/**
	 * Drains the shared queue, clearing each tile's image so that a later draw reads it from the
	 * source again; only close resets cachedTileCount.
	 */
	private static void releaseTiles() {
		Tile tile;
		while ((tile = (Tile) tileQueue.remove()) != null) {
			if (tile.image != null) {
				tile.image.clear();
				tile.image = null;
			}
		}
	}

	/**
	 * Each level's grid covers the same full extent and differs only in zooms[i], so extent must
	 * be set before this runs, as init does, and zooms needs at least zoomNum entries.
	 */
	private boolean initTiles(CacheSource tileSource,
			int tileWidth, int tileHeight, float[] zooms, int zoomNum,
			MapControl mapControl) {
		this.mapControl = mapControl;
		this.tileHeight = tileHeight;
		this.tileWidth = tileWidth;
		this.levelGrids = new TileGrid[zoomNum];
		IEnvelope fullExtent = extent;
		for (int i = 0; i < zoomNum; i++) {
			levelGrids[i] = new TileGrid((float) fullExtent.getXMin(),
					(float) fullExtent.getYMin(), (float) fullExtent.getXMax(),
					(float) fullExtent.getYMax(), zooms[i], tileWidth, tileHeight);
		}
		this.tileSource = tileSource;
		return true;
	}

	/**
	 * Static, so it empties the image cache of all RasterLayer instances at once.
	 */
	public static void close() {
		releaseTiles();
		tileQueue.clear();
		cachedTileCount = 0;
	}

	public static void setCacheSize(int target, int threshold) {
		trimTarget = target;
		trimThreshold = threshold;
	}

	@Override
	public void draw(IDisplay display) {
		float zoom = display.getDisplayTransformation().getZoom();
		// Nothing is drawn outside minimumScale..maximumScale or while the layer is hidden.
		if (minimumScale > zoom || zoom > maximumScale || !getVisible()) {
			return;
		}
		DisplayTransformation transformation = (DisplayTransformation) display
				.getDisplayTransformation();
		transformation.fixZoomLevel = false;
		int zoomIndex = 0;
		int level = levelScales.length;
		scale = 0;
		// Takes the first level whose ratio lies strictly between 0.5 and 1.5, or level 0 when
		// even its ratio is under 0.5. Example: levelScales {2, 1, 0.5} at zoom 1 gives ratios 2
		// and then 1, so index 1 is chosen with scale 1.
		for (zoomIndex = 0; zoomIndex < level; zoomIndex++) {
			scale = levelScales[zoomIndex] / transformation.getZoom();
			if (zoomIndex == 0 && scale < 0.5f || 0.5f < scale && scale < 1.5f) {
				break;
			}
		}
		// This is the on-screen row pitch. For example, 256 * 1.25 gives 320 px.
		int scaledTileHeight = (int) (tileHeight * scale);
		int scaledTileWidth = (int) (tileWidth * scale);
		// No level matched, so the loop ended at length; the last level is used with the scale
		// left from its own ratio.
		if (zoomIndex == level) {
			zoomIndex--;
		}
		transformation.setZoomIndexWithoutZoom((byte) zoomIndex);
		// Eviction happens in bursts: only above the threshold, oldest first, down to the target.
		// Entries whose image is already null are dropped without changing the count.
		if (cachedTileCount > trimThreshold) {
			Tile tile;
			while (cachedTileCount > trimTarget) {
				tile = (Tile) tileQueue.remove();
				if (tile == null) {
					break;
				} else if (tile.image != null) {
					tile.image.clear();
					tile.image = null;
					cachedTileCount--;
				}
			}
		}
		VisibleTiles tiles = levelGrids[zoomIndex].getVisibleTiles(transformation
				.getVisibleBounds());
		if (tiles.grid == null || tiles.rowCount == 0 || tiles.colCount == 0) {
			return;
		}
		// Screen position of the top-left corner of the first visible tile; every other tile is
		// placed by stepping from it.
		Point mapPnt0 = new Point(tiles.grid[0][0].mbr.getXMin(), tiles.grid[0][0].mbr.getYMax()), pnt0 = new Point();
		transformation.fromMapPoint(mapPnt0, pnt0);
		tiles.originX = (short) pnt0.getX();
		tiles.originY = (short) pnt0.getY();
		// Raised for the whole tile pass and lowered after the last row.
		mapControl.noCustomDraw = true;
		for (int i = 0; i < tiles.rowCount; i++) {
			int y = (int) (pnt0.getY() + i * scaledTileHeight), x = (int) pnt0.getX();
			for (int j = 0; j < tiles.colCount; j++) {
				Tile tile = tiles.grid[i][j];
				if (tile == null) {
					// Empty cells still advance x by the nominal scaled width so that the columns
					// stay aligned.
					x += scaledTileWidth;
					continue;
				}
				if (tile.image == null) {
					// Tiles without an image are read and decoded on demand, then counted and
					// queued so they can be evicted later.
					byte[] data = tileSource.readTile(tile, zoomIndex);
					if (data == null) {
						x += scaledTileWidth;
						continue;
					}
					tile.image = new Image();
					tile.image.parse(data, 0, data.length);
					cachedTileCount++;
					tileQueue.insert(tile);
				}
				int scaleWidth = (int) (tile.image.getWidth() * scale);
				int scaleHeight = (int) (tile.image.getHeight() * scale);
				// Scaled drawing is used only when the level does not match the zoom exactly.
				if (scale != 1) {
					tile.image.draw(display.getCanvas(), x, y, scaleWidth,
							scaleHeight, paint);
				} else {
					tile.image.draw(display.getCanvas(), x, y, paint);
				}
				x += scaleWidth;
			}
		}
		mapControl.noCustomDraw = false;
	}

	public IEnvelope getFullExtent() {
		return extent;
	}

	/**
	 * Returns false if the source cannot be opened, the licence checks fail, MapLoader gives no
	 * scales, or any exception is thrown, which the catch below swallows.
	 */
	public boolean init(MapControl mapControl, double dpi) {
		CacheSource tileSource = new CacheSource();
		boolean b = tileSource.open(path);
		if (!b)
			return false;
		double[] imageinfo = tileSource.getImageInfo();
		int[] tileInfo = tileSource.getTileInfo();
		int tileWidth = tileInfo[1], tileHeight = tileInfo[2], zoomNum = tileInfo[0];
		float left = (float) imageinfo[0], top = (float) imageinfo[3], right = 0, bottom = 0;
		// right is left plus imageinfo[1] per unit times tileInfo[3] units; bottom is derived from
		// top in the same way with imageinfo[5] and tileInfo[4].
		right = (float) (imageinfo[0] + imageinfo[1] * tileInfo[3]);
		bottom = (float) (imageinfo[3] + imageinfo[5] * tileInfo[4]);
		float num1 = tileInfo[3], num2 = tileInfo[1];
		try {
			// Example: with tileInfo[3] = 4096, tile width 256 and 5 levels, d starts at 16 and is
			// halved four times to 1.
			float d = num1 / num2;
			// resolution of the most detailed level: halved once per level below the top one
			for (int i = 0; i < tileInfo[0] - 1; i++) {
				d = d / 2;
			}

			// licence check before the layer is initialised
			TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			FileReader.readAll(App.getInstance().getLicensePath());
			String imei = DataProvider.cxzvasf(tm, App.getInstance().getPackageName());
			// A result of "-1" aborts init after posting a message with arg1 = 1 to the app's
			// handler.
			if (imei.equalsIgnoreCase("-1")) {
				Message msg = new Message();
				msg.what = 258;
				Bundle b_0 = new Bundle();
				b_0.putString("string", "请在AndroidManifest.xml文件中增加一行声明<uses-permission android:name=\"android.permission.CHANGE_WIFI_STATE\" />");
				msg.setData(b_0);
				msg.arg1 = 1;
				App.getInstance().getMessageHandler().sendMessage(msg);
				return false;
			}
			String lpath = App.getInstance().getLicensePath();
			// Licence bytes come first from <identifier>.sn beside the licence path. Failing that,
			// the first .sn file in that directory whose path contains the prefix is used, and if
			// none matches, the licence path itself is read.
			byte[] bb1 = FileReader.readAll(lpath.substring(0, lpath.lastIndexOf('/')) + "/" + imei + ".sn");
			if (bb1 == null) {
				String prefix = DataProvider.oyjhnd(tm, App.getInstance().getPackageName());
				File f = new File(lpath.substring(0, lpath.lastIndexOf('/')));
				File[] arrfs = f.listFiles();
				for (int i = 0; i < arrfs.length; i++) {
					if (arrfs[i].isDirectory())
						continue;
					if (arrfs[i].getAbsolutePath().indexOf(prefix) != -1
					 && arrfs[i].getAbsolutePath().endsWith(".sn")) {
						lpath = arrfs[i].getAbsolutePath();
						break;
					}
				}
				bb1 = FileReader.readAll(lpath);
			}
			int days = DataProvider.rewhnsgg(bb1, tm, App.getInstance().getPackageName(), 8);
			if (days == -1) {
				Message msg = new Message();
				msg.what = 258;
				Bundle b_0 = new Bundle();
				b_0.putString("string", "请在AndroidManifest.xml文件中增加一行声明<uses-permission android:name=\"android.permission.CHANGE_WIFI_STATE\" />");
				msg.setData(b_0);
				msg.arg1 = 1;
				App.getInstance().getMessageHandler().sendMessage(msg);
				return false;
			}
			levelScales = MapLoader.initLayer(null, left, bottom, right, top, null,
					zoomNum, tileWidth, tileHeight, d, (byte) 0,
					bb1, null, tm, App.getInstance().getPackageName());

			// With no scales, the identifier is posted to the handler and written, with an
			// optional suffix, to a file named after it under external storage before failing.
			if (levelScales == null) {
				String imei1 = DataProvider.cxzvasf(tm, App.getInstance().getPackageName());
				Message msg = new Message();
				msg.what = 257;
				Bundle b_2 = new Bundle();
				b_2.putString("key", imei1);
				msg.setData(b_2);
				msg.arg1 = 1;
				App.getInstance().getMessageHandler().sendMessage(msg);
				FileWriter fw = new FileWriter();
				String r = Environment.getExternalStorageDirectory().getPath();
				fw.open(r + "/" + imei1, true);
				fw.write(imei1);
				String cd = DataProvider.aggewar();
				if (cd != null) {
					fw.write("_");
					fw.write(cd);
				}
				fw.close();
				return false;
			}
			zoomNum = (byte) levelScales.length;
			for (int i = 0; i < zoomNum; i++) {
				if (levelScales[i] < dpi) {
					break;
				}
			}
			paint.setColor(mapControl.getBackColor());
			extent = new Envelope(left, right, bottom, top);
			// tileInfo[0] is passed as the level count, so levelScales needs at least that many
			// entries.
			return initTiles(tileSource, tileWidth, tileHeight, levelScales,
					tileInfo[0], mapControl);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Applies to every tile, because draw uses this one paint for each image.
	 */
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

}
