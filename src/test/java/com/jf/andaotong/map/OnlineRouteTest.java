package com.jf.andaotong.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;

/**
 * The online route from the device to a destination (here the bus station's card on the traffic
 * map, one of the screens that open it) by car, on foot or by bus, and the navigation started
 * from it.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineRouteTest {
	static String text(BaiduMapActivity route, int id) {
		return ((TextView) route.findViewById(id)).getText().toString();
	}

	@Test
	public void drivingWalkingTransitThenNavigation() throws Exception {
		TrafficActivity traffic = TrafficTest.busStationCard();
		traffic.findViewById(R.id.route_layout).performClick();
		BaiduMapActivity route = AppRun.launch(BaiduMapActivity.class, AppRun.nextStarted(1000));
		AppRun.idle(500);
		assertEquals("示例汽车站", text(route, R.id.header_title));
		assertEquals("驾车", text(route, R.id.route_summary));
		assertEquals("1.9公里", text(route, R.id.route_distance_value));

		ViewGroup modes = route.findViewById(R.id.route_mode_buttons);
		modes.getChildAt(1).performClick();
		AppRun.idle(300);
		assertEquals("步行", text(route, R.id.route_summary));
		modes.getChildAt(0).performClick();
		AppRun.idle(300);
		assertTrue(text(route, R.id.route_total_distance), text(route, R.id.route_total_distance).length() > 0);

		route.findViewById(R.id.route_mode_start_navigator).performClick();
		Intent navigation = AppRun.nextStarted(1000);
		assertEquals(BNavigatorActivity.class.getName(), navigation.getComponent().getClassName());
		assertEquals("示例汽车站", navigation.getStringExtra("end_name"));
		BNavigatorActivity guide = AppRun.launch(BNavigatorActivity.class, navigation);
		guide.onBackPressed();
		assertTrue(guide.isFinishing());
	}
}
