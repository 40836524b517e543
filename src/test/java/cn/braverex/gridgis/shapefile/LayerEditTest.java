package cn.braverex.gridgis.shapefile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Color;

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
import cn.braverex.gridgis.geometry.LineString;

/**
 * Editing a layer the caller made: add, update, delete with undo and redo, rebuilding the index,
 * export to a shapefile and import of a layer file.
 */
@RunWith(RobolectricTestRunner.class)
public class LayerEditTest {
	private ShapefileLayer roads;

	@Test
	public void editsAreUndoneRedoneExportedAndImported() throws Exception {
		File dir = Gis.store();
		MapControl mc = Gis.view(200, 200);
		mc.initMap(new Envelope(0, 4, 0, 4));
		roads = Gis.layer(0, "roads", 3, new LineSymbol(4, Color.RED));
		mc.getMap().addLayer(roads);
		ShapefileLayer.openUndoRedo();
		IFeature main = roads.addFeature(new LineString(new double[] { 0.4, 0.4, 3.6, 3.6 }), new String[] { "Main road" });
		assertTrue(ShapefileLayer.canUndo());
		assertEquals(1, ShapefileLayer.undo());
		assertEquals("[]", names());
		assertTrue(ShapefileLayer.canRedo());
		assertEquals(1, ShapefileLayer.redo());
		assertEquals("[Main road]", names());
		IFeature cross = roads.addFeature(new LineString(new double[] { 0.4, 3.6, 3.6, 0.4 }), new String[] { "Cross road" });

		IFeature ring = cross.clone(true, true);
		ring.setValue(0, "Ring road");
		assertTrue(roads.updateFeature(cross, ring, false, true));
		assertEquals("[Main road, Ring road]", names());
		ShapefileLayer.undo();
		assertEquals("[Main road, Cross road]", names());
		assertTrue(roads.updateFeatureValue(0, "Main street", "name='Main road'"));
		assertEquals("[Main street, Cross road]", names());
		assertTrue(roads.deleteFeature(cross));
		assertEquals("[Main street]", names());
		ShapefileLayer.undo();
		assertEquals("[Main street, Cross road]", names());
		ShapefileLayer.closeUndoRedo();
		assertFalse(ShapefileLayer.canUndo());

		// The index rebuilt from the table finds and draws both features.
		roads.rebuildIndex();
		FeatureIterator it = new FeatureIterator();
		it.open("roads", new Envelope(1, 3, 1, 3), null);
		assertEquals("Main street", it.next().getValues()[0]);
		assertEquals("Cross road", it.next().getValues()[0]);
		assertEquals(null, it.next());
		mc.refreshSync();
		assertEquals(Color.RED, mc.getCache().getPixel(100, 100));
		assertEquals(2, roads.selectFeature(new Envelope(1, 3, 1, 3)).size());

		// Export: the shapes and a dBase table of the attributes, as a shapefile.
		File out = Files.createTempDirectory("shp").toFile();
		roads.outputToShapefile(out.getPath());
		ByteBuffer shp = read(new File(out, "roads.shp"));
		assertEquals(9994, shp.getInt(0));
		assertEquals(shp.capacity(), shp.getInt(24) * 2);
		shp.order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(3, shp.getInt(32));
		ByteBuffer shx = read(new File(out, "roads.shx"));
		assertEquals(shx.capacity(), shx.getInt(24) * 2);
		assertEquals(2, (shx.capacity() - 100) / 8);
		ByteBuffer dbf = read(new File(out, "roads.dbf")).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(2, dbf.getInt(4));
		int header = dbf.getShort(8), record = dbf.getShort(10);
		assertEquals("name", new String(dbf.array(), 32, 4, StandardCharsets.US_ASCII));
		assertEquals(1 + 20, record);
		assertEquals("Main street", new String(dbf.array(), header + 1, 20, "GBK").trim());
		assertEquals(' ', dbf.get(header + record));
		assertEquals("Cross road", new String(dbf.array(), header + record + 1, 20, "GBK").trim());

		// Import: the layer's tables from <layer>.dat replace those of the map.
		roads.getDatabase().execSQL("VACUUM INTO ?", new Object[] { dir + "/roads.dat" });
		assertEquals(2, roads.deleteFeature("1=1"));
		assertEquals("[]", names());
		assertEquals(1, roads.update());
		assertFalse(new File(dir, "roads.dat").exists());
		assertEquals("[Main street, Cross road]", names());
	}

	private String names() {
		List<String> names = new ArrayList<String>();
		Cursor c = roads.getDatabase().rawQuery("select name from [roads] order by rowid", null);
		while (c.moveToNext())
			names.add(c.getString(0));
		c.close();
		return names.toString();
	}

	private static ByteBuffer read(File file) throws Exception {
		return ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
	}
}
