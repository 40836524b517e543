/*
 * Opens the traffic screen the way the main activity would, then gives it a position fix at a
 * fixed WGS84 point converted to Baidu coordinates. The fix is what lets the station card show a
 * distance. busStationCard builds on open: it switches on the first layer from the menu and taps
 * the first marker of that layer's overlay. layers reduces the map's overlays to the traffic
 * layers, so the layer counts in the test reflect only the menu's choices. The single test then
 * checks the layer list, the filter count, the card, the dial and route intents, and that layers
 * add and clear.
 */
package com.jf.andaotong.map;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.Overlay;
import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.ui.MainActivity;

/**
 * Traffic, opened as the home tab's 交通 item opens it: the region's stations, parking and garages
 * on the map by layer, a station's card with call and route.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficTest {
	/** The screen with the device fixed at the sample town's gate (WGS84 110.002, 29.002). */
	static TrafficActivity open() throws Exception {
		MainActivity main = AppRun.start();
		// The location is cleared before launch, so the screen starts with no fix and only gets
		// one after it has idled.
		LocationClient.setLocation(null);
		TrafficActivity traffic = AppRun.launch(TrafficActivity.class, new Intent(main, TrafficActivity.class));
		AppRun.idle(1500);
		// wgs84ToBd takes latitude first and returns a Point whose Y is latitude and X longitude,
		// as the next lines read it.
		Point bd = BaiduMapCoordinateHelper.wgs84ToBd(29.002, 110.002);
		BDLocation fix = new BDLocation();
		fix.setLatitude(bd.getY());
		fix.setLongitude(bd.getX());
		fix.setCity("示例市");
		LocationClient.setLocation(fix);
		AppRun.idle(300);
		return traffic;
	}

	/**
	 * Only TrafficItemOverlay instances are kept, so no other overlay on the map enters the
	 * asserted counts.
	 */
	static List<TrafficItemOverlay> layers(TrafficActivity traffic) {
		List<TrafficItemOverlay> out = new ArrayList<TrafficItemOverlay>();
		for (Overlay overlay : traffic.mapView.getOverlays())
			if (overlay instanceof TrafficItemOverlay)
				out.add((TrafficItemOverlay) overlay);
		return out;
	}

	/** The bus station's card, after its layer is switched on from the menu and its marker tapped. */
	static TrafficActivity busStationCard() throws Exception {
		TrafficActivity traffic = open();
		traffic.findViewById(R.id.traffic_menu).performClick();
		ViewGroup rows = traffic.findViewById(R.id.linear_layerContainer);
		// Row 0 is 汽车站, the first of the four rows the test asserts, and tapping it adds exactly
		// one layer.
		rows.getChildAt(0).performClick();
		AppRun.idle(300);
		// That layer is the only one present, so get(0) is its overlay, and onTap(0) taps its
		// first marker, which brings up the card.
		layers(traffic).get(0).onTap(0);
		return traffic;
	}

	@Test
	public void layersCardCallAndRoute() throws Exception {
		TrafficActivity traffic = busStationCard();
		assertEquals("[汽车站, 火车站, 停车场, 修车场]", AppRun.texts(traffic.findViewById(R.id.linear_layerContainer)).toString());
		assertEquals("1个筛选", ((TextView) traffic.findViewById(R.id.selectlayerstat)).getText().toString());
		assertEquals(1, layers(traffic).size());
		View card = traffic.findViewById(R.id.poicard);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("示例汽车站", ((TextView) card.findViewById(R.id.item_name)).getText().toString());
		// The distance unit is kilometres, measured from the fix set in open.
		assertEquals("km", ((TextView) card.findViewById(R.id.item_unit)).getText().toString());

		card.findViewById(R.id.phone_layout).performClick();
		Intent dial = AppRun.nextStarted(1000);
		assertEquals("tel:10000008", dial.getDataString());
		card.findViewById(R.id.route_layout).performClick();
		Intent route = AppRun.nextStarted(1000);
		JSONObject params = new JSONObject(route.getStringExtra("params"));
		assertEquals("示例汽车站", params.getString("to"));
		// The 1e-9 tolerance means the route's end longitude must match the station's coordinate
		// exactly.
		assertEquals(109.995, params.getJSONObject("end").getJSONObject("point").getDouble("lng"), 1e-9);

		// The railway layer too, then all cleared.
		ViewGroup rows = traffic.findViewById(R.id.linear_layerContainer);
		// Row 1 adds the 火车站 layer alongside the first, giving two overlays, and the clear control
		// then removes both.
		rows.getChildAt(1).performClick();
		assertEquals(2, layers(traffic).size());
		traffic.findViewById(R.id.linear_clearlayer).performClick();
		assertEquals(0, layers(traffic).size());
	}
}
