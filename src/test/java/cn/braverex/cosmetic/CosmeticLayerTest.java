/*
 * A single Robolectric scenario on a fresh store and a 200-pixel view of the 0–4 extent. It builds
 * one cosmetic at map point (2, 2) from the SVG shapes, a dashed rectangle and an icon. The map is
 * then reopened and the layer read back through FixedShapefileLayer.getDB. Drawn pixels are
 * checked, the cosmetic is dragged with the transform tool, and a last reload shows the new anchor
 * was stored. Order matters: initMap leaves no cosmetic layer until the store is read again.
 */
package cn.braverex.cosmetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braverex.Gis;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.shapefile.FixedShapefileLayer;

/**
 * Cosmetic annotations: items made and taken from an SVG, saved with the map and loaded again,
 * drawn over it, and moved with the transform tool.
 */
@RunWith(RobolectricTestRunner.class)
public class CosmeticLayerTest {
	/**
	 * Each shape has its own pure colour so one pixel names the item that drew it. The checks
	 * below read coordinates as offsets from the view centre (100, 100), where the anchor (2, 2)
	 * is drawn. For example, the rect covers pixels 10–40 by 10–30, so (25, 15) is red.
	 */
	private static final String SVG = "<svg xmlns='http://www.w3.org/2000/svg' width='200' height='200'>"
			+ "<rect x='-90' y='-90' width='30' height='20' fill='#ff0000'/>"
			+ "<circle cx='-40' cy='-80' r='10' fill='#00ff00'/>"
			+ "<ellipse cx='20' cy='-80' rx='15' ry='8' fill='#0000ff'/>"
			+ "<line x1='-90' y1='-40' x2='-50' y2='-40' stroke='#ff00ff' stroke-width='6'/>"
			+ "<path d='M 0 -50 L 30 -50 L 30 -20 Z' fill='#00ffff'/>"
			+ "<text x='-90' y='30' font-size='30' fill='#ffff00'>WWW</text></svg>";

	@Test
	public void cosmeticsAreSavedLoadedDrawnAndMoved() throws Exception {
		Gis.store();
		MapControl mc = Gis.view(200, 200);
		mc.initMap(new Envelope(0, 4, 0, 4));
		assertNull(CosmeticLayer.getCosmeticLayer());
		CosmeticLayer.createCosmeticLayer(0f, 1f, true, true);
		Cosmetic cosmetic = new Cosmetic(0, true, 0, new Point(2, 2));
		for (CosmeticItem item : CosmeticItemSvg.split(new ByteArrayInputStream(SVG.getBytes("UTF-8")), 0, 0))
			cosmetic.addItem(item);
		cosmetic.addItem(new CosmeticItemRect(40, 40, 40, 40, 0, 0, 1, Color.BLACK, 4, Cap.BUTT, Join.MITER, new float[] { 6, 6 }));
		cosmetic.addItem(new CosmeticItemSvg(50, -40, new FileInputStream("src/main/datapack/adtapp/svg/i_toilet.svg"), 1, 1, 0, 0, 0));
		assertEquals(1, CosmeticLayer.getCosmeticLayer().addCosmetic(cosmetic));

		// Closed with the map and loaded again with its store.
		mc.initMap(new Envelope(0, 4, 0, 4));
		// Reopening drops the cosmetic layer; the next line reads it back from the store.
		assertNull(CosmeticLayer.getCosmeticLayer());
		FixedShapefileLayer.getDB();
		assertEquals(1, CosmeticLayer.getCosmeticLayer().getCosmeticCount());
		mc.refreshSync();
		Bitmap map = mc.getCache();
		assertEquals(Color.RED, map.getPixel(25, 15));
		assertEquals(Color.GREEN, map.getPixel(60, 20));
		assertEquals(Color.BLUE, map.getPixel(120, 20));
		assertEquals(Color.MAGENTA, map.getPixel(30, 60));
		assertEquals(Color.CYAN, map.getPixel(125, 60));
		assertTrue("text", Gis.count(map, Color.YELLOW) > 30);
		// Both pixels lie on the rectangle's top edge: x 140 is in the first 6-pixel dash, and x
		// 147 is in the 6-pixel gap after it.
		assertEquals(Color.BLACK, map.getPixel(140, 141));
		assertEquals(Color.WHITE, map.getPixel(147, 141));
		assertNotEquals(Color.WHITE, map.getPixel(162, 72));

		// A tap selects a cosmetic only on one of its items.
		assertNull(CosmeticLayer.getCosmeticLayer().selectCosmetic(mc.getDisplay().getDisplayTransformation(), 190, 20));

		// The transform tool: a tap selects the cosmetic, a drag of its centre handle moves it.
		CosmeticTransformTool tool = new CosmeticTransformTool(mc);
		mc.setCurrentTool(tool);
		Gis.touch(mc.getView(), 25, 15, 25, 15);
		Cosmetic loaded = (Cosmetic) CosmeticLayer.getCosmeticLayer().getCosmeticArray().get(0);
		double[] handles = loaded.getControlPoint(mc.getDisplay().getDisplayTransformation());
		// Entries 16 and 17 are used as the screen x and y of the centre handle.
		int cx = (int) handles[16], cy = (int) handles[17];
		// A 10-pixel drag right and down. The end point is repeated so that ACTION_UP comes after
		// both moves.
		Gis.touch(mc.getView(), cx, cy, cx + 5, cy + 5, cx + 10, cy + 10, cx + 10, cy + 10);
		Gis.settle(mc);
		// The rect moved 10 pixels, to 20–50 by 20–40, so (35, 25) is red. (12, 28) was inside the
		// old rect and is now background.
		assertEquals(Color.RED, mc.getCache().getPixel(35, 25));
		assertEquals(Color.WHITE, mc.getCache().getPixel(12, 28));
		mc.initMap(new Envelope(0, 4, 0, 4));
		FixedShapefileLayer.getDB();
		Point anchor = (Point) ((Cosmetic) CosmeticLayer.getCosmeticLayer().getCosmeticArray().get(0)).getAnchorPoint();
		// 10 pixels at 50 pixels per map unit is 0.2 units. Screen y grows downward, so (2, 2)
		// becomes (2.2, 1.8).
		assertEquals(2.2, anchor.getX(), 0.03);
		assertEquals(1.8, anchor.getY(), 0.03);
	}
}
