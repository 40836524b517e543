/*
 * Drives one shapefile layer on a Robolectric device through a full editing round. Features are
 * added, updated and deleted under the static undo/redo log of ShapefileLayer. The spatial index
 * is then rebuilt, and the layer is written out as shapefile files whose headers are checked byte
 * by byte. A copy of its database is then read back in. A second test drives the interactive tools
 * (sketching, vertex editing, spatial analysis) with simulated touches on a 200 by 200 view. Both
 * tests set the shared roads field first, because names() reads that layer's table.
 */
package cn.braverex.gridgis.shapefile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Color;
import android.view.MotionEvent;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braverex.Gis;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.LineSymbol;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.mapLayer.IFeatureLayer;
import cn.braverex.hull.SpatialOperator;

/**
 * Editing a layer the caller made: add, update, delete with undo and redo, rebuilding the index,
 * export to a shapefile and import of a layer file.
 */
@RunWith(RobolectricTestRunner.class)
public class LayerEditTest {
	/**
	 * Assigned at the start of each test; names() queries this layer's table, so it must be set
	 * before the first call.
	 */
	private ShapefileLayer roads;

	@Test
	public void editsAreUndoneRedoneExportedAndImported() throws Exception {
		File dir = Gis.store();
		MapControl mc = Gis.view(200, 200);
		mc.initMap(new Envelope(-1, 5, -1, 5));
		roads = Gis.layer(0, "roads", 3, new LineSymbol(4, Color.RED));
		mc.getMap().addLayer(roads);
		// The undo/redo log is static on ShapefileLayer and is opened before the first edit;
		// closing it further down empties it, as canUndo turning false shows.
		ShapefileLayer.openUndoRedo();
		IFeature main = roads.addFeature(new LineString(new double[] { 0.4, 0.4, 3.6, 3.6 }), new String[] { "Main road" });
		assertTrue(ShapefileLayer.canUndo());
		// undo and redo each return 1 for the single added feature, and the row leaves and comes
		// back to the table, as names() shows.
		assertEquals(1, ShapefileLayer.undo());
		assertEquals("[]", names());
		assertTrue(ShapefileLayer.canRedo());
		assertEquals(1, ShapefileLayer.redo());
		assertEquals("[Main road]", names());
		// The only layer of the store, inside the view and drawn once, draws a feature added after
		// that at once.
		mc.refreshSync();
		IFeature cross = roads.addFeature(new LineString(new double[] { 0.4, 3.6, 3.6, 0.4 }), new String[] { "Cross road" });
		mc.refreshSync();
		// 200 pixels span 6 map units, about 33 pixels a unit, so pixel (50, 50) sits at map (0.5,
		// 3.5). That point is on the cross road from (0.4, 3.6) to (3.6, 0.4) and away from the
		// main road.
		assertEquals(Color.RED, mc.getCache().getPixel(50, 50));

		// The clone is a separate feature, so renaming it leaves cross unchanged until
		// updateFeature puts it in place; the undo then brings back "Cross road".
		IFeature ring = cross.clone(true, true);
		ring.setValue(0, "Ring road");
		assertTrue(roads.updateFeature(cross, ring, false, true));
		assertEquals("[Main road, Ring road]", names());
		ShapefileLayer.undo();
		assertEquals("[Main road, Cross road]", names());
		// updateFeatureValue sets field 0 on the rows matched by the SQL where clause, here the
		// main road only; it is not undone, so the new name stays for the rest of the test.
		assertTrue(roads.updateFeatureValue(0, "Main street", "name='Main road'"));
		assertEquals("[Main street, Cross road]", names());
		// The undo of this delete puts the row back in its old place in rowid order, after the
		// main street.
		assertTrue(roads.deleteFeature(cross));
		assertEquals("[Main street]", names());
		ShapefileLayer.undo();
		assertEquals("[Main street, Cross road]", names());
		ShapefileLayer.closeUndoRedo();
		assertFalse(ShapefileLayer.canUndo());

		// The index rebuilt from the table finds and draws both features.
		roads.rebuildIndex();
		FeatureIterator it = new FeatureIterator();
		// The window (1,1)-(3,3) holds the crossing point (2, 2) of both roads, so the iterator
		// returns both in the order they were added and then null.
		it.open("roads", new Envelope(1, 3, 1, 3), null);
		assertEquals("Main street", it.next().getValues()[0]);
		assertEquals("Cross road", it.next().getValues()[0]);
		assertEquals(null, it.next());
		mc.refreshSync();
		// Pixel (100, 100) is the centre of the view, map (2, 2), where both roads cross.
		assertEquals(Color.RED, mc.getCache().getPixel(100, 100));
		assertEquals(2, roads.selectFeature(new Envelope(1, 3, 1, 3)).size());

		// Export: the shapes and a dBase table of the attributes, as a shapefile.
		File out = Files.createTempDirectory("shp").toFile();
		// Writes roads.shp, roads.shx and roads.dbf into the folder, named after the layer.
		roads.outputToShapefile(out.getPath());
		ByteBuffer shp = read(new File(out, "roads.shp"));
		// The file code 9994 and the file length at byte 24 of the shapefile header are
		// big-endian. The length counts 16-bit words, so doubling it gives the byte size.
		assertEquals(9994, shp.getInt(0));
		assertEquals(shp.capacity(), shp.getInt(24) * 2);
		// The later header fields are little-endian; the shape type at byte 32 is 3, a polyline.
		shp.order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(3, shp.getInt(32));
		ByteBuffer shx = read(new File(out, "roads.shx"));
		assertEquals(shx.capacity(), shx.getInt(24) * 2);
		// An index file has a 100-byte header and 8 bytes per record, so (size − 100) / 8 counts
		// the features: two.
		assertEquals(2, (shx.capacity() - 100) / 8);
		ByteBuffer dbf = read(new File(out, "roads.dbf")).order(ByteOrder.LITTLE_ENDIAN);
		// The dBase header holds the record count at byte 4, the header length at byte 8 and the
		// record length at byte 10. The first field descriptor starts at byte 32 with the field
		// name.
		assertEquals(2, dbf.getInt(4));
		int header = dbf.getShort(8), record = dbf.getShort(10);
		assertEquals("name", new String(dbf.array(), 32, 4, StandardCharsets.US_ASCII));
		// Each record is one deletion-flag byte plus the 20-character name field.
		assertEquals(1 + 20, record);
		// Records start right after the header; each name is decoded as GBK and trimmed of its
		// space padding.
		assertEquals("Main street", new String(dbf.array(), header + 1, 20, "GBK").trim());
		// A space as the flag byte of the second record marks it as not deleted.
		assertEquals(' ', dbf.get(header + record));
		assertEquals("Cross road", new String(dbf.array(), header + record + 1, 20, "GBK").trim());

		// Import: the layer's tables from <layer>.dat replace those of the map.
		roads.getDatabase().execSQL("VACUUM INTO ?", new Object[] { dir + "/roads.dat" });
		// The where clause 1=1 matches every row, so both features go and the count 2 comes back.
		assertEquals(2, roads.deleteFeature("1=1"));
		assertEquals("[]", names());
		// update() finds roads.dat, loads its tables in place of the layer's and deletes the file,
		// which brings back both names.
		assertEquals(1, roads.update());
		assertFalse(new File(dir, "roads.dat").exists());
		assertEquals("[Main street, Cross road]", names());
	}

	@Test
	public void toolsSketchMoveAndAnalyseFeatures() throws Exception {
		Gis.store();
		final MapControl mc = Gis.view(200, 200);
		// 200 pixels span 4 units, 50 pixels a unit, with y counted from the top. So pixel (px,
		// py) is map (px / 50, 4 − py / 50) in the touches below.
		mc.initMap(new Envelope(0, 4, 0, 4));
		roads = Gis.layer(0, "roads", 3, new LineSymbol(4, Color.RED));
		roads.addFeature(new LineString(new double[] { 0.4, 0.4, 3.6, 3.6 }), new String[] { "Main road" });
		mc.getMap().addLayer(roads);
		mc.refreshSync();
		final List<IFeature> edits = new ArrayList<IFeature>();
		// The listener renames each sketched feature "Sketch" before it is stored. It also records
		// every added or updated feature in edits, whose indexes the later assertions read.
		IEditListener listener = new IEditListener() {
			public void onAddFeature(IFeature feature, ShapefileLayer layer) {
				feature.setValues(new String[] { "Sketch" });
				edits.add(feature);
			}

			public void onUpdateFeature(IFeature feature, ShapefileLayer layer) {
				// Records the newFeature of the current tool, which must be an EditFeatureTool or
				// the cast fails.
				edits.add(((EditFeatureTool) mc.getCurrentTool()).newFeature);
			}
		};

		// A sketch: a tap snaps to a vertex of the map, a tap adds a vertex, a long press ends it.
		AddFeatureTool add = new AddFeatureTool(mc, roads);
		add.setListener(listener);
		// openSnap lets a tap near an existing vertex take that vertex. The tap at (24, 176), map
		// (0.48, 0.48), snaps to (0.4, 0.4) of the main road.
		add.openSnap();
		mc.setCurrentTool(add);
		Gis.touch(mc.getView(), 24, 176, 24, 176);
		// The tap at (100, 40) adds vertex (2, 3.2). The long press at (150, 100) ends the sketch
		// without adding (3, 2), as the stored points show.
		Gis.touch(mc.getView(), 100, 40, 100, 40);
		Gis.longPress(mc.getView(), 150, 100);
		assertEquals(1, edits.size());
		// The listener already fired on the long press, but the sketch reaches the table only
		// through confirm.
		add.confirm();
		assertEquals("[Main road, Sketch]", names());
		LineString sketch = (LineString) edits.get(0).getShape();
		assertArrayEquals(new double[] { 0.4, 0.4, 2, 3.2 }, sketch.getPoints(), 1e-6);

		// Editing: a tap selects the sketch (the magnifier shows while pressed), a tap takes its
		// end vertex, a drag moves it.
		EditFeatureTool edit = new EditFeatureTool(mc);
		edit.setListener(listener);
		mc.setCurrentTool(edit);
		Gis.settle(mc);
		// The press at (60, 110), map (1.2, 1.8), lies on the sketch from (0.4, 0.4) to (2, 3.2),
		// since 0.4 + 0.8 × 1.75 = 1.8.
		mc.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 110, 0));
		int rim = mc.getCache().getPixel(100, 110);
		// While the finger is down, pixel (100, 110) shows the magnifier; its red and green
		// channels are checked to within 8.
		assertEquals(0xC0, Color.red(rim), 8);
		assertEquals(0xC0, Color.green(rim), 8);
		mc.getView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 110, 0));
		// The tap at (100, 40) takes the end vertex (2, 3.2). The drag ends at (140, 100), map
		// (2.8, 2), where the vertex lands.
		Gis.touch(mc.getView(), 100, 40, 100, 40);
		Gis.touch(mc.getView(), 100, 40, 120, 70, 140, 100, 140, 100);
		Gis.settle(mc);
		assertEquals(2, edits.size());
		// Pixel (80, 140) is map (1.6, 1.2), on the moved line, since 0.4 + 1.2 × 2/3 = 1.2.
		IFeature moved = roads.selectFeature(mc.getDisplay().getDisplayTransformation(), 80, 140, 3);
		assertArrayEquals(new double[] { 0.4, 0.4, 2.8, 2 }, ((LineString) moved.getShape()).getPoints(), 1e-6);

		// Spatial analysis: two picked lines go to the listener, whose result is drawn.
		final SpatialOperator operator = new SpatialOperator();
		SpatialAnalysisTool analysis = new SpatialAnalysisTool(mc, new ISpatialAnalysisToolListener() {
			// Gets the two picked features in pick order; the tool draws the geometry returned.
			public IGeometry onSubmit(IFeatureLayer l1, IFeature f1, IFeatureLayer l2, IFeature f2) {
				edits.add(f1);
				edits.add(f2);
				// The main road (y = x) and the moved sketch meet only at their shared start (0.4,
				// 0.4), so the result is a disc of radius 0.4 around that point.
				return operator.buffer(operator.intersection(f1.getShape(), f2.getShape()), 0.4);
			}
		});
		mc.setCurrentTool(analysis);
		// (160, 40) is map (3.2, 3.2) on the main road; (110, 120) is map (2.2, 1.6) on the moved
		// sketch.
		Gis.touch(mc.getView(), 160, 40, 160, 40);
		Gis.touch(mc.getView(), 110, 120, 110, 120);
		assertEquals("Main road", edits.get(2).getValues()[0]);
		assertEquals("Sketch", edits.get(3).getValues()[0]);
		// Pixel (20, 170) is map (0.4, 0.6), inside the disc, so it shows the fill of the drawn
		// result, with red and green checked to within 8.
		int fill = mc.getCache().getPixel(20, 170);
		assertEquals(0x80, Color.red(fill), 8);
		assertEquals(0xC9, Color.green(fill), 8);
	}

	/**
	 * Returns the name column of every row of the roads table in rowid order, formatted like "[a,
	 * b]", closing the cursor first.
	 */
	private String names() {
		List<String> names = new ArrayList<String>();
		Cursor c = roads.getDatabase().rawQuery("select name from [roads] order by rowid", null);
		while (c.moveToNext())
			names.add(c.getString(0));
		c.close();
		return names.toString();
	}

	/**
	 * Reads a whole file into a buffer that starts big-endian, the byte order of the first
	 * shapefile header fields.
	 */
	private static ByteBuffer read(File file) throws Exception {
		return ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
	}
}
