package cn.braverex.arrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braverex.Gis;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.geometry.Envelope;

/**
 * Arrows drawn on the map by taps: straight and curved shapes with a colour gradient, undo,
 * removal, a long press to finish one, and finished arrows kept in the map picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ArrowToolTest {
	@Test
	public void tapsDrawArrowsThatStayOnTheMap() throws Exception {
		Gis.store();
		MapControl mc = Gis.view(200, 200);
		mc.initMap(new Envelope(0, 4, 0, 4));
		mc.refreshSync();
		ArrowTool tool = new ArrowTool(mc);
		tool.setColor(Color.RED, Color.BLUE);
		mc.addCustomDraw(tool);
		mc.setCurrentTool(tool);
		Gis.touch(mc.getView(), 30, 100, 30, 100);
		assertEquals(Color.WHITE, mc.getCache().getPixel(100, 100));
		Gis.touch(mc.getView(), 170, 100, 170, 100);
		int tail = mc.getCache().getPixel(40, 100), head = mc.getCache().getPixel(160, 100);
		assertTrue(Integer.toHexString(tail), Color.red(tail) > 200 && Color.blue(tail) < 60);
		assertTrue(Integer.toHexString(head), Color.blue(head) > 200 && Color.red(head) < 60);

		// A long press finishes the arrow; the next taps start another.
		Gis.longPress(mc.getView(), 100, 180);
		tool.setArrowStyle(2);
		Gis.touch(mc.getView(), 30, 40, 30, 40);
		Gis.touch(mc.getView(), 100, 20, 100, 20);
		Gis.touch(mc.getView(), 170, 40, 170, 40);
		assertTrue(tool.undo());
		assertFalse(mc.getCache().getPixel(65, 30) == Color.WHITE);
		tool.removeLast();
		assertEquals(Color.WHITE, mc.getCache().getPixel(100, 35));
		assertFalse(tool.undo());

		// Under another tool the finished arrow is drawn into the map picture.
		mc.setPanTool();
		mc.refreshSync();
		assertFalse(mc.getCache().getPixel(100, 100) == Color.WHITE);
		tool.removeLast();
		mc.refreshSync();
		assertEquals(Color.WHITE, mc.getCache().getPixel(100, 100));
	}
}
