/*
 * Drives "My route" as a user reaches it from the traffic map. open() clicks the my-route button,
 * launches the activity from the intent that click started, then idles so the sub-area rows are
 * built. The first test registers a POI before opening, takes the second sub-area row as the end
 * and a typed part of the POI name as the start, and checks the JSON params of the route intent.
 * The second test covers the refusals: no end, and an end nothing matches.
 */
package com.jf.andaotong.map;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;

/**
 * "My route", opened from the traffic map: the start from a Baidu POI search, the end from the
 * region's scenic sub-areas, then the online route between them.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteListTest {
	static RouteListActivity open() throws Exception {
		TrafficActivity traffic = TrafficTest.open();
		traffic.findViewById(R.id.btn_myroute).performClick();
		RouteListActivity list = AppRun.launch(RouteListActivity.class, AppRun.nextStarted(1000));
		AppRun.idle(500);
		return list;
	}

	@Test
	public void poiSearchStartSubAreaEndThenRoute() throws Exception {
		MKPoiInfo townHall = new MKPoiInfo();
		townHall.name = "示例镇政府";
		townHall.city = "示例市";
		// GeoPoint takes microdegrees: 28997000 is latitude 28.997 and 109998000 is longitude
		// 109.998, the lng checked in the params below.
		townHall.pt = new GeoPoint(28997000, 109998000);
		MKSearch.addPoi(townHall);
		RouteListActivity list = open();
		List<String> texts = AppRun.texts(list.findViewById(R.id.itemContainer));
		assertEquals("[示例山, 1.1km, 示例谷, 1.3km]", texts.toString());

		ViewGroup rows = list.findViewById(R.id.itemContainer);
		// Child 1 is the second row, so 示例谷 becomes the end.
		rows.getChildAt(1).performClick();
		AutoCompleteTextView end = list.findViewById(R.id.placetext_new);
		assertEquals("示例谷", end.getText().toString());

		AutoCompleteTextView start = list.findViewById(R.id.placetext);
		start.requestFocus();
		start.setText("镇政府");
		AppRun.idle(300);
		assertEquals(1, start.getAdapter().getCount());
		// Picks the single suggestion, position 0, as a tap on it would.
		start.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals("示例镇政府", start.getText().toString());

		list.findViewById(R.id.btn_buttonlayout).performClick();
		JSONObject params = new JSONObject(AppRun.nextStarted(1000).getStringExtra("params"));
		assertEquals("示例镇政府", params.getJSONObject("start").getString("name"));
		assertEquals(109.998, params.getJSONObject("start").getJSONObject("point").getDouble("lng"), 1e-9);
		assertEquals("示例谷", params.getString("to"));
		// The end point must equal the WGS84 point (29.010, 110.008) converted by wgs84ToBd.
		Point gate = BaiduMapCoordinateHelper.wgs84ToBd(29.010, 110.008);
		assertEquals(gate.getY(), params.getJSONObject("end").getJSONObject("point").getDouble("lat"), 1e-9);
	}

	@Test
	public void noDestinationOrNoPlaceFound() throws Exception {
		RouteListActivity list = open();
		list.findViewById(R.id.btn_buttonlayout).performClick();
		assertEquals("请选择终点！", ShadowToast.getTextOfLatestToast());

		AutoCompleteTextView end = list.findViewById(R.id.placetext_new);
		end.setText("无此地");
		AppRun.idle(500);
		list.findViewById(R.id.btn_buttonlayout).performClick();
		AppRun.idle(500);
		// An end that finds nothing shows the notice panel, not a toast.
		View panel = list.findViewById(R.id.notice_panel_2);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("没有查到此目的地，请您修改！", ((TextView) panel.findViewById(R.id.txtInfo)).getText().toString());
	}
}
