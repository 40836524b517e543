package cn.braverex.topology;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braverex.Gis;
import cn.braverex.gridgis.controls.MapControl;

/**
 * Route planning on the sample town's walkway network, with the map loaded behind the licence.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigateTest {
	@Test
	public void routesFollowTheShortestWalkways() throws Exception {
		File dir = Gis.sample();
		MapControl mc = Gis.view(200, 200);
		mc.loadMap(dir + "/map.ini", (byte) 1);
		// From beside the gate (node 1) to beside the summit (node 5): over the bridge (node 2).
		Path path = Navigate.getPath(110.0021f, 29.0022f, 110.0179f, 29.0159f, 0.001f);
		assertEquals(2, path.arcs.length);
		assertEquals("山门路", path.arcs[0].name);
		assertEquals("山顶路", path.arcs[1].name);
		// The ends are trimmed to the points of the walkways nearest to start and destination.
		Arc first = path.arcs[0], last = path.arcs[1];
		assertEquals(110.00213, first.pts[0].getX(), 1e-5);
		assertEquals(29.00218, first.pts[0].getY(), 1e-5);
		assertEquals(110.008, first.pts[first.ptsCount - 1].getX(), 1e-5);
		assertEquals(110.01788, last.pts[last.ptsCount - 1].getX(), 1e-5);
		assertEquals(29.01593, last.pts[last.ptsCount - 1].getY(), 1e-5);
		// Along one walkway, and with the alternatives compared.
		path = Navigate.getPath(110.009f, 29.0095f, 110.013f, 29.0067f, 0.001f, 100, true);
		assertEquals(1, path.arcs.length);
		assertEquals("溪谷路", path.arcs[0].name);
		path = Navigate.getPath(110.0021f, 29.0022f, 110.0135f, 29.0064f, 0.001f, 100, true);
		assertEquals("山门路", path.arcs[0].name);
		assertEquals("溪谷路", path.arcs[path.arcs.length - 1].name);
	}
}
