/*
 * Before each test, starts a loopback HTTP server that answers every path with one blue 256-pixel
 * PNG and a fixed Last-Modified header, recording each path. The tests check that tile and raster
 * layers are refused without a licence. They also check that TileLoader fetches tiles on worker
 * threads and hands them to a listener, and that DiskCache hides writes until its batch ends.
 * Finally, a point sketched in metres over the open source base map must be stored in degrees.
 */
package cn.braverex.ucmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.braverex.Gis;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.MarkerSymbol;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.shapefile.AddFeatureTool;
import cn.braverex.gridgis.shapefile.IEditListener;
import cn.braverex.gridgis.shapefile.ShapefileLayer;
import cn.braverex.gridgis.util.Image;

/**
 * Raster and tile layers, which the licence gates, with a tile server on loopback; the tile
 * loader and its disk cache; the base layer of an open source map, whose metres the editing
 * tools turn into degrees.
 */
@RunWith(RobolectricTestRunner.class)
public class TileLayerTest {
	private HttpServer server;
	/**
	 * A Vector, since the server's handler thread adds to it while the test thread reads it.
	 */
	private List<String> requests = new Vector<String>();
	private byte[] png;

	@Before
	public void startTileServer() throws Exception {
		Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		tile.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		tile.compress(Bitmap.CompressFormat.PNG, 100, out);
		png = out.toByteArray();
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath());
			// The loader turns this header into the tile's lastModified.
			exchange.getResponseHeaders().add("Last-Modified", "Mon, 01 Jan 2024 10:00:00 GMT");
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopTileServer() {
		server.stop(0);
	}

	/**
	 * The {z}, {x} and {y} placeholders are filled per tile.
	 */
	private String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/{z}/{x}/{y}.png";
	}

	@Test
	public void theLicenceKeepsRasterAndTileLayersOut() throws Exception {
		File dir = Gis.store();
		MapControl mc = Gis.view(200, 200);
		mc.initMap(new Envelope(0, 4, 0, 4));
		// Without a licence init returns false and adds no layer, and cacheTiles returns -1 before
		// any request reaches the server.
		assertFalse(TileLayer.init(url(), 0, 3, 0, 1, 256, 256, 0, 0, 4, 4, 2, 2, "tiles", mc, null));
		assertEquals(0, mc.getMap().getLayerCount());
		assertEquals(-1, TileLayer.cacheTiles(null, url(), 0, 256, 0, 1, 10, 0, 0, 0, 1, 1, dir + "/cache", "key".getBytes()));
		assertEquals(0, requests.size());

		// A raster of one 256-pixel tile over (0, 0)-(4, 4), named by map.ini.
		DataOutputStream raster = new DataOutputStream(new FileOutputStream(new File(dir, "town.ras")));
		for (double v : new double[] { 0, 4 / 256.0, 0, 4, 0, -4 / 256.0 })
			raster.writeDouble(v);
		// 48 + 20 + 16 = 84 equals the bytes written before the PNG: six doubles (48) and nine
		// ints (36). The last int is the PNG's length.
		for (int v : new int[] { 1, 256, 256, 256, 256, 1, 1, 48 + 20 + 16, png.length })
			raster.writeInt(v);
		raster.write(png);
		raster.close();
		try (FileWriter ini = new FileWriter(new File(dir, "map.ini"))) {
			ini.write("[Map]\nlabelColor=0,0,0\nLabelStyleCount=0\nXMin=0\nYMin=0\nXMax=4\nYMax=4\nLayerCount=1\n[RasterLayer]\nname=town.ras\n");
		}
		// Loading fails on the raster layer, and the refusal surfaces as an alert dialog.
		assertFalse(mc.loadMap(dir + "/map.ini", (byte) 0));
		Gis.settle(mc);
		String message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		assertTrue(message, message.startsWith("License Error,your machine code is"));
	}

	@Test
	public void theLoaderFetchesTilesIntoTheDiskCache() throws Exception {
		final BlockingQueue<Tile> loaded = new ArrayBlockingQueue<Tile>(4);
		TileLoader loader = new TileLoader();
		// Five worker threads feed the listener; the queue of four holds the tiles it accepts.
		loader.startWorkers(5, new TileListener() {
			public void tileLoaded(Tile tile, byte[] bits, int len, byte[] header, int headerLen, int x, int y, boolean deferred) {
				tile.image = new Image();
				// A tile counts as loaded when the fetch gave no bytes. It also counts when the
				// bytes parse as an image and the x and y passed through are the 256 and 512 given
				// to requestTile.
				if (bits == null || tile.image.parse(bits, 0, len) && x == 256 && y == 512)
					loaded.add(tile);
			}
		});
		Tile tile = new Tile(2, 1, 9, null);
		// Zoom 3 with the arguments 2, 1 yields /3/1/2.png, so the second argument fills {y} and
		// the third fills {x}.
		tile.url = new TileUrlBuilder(null, url(), 0).buildUrl((byte) 3, 2, 1);
		loader.requestTile(tile, 0, 256, 512);
		assertTrue(loaded.poll(10, TimeUnit.SECONDS) == tile);
		assertEquals("[/3/1/2.png]", requests.toString());
		assertEquals(Color.BLUE, tile.image.getBitmap().getPixel(10, 10));
		// The server's Last-Modified header, parsed to milliseconds since the epoch.
		assertEquals(1704103200000L, tile.lastModified);
		// a tile that cannot be fetched is handed on all the same, without bytes
		Tile unreachable = new Tile(0, 0, 0, null);
		// Port 1 on loopback, where the fetch fails; the listener still gets the tile, with null
		// bytes.
		unreachable.url = "http://127.0.0.1:1/3/0/0.png";
		loader.requestTile(unreachable, 0, 0, 0);
		assertTrue(loaded.poll(10, TimeUnit.SECONDS) == unreachable);

		DiskCache cache = new DiskCache();
		cache.open(java.nio.file.Files.createTempDirectory("tiles").toString());
		// Inside a batch the write is held back, and a read of the same tile key returns null
		// until endBatch.
		cache.beginBatch();
		cache.write((byte) 3, tile, png, png.length);
		assertNull(cache.read(new Tile(2, 1, 9, null), (byte) 3));
		cache.endBatch();
		Tile again = new Tile(2, 1, 9, null);
		// After the batch the bytes come back, and the read fills the new tile's lastModified from
		// the cache.
		assertArrayEquals(png, cache.read(again, (byte) 3));
		assertEquals(tile.lastModified, again.lastModified);
	}

	@Test
	public void anOpenSourceBaseMapHasSketchedPointsStoredInDegrees() throws Exception {
		Gis.store();
		MapControl mc = Gis.view(200, 200);
		// The extent is 2000 by 2000 metres of a spherical Mercator map, so the view centre (100,
		// 100) is (12245000, 3381000).
		mc.initMap(new Envelope(12244000, 12246000, 3380000, 3382000));
		mc.getMap().addLayer(new OpenSourceMapLayer("osm"));
		ShapefileLayer pois = Gis.layer(1, "pois", 1, new MarkerSymbol(8, 0, Color.RED, 0, 0));
		mc.getMap().addLayer(pois);
		final IFeature[] added = new IFeature[1];
		AddFeatureTool tool = new AddFeatureTool(mc, pois);
		tool.setListener(new IEditListener() {
			public void onAddFeature(IFeature feature, ShapefileLayer layer) {
				added[0] = feature;
			}

			public void onUpdateFeature(IFeature feature, ShapefileLayer layer) {
			}
		});
		mc.setCurrentTool(tool);
		Gis.touch(mc.getView(), 100, 100, 100, 100);
		assertNotNull(added[0]);
		Point p = (Point) added[0].getShape();
		// x is 12245000 / 6378137 ≈ 1.9198 radians ≈ 110.0 degrees. y by the inverse Mercator of
		// 3381000 comes to about 29.05, which is checked to within 0.1.
		assertEquals(Math.toDegrees(12245000 / 6378137.0), p.getX(), 1e-4);
		assertEquals(29.0, p.getY(), 0.1);
	}
}
