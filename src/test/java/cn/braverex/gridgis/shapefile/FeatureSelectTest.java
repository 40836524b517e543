/*
 * Robolectric tests of feature access on layers built in a fresh store over a 200-pixel view of
 * the 0–4 extent. One map unit is 50 pixels, and screen y grows downward. The first test iterates
 * features by box and by where clause, hit-tests by pixel and by box, drives Selector and
 * SelectTargetTool with taps, and runs the attribute search. The second picks a polygon by a tap
 * inside it. The third shows that the licence check leaves the sample layers empty.
 */
package cn.braverex.gridgis.shapefile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braverex.Gis;
import cn.braverex.gridgis.controls.App;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.FillSymbol;
import cn.braverex.gridgis.display.LineSymbol;
import cn.braverex.gridgis.display.MarkerSymbol;
import cn.braverex.gridgis.geodatabase.FeatureInfo;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.LinearRing;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;

/**
 * Iterating the features of a box, hit tests and the selection tools, attributes and the
 * attribute search.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureSelectTest {
	@Test
	public void featuresAreIteratedPickedAndSelected() throws Exception {
		Gis.store();
		MapControl mc = Gis.view(200, 200);
		mc.initMap(new Envelope(0, 4, 0, 4));
		ShapefileLayer roads = Gis.layer(0, "roads", 3, new LineSymbol(4, Color.RED));
		IFeature main = roads.addFeature(new LineString(new double[] { 0.4, 0.4, 3.6, 3.6 }), new String[] { "Main road" });
		IFeature cross = roads.addFeature(new LineString(new double[] { 0.4, 3.6, 3.6, 0.4 }), new String[] { "Cross road" });
		roads.addFeature(new LineString(new double[] { 3, 0.2, 3.8, 0.2 }), new String[] { "Side road" });
		ShapefileLayer pois = Gis.layer(1, "pois", 1, new MarkerSymbol(10, 0, Color.GREEN, 0, 0));
		IFeature gate = pois.addFeature(new Point(1, 3), new String[] { "Gate" });
		mc.getMap().addLayer(roads);
		mc.getMap().addLayer(pois);
		mc.refreshSync();

		// The iterator gives the features that meet the box, with their attributes, then ends.
		FeatureIterator it = new FeatureIterator();
		// Envelope arguments are xmin, xmax, ymin, ymax. Main road's line y = x never enters x
		// 0–2, y 2.5–4, yet it is returned. So the box is matched against bounding boxes: Main's
		// 0.4–3.6 square overlaps, and Side road's x 3–3.8 does not.
		it.open("roads", new Envelope(0, 2, 2.5, 4), null);
		List<String> names = new ArrayList<String>();
		for (IFeature f = it.next(); f != null; f = it.next())
			names.add(f.getValues()[0]);
		assertEquals("[Main road, Cross road]", names.toString());
		it.open("roads", new Envelope(0, 4, 0, 4), "name='Side road'");
		IFeature side = it.next();
		assertEquals("Side road", side.getValues()[0]);
		assertNull(it.next());
		// A finished iteration leaves the App semaphore with its single permit free.
		assertEquals(1, App.getInstance().semp.availablePermits());

		// Hit tests in screen pixels and by a box; attributes are loaded on demand.
		IFeature hit = roads.selectFeature(mc.getDisplay().getDisplayTransformation(), 150, 50, 3);
		assertEquals(main.getOid(), hit.getOid());
		// Pixel (100, 60) is map (2, 2.8), 40 pixels from where both roads cross at (2, 2), far
		// outside the 3-pixel tolerance.
		assertNull(roads.selectFeature(mc.getDisplay().getDisplayTransformation(), 100, 60, 3));
		// Only Side road reaches x 3.7–3.9 near y 0.2; the other roads end at x 3.6.
		Vector box = roads.selectFeature(new Envelope(3.7, 3.9, 0, 0.5));
		assertEquals(1, box.size());
		IFeature picked = (IFeature) box.get(0);
		// The values are cleared so that loadFeatureAttribute must read them back from the layer's
		// table.
		picked.setValues(null);
		roads.loadFeatureAttribute(picked);
		assertEquals("Side road", picked.getValues()[0]);

		// The selector picks points before lines, and by a dragged box several features.
		Selector selector = new Selector(mc);
		mc.setCurrentTool(selector);
		// Pixel (50, 50) is map (1, 3). There the Gate point lies on Cross road (y = 4 − x), so
		// both are under the tap.
		Gis.touch(mc.getView(), 50, 50, 50, 50);
		assertEquals(gate.getOid(), selector.getSelectedFeature().getOid());
		assertSame(pois, selector.getSelectedLayer());
		// Pixel (160, 160) is map (3.2, 0.8), on Cross road and away from any point.
		Gis.touch(mc.getView(), 160, 160, 160, 160);
		assertEquals(cross.getOid(), selector.getSelectedFeature().getOid());
		selector.openMultipleSelection(0);
		// The dragged box spans map x 3–3.9 and y 0.1–0.6.
		Gis.touch(mc.getView(), 150, 170, 170, 185, 195, 195);
		assertEquals(2, selector.getSelectedFeatures().size());

		// The target tool keeps the line picked and draws it over the map.
		SelectTargetTool target = new SelectTargetTool(mc);
		mc.setCurrentTool(target);
		Gis.touch(mc.getView(), 150, 50, 150, 50);
		assertEquals(main.getOid(), target.ft1.getOid());
		// The held line is drawn over the red road, so its pixel changes colour.
		assertTrue(mc.getCache().getPixel(150, 50) != Color.RED);

		// The attribute search finds rows of a layer's table by a where clause.
		FeatureInfo[] found = mc.searchFeature("roads", new String[] { "name" }, "name like 'S%'", null, null, null);
		assertEquals(1, found.length);
		assertArrayEquals(new String[] { "Side road" }, found[0].attributes);
		// xmax is Side road's largest x, 3.8, kept as a float.
		assertEquals(3.8f, found[0].xmax, 1e-6);
	}

	@Test
	public void anAreaIsPickedUnderItsVertex() throws Exception {
		Gis.store();
		MapControl mc = Gis.view(200, 200);
		mc.initMap(new Envelope(0, 4, 0, 4));
		ShapefileLayer areas = Gis.layer(2, "areas", 5, new FillSymbol(Color.BLUE, new LineSymbol(1, Color.BLUE)));
		// A diamond round the middle of the view: its top vertex lies straight above the tap.
		IFeature lake = areas.addFeature(new Polygon(new LinearRing(new double[] { 3.5, 2, 2, 3.5, 0.5, 2, 2, 0.5, 3.5, 2 })),
				new String[] { "Lake" });
		mc.getMap().addLayer(areas);
		mc.refreshSync();
		// The tap at pixel (100, 100) is map (2, 2), the diamond's centre. That is about 53 pixels
		// from each edge, so the pick comes from the area containing the point, not from nearness
		// to its outline.
		assertEquals(lake.getOid(), areas.selectFeature(mc.getDisplay().getDisplayTransformation(), 100, 100, 3).getOid());
	}

	@Test
	public void theLicenceKeepsTheSampleLayersFromTheIterator() throws Exception {
		File dir = Gis.sample();
		MapControl mc = Gis.view(200, 200);
		mc.loadMap(dir + "/map.ini", (byte) 1);
		FeatureIterator it = new FeatureIterator();
		// The refused licence leaves the "lines" layer with no rows: the count is 0 and next
		// returns null at once.
		assertEquals(0, it.open("lines", mc.getExtent(), null));
		assertNull(it.next());
		assertEquals(1, App.getInstance().semp.availablePermits());
	}
}
