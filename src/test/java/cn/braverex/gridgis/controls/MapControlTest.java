package cn.braverex.gridgis.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.braverex.Gis;
import cn.braverex.gridgis.display.ISymbol;
import cn.braverex.gridgis.display.LineSymbol;
import cn.braverex.gridgis.display.MarkerSymbol;
import cn.braverex.gridgis.display.UniqueValueRenderer;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.mapLayer.IFeatureLayer;
import cn.braverex.gridgis.shapefile.ShapefileLayer;

/**
 * Loading a map and drawing its vector layers; refresh, zoom, pan, keys, the scroll animation
 * and blinking a feature.
 */
@RunWith(RobolectricTestRunner.class)
public class MapControlTest {
	@Test
	public void sampleMapLoadsButTheLicenceKeepsItsLayersEmpty() throws Exception {
		File dir = Gis.sample();
		MapControl mc = Gis.view(200, 200);
		assertTrue(mc.loadMap(dir + "/map.ini", (byte) 0));
		IEnvelope extent = mc.getExtent();
		assertEquals(110.01, (extent.getXMin() + extent.getXMax()) / 2, 1e-5);
		assertEquals(29.01, (extent.getYMin() + extent.getYMax()) / 2, 1e-5);
		assertEquals(3, mc.getMap().getLayerCount());
		assertEquals("HX_GreenCarLines", mc.getMap().getLayer(1).getName());
		mc.refreshSync();
		Gis.settle(mc);
		// The licence refuses: a dialog shows the machine code, which is also written out, and
		// the store has no features to draw.
		String message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		assertTrue(message, message.startsWith("License Error,your machine code is\n"));
		String code = message.substring(message.indexOf('\n') + 1);
		assertTrue(new File(Environment.getExternalStorageDirectory(), code).exists());
		for (int i = 0; i < 3; i++)
			assertNull(((IFeatureLayer) mc.getMap().getLayer(i)).getFeatureClass());
		// Without a licence path the check refuses all the same.
		App.getInstance().setLicensePath(null);
		assertTrue(mc.loadMap(dir + "/map.ini", (byte) 0));
		mc.refreshSync();
		for (int i = 0; i < 3; i++)
			assertNull(((IFeatureLayer) mc.getMap().getLayer(i)).getFeatureClass());
		Bitmap cache = mc.getCache();
		for (int x = 0; x < 200; x += 10)
			for (int y = 0; y < 200; y += 10)
				assertEquals(Color.WHITE, cache.getPixel(x, y));
	}

	@Test
	public void callerLayersDrawAndTheToolsMoveTheMap() throws Exception {
		Gis.store();
		MapControl mc = Gis.view(200, 200);
		mc.initMap(new Envelope(0, 4, 0, 4));
		ShapefileLayer roads = Gis.layer(0, "roads", 3, new LineSymbol(4, Color.RED));
		IFeature road = roads.addFeature(new LineString(new double[] { 0.4, 0.4, 3.6, 3.6 }), new String[] { "Main road" });
		roads.addFeature(new LineString(new double[] { 0.4, 3.6, 3.6, 0.4 }), new String[] { "Cross road" });
		// Points drawn with the symbol of their name.
		UniqueValueRenderer byName = new UniqueValueRenderer(new String[] { "Gate", "Well" },
				new ISymbol[] { new MarkerSymbol(10, 0, Color.GREEN, 0, 0), new MarkerSymbol(10, 0, Color.MAGENTA, 0, 0) });
		ShapefileLayer pois = ShapefileLayer.create((short) 1, "pois", 0f, 1f, true, true, byName, "name",
				new double[] { 0, 0, 4, 4 }, 1, new String[] { "name" }, new int[] { 20 }, new char[] { 'C' });
		byName.setLayer(pois);
		pois.addFeature(new Point(1, 3), new String[] { "Gate" });
		pois.addFeature(new Point(3.4, 1.8), new String[] { "Well" });
		mc.getMap().addLayer(roads);
		mc.getMap().addLayer(pois);
		mc.addLabelStyle(3, 16, Color.BLUE);
		mc.refreshSync();
		Bitmap cache = mc.getCache();
		assertEquals(Color.RED, cache.getPixel(100, 100));
		assertTrue("marker", Gis.count(cache, Color.GREEN) > 10);
		assertTrue("marker by value", Gis.count(cache, Color.MAGENTA) > 10);
		assertTrue("labels", Gis.count(cache, Color.BLUE) > 20);

		// Zoom in by a tap: half a unit off each side, centred on the tap.
		mc.setZoomInTool();
		Gis.touch(mc.getView(), 150, 50, 150, 50);
		Gis.settle(mc);
		assertExtent(mc, 1.5, 1.5, 4.5, 4.5);
		mc.setZoomOutTool();
		Gis.touch(mc.getView(), 100, 100, 100, 100);
		Gis.settle(mc);
		assertExtent(mc, 1, 1, 5, 5);

		// A drag moves the map with the finger; a direction key by a fifth of the view.
		mc.setPanTool();
		Gis.touch(mc.getView(), 100, 100, 120, 110, 140, 120);
		Gis.settle(mc);
		assertExtent(mc, 0.2, 1.4, 4.2, 5.4);
		mc.getView().onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		Gis.settle(mc);
		assertExtent(mc, 1, 1.4, 5, 5.4);

		// The scroll animation slides to a point and ends with the map centred there.
		mc.slideAnimation(2, 2);
		assertTrue(mc.inAnimation());
		for (int i = 0; i < 100 && mc.inAnimation(); i++)
			Thread.sleep(20);
		assertFalse(mc.inAnimation());
		Gis.settle(mc);
		assertExtent(mc, 0, 0, 4, 4);

		// A blinking feature is drawn over the map in the two flash colours in turn.
		mc.setFlashColor(Color.MAGENTA, Color.CYAN);
		mc.flashFeature(roads, road);
		Thread.sleep(700);
		int x = 100 + 12, y = 100 - 12;
		assertEquals(Color.MAGENTA, mc.getCache().getPixel(x, y));
		Thread.sleep(500);
		assertEquals(Color.CYAN, mc.getCache().getPixel(x, y));
		mc.flashFeature(null, null);
	}

	private static void assertExtent(MapControl mc, double xmin, double ymin, double xmax, double ymax) {
		IEnvelope e = mc.getExtent();
		assertEquals(xmin, e.getXMin(), 1e-6);
		assertEquals(ymin, e.getYMin(), 1e-6);
		assertEquals(xmax, e.getXMax(), 1e-6);
		assertEquals(ymax, e.getYMax(), 1e-6);
	}
}
