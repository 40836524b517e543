package com.jf.andaotong.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import cn.braverex.Gis;
import cn.braverex.gridgis.display.LineSymbol;
import cn.braverex.gridgis.display.SimpleRenderer;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.shapefile.ShapefileLayer;
import cn.braverex.gridgis.shapefile.FixedShapefileLayer;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.LocationInfo;
import com.jf.andaotong.util.ADTFolder;
import com.jf.andaotong.mp3player.service.PlayService;
import com.jf.andaotong.service.BGService;
import com.jf.andaotong.service.ServiceRun;
import com.jf.andaotong.ui.Myadt_Sos;
import com.jf.andaotong.videoplayer.Mp3playActivity;

/**
 * The offline scenic map, opened as the audio player's map button opens it: the sample region's
 * map behind the GIS licence check, POI layers and cards, spot search and walking or green-car
 * routes, companions from the backend, SOS and panning.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotMapTest {
	static SpotMapActivity open() throws Exception {
		start(false);
		return openMap();
	}

	/** The app from its start, with the background service that the main screen starts or not. */
	static void start(boolean background) throws Exception {
		AppRun.start();
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent; background && (intent = shadowOf(app).getNextStartedService()) != null;)
			if (intent.getComponent().getClassName().equals(BGService.class.getName()))
				AppRun.serve(BGService.class, intent);
		AppRun.idle(background ? 1000 : 0);
	}

	/** The map, from the audio player's map button. */
	static SpotMapActivity openMap() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PlayService player = Robolectric.buildService(PlayService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
				player.onBind(new Intent()));
		Mp3playActivity mp3 = AppRun.launch(Mp3playActivity.class, new Intent(app, Mp3playActivity.class));
		mp3.findViewById(R.id.map).performClick();
		screen = Robolectric.buildActivity(SpotMapActivity.class, AppRun.nextStarted(2000)).setup();
		AppRun.idle(1500);
		return screen.get();
	}

	static ActivityController<SpotMapActivity> screen;

	/** The map screen is left at the end, which ends its track thread. */
	@After
	public void leave() {
		if (screen != null)
			screen.pause().stop().destroy();
		screen = null;
	}

	static android.hardware.SensorEvent orientation(float degrees) {
		return SensorEventBuilder.newBuilder().setValues(new float[] { degrees, 0, 0 })
				.setSensor(ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ORIENTATION)).build();
	}

	static Point centre(cn.braverex.gridgis.geometry.IEnvelope extent) {
		return new Point((extent.getXMin() + extent.getXMax()) / 2, (extent.getYMin() + extent.getYMax()) / 2);
	}

	/** Taps the map where a point of the map is shown, as the finger hits it. */
	static void tapAt(SpotMapActivity map, double x, double y) {
		Point screen = new Point();
		SpotMapActivity._mapControl.getDisplay().getDisplayTransformation().fromMapPoint(x, y, screen);
		map.onClick((int) screen.getX(), (int) screen.getY() - DimensionUtility.dipToPixels(map, 18));
	}

	@Test
	public void opensBehindTheLicenceAtTheDevicePosition() throws Exception {
		SpotMapActivity map = open();
		assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0)
				.startsWith("License Error,your machine code is"));
		assertEquals(3, SpotMapActivity._mapControl.getMap().getLayerCount());
		assertEquals("获取位置失败，请稍候或点击定位按钮重新定位！", ShadowToast.getTextOfLatestToast());
		assertEquals(GlobalVar.handDevice.getLongitude(), map.handDevicePoint.getX(), 1e-9);
		// The compass turns with the orientation sensor, by more than 3 degrees at a time.
		map.onSensorChanged(orientation(10));
		map.onSensorChanged(orientation(12));
		assertEquals(-10, map.compassAngle, 0);
		map.onSensorChanged(orientation(14));
		assertEquals(-14, map.compassAngle, 0);
		// Locate-me centres the map on the device.
		map.findViewById(2131099717).performClick();
		AppRun.idle(300);
		map.findViewById(2131099717).performClick();
		assertEquals(GlobalVar.handDevice.getLongitude(), centre(SpotMapActivity._mapControl.getExtent()).getX(), 1e-6);

		map.findViewById(R.id.spot_sos).performClick();
		assertEquals(Myadt_Sos.class.getName(), AppRun.nextStarted(1000).getComponent().getClassName());
		map.findViewById(2131099677).performClick();
		assertTrue(map.isFinishing());
	}

	@Test
	public void restaurantLayerCardCallAndRouteThere() throws Exception {
		SpotMapActivity map = open();
		map.findViewById(2131099731).performClick();
		map.findViewById(2131100852).performClick();
		AppRun.idle(300);
		assertEquals("1", ((TextView) map.findViewById(2131099732)).getText().toString());

		tapAt(map, 110.0085, 29.0105);
		View card = map.findViewById(2131099736);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("古桥餐厅", ((TextView) card.findViewById(2131099868)).getText().toString());
		assertEquals("电话:10000005", ((TextView) card.findViewById(2131100668)).getText().toString());
		card.findViewById(2131100670).performClick();
		Intent dial = AppRun.nextStarted(1000);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10000005", dial.getDataString());

		// With a fix at the gate, the route to the restaurant on foot or by green car.
		LocationQueueManager.addLocationInfo(new LocationInfo(System.currentTimeMillis(), 110.002, 29.002, 4));
		card.findViewById(2131100669).performClick();
		AppRun.idle(3000);
		List<String> options = AppRun.texts(map.findViewById(2131099742));
		assertTrue(options.toString(), options.contains("环保车") && options.contains("步行"));

		// The green-car lines centre the map on the line end nearest the fix.
		map.findViewById(2131099731).performClick();
		map.findViewById(2131100851).performClick();
		assertEquals("2", ((TextView) map.findViewById(2131099732)).getText().toString());
		assertEquals(110.002, centre(SpotMapActivity._mapControl.getExtent()).getX(), 1e-6);
	}

	@Test
	public void spotSearchStartAndEndThenGreenCarOrWalk() throws Exception {
		SpotMapActivity map = open();
		map.findViewById(2131099699).performClick();
		View panel = map.findViewById(2131099739);
		EditText start = panel.findViewById(2131100838), end = panel.findViewById(2131100840);
		ListView found = panel.findViewById(2131100842);
		start.requestFocus();
		start.setText("山门");
		assertEquals("山门", found.getAdapter().getItem(0));
		found.performItemClick(null, 0, 0);
		// No end yet: asked for; an end that matches no spot: told so, and its row picks nothing.
		panel.findViewById(R.id.return_search).performClick();
		assertEquals("请选择终点！", ShadowToast.getTextOfLatestToast());
		end.requestFocus();
		end.setText("无此景点");
		assertEquals("没有搜索到与您输入相关的景点！", found.getAdapter().getItem(0));
		found.performItemClick(null, 0, 0);
		assertNull(map.endPoint);
		end.setText("观景");
		found.performItemClick(null, 0, 0);
		assertEquals("观景台", end.getText().toString());
		panel.findViewById(R.id.return_search).performClick();
		for (long until = System.currentTimeMillis() + 20000; AppRun.texts(map.findViewById(2131099742)).isEmpty()
				&& System.currentTimeMillis() < until;)
			AppRun.idle(200);
		ListView options = map.findViewById(2131099742).findViewById(2131100117);
		assertEquals("[路线方案, 环保车, 全程大约:1.6公里,步行大约:530.0米, 步行, 全程大约:1.6公里,步行大约:1.6公里]",
				AppRun.texts(map.findViewById(2131099742)).toString());
		options.performItemClick(null, 1, 1);
		assertEquals(map.greenCarPathList.get(1), map.greenCarPath);
		assertEquals(View.VISIBLE, map.findViewById(2131099741).getVisibility());
		assertTrue(map.routeTexts.toString(), map.routeTexts.toString().contains("步行大约1.5公里"));

		// From the fix to itself: a walk of one point, with no voice navigation along it.
		LocationQueueManager.addLocationInfo(new LocationInfo(System.currentTimeMillis(), 110.002, 29.002, 4));
		map.findViewById(2131099699).performClick();
		start.requestFocus();
		start.setText("山门");
		found.performItemClick(null, 0, 0);
		end.requestFocus();
		end.setText("山门");
		found.performItemClick(null, 0, 0);
		panel.findViewById(R.id.return_search).performClick();
		for (long until = System.currentTimeMillis() + 20000; !"相距0米".equals(map.routeLengthText)
				&& System.currentTimeMillis() < until;)
			AppRun.idle(200);
		AppRun.idle(1000);
		assertEquals("相距0米", map.routeLengthText);
		assertFalse(map.navi_flag);
	}

	@Test
	public void companionsOfThePaidDeviceFromTheBackend() throws Exception {
		Map<String, Object> device = AppRun.standIns().store.device(GlobalVar.deviceId);
		device.put("expireTime", "2099-01-01 00:00:00");
		device.put("groupId", "G1");
		for (String cornet : new String[] { "801", "802" }) {
			Map<String, Object> companion = AppRun.standIns().store.device("860000000000" + cornet);
			companion.put("groupId", "G1");
			companion.put("mobileCornet", cornet);
		}
		start(true);
		SpotMapActivity map = openMap();
		map.findViewById(2131099727).performClick();
		AppRun.idle(1500);
		View panel = map.findViewById(2131099735);
		assertEquals(View.VISIBLE, panel.getVisibility());
		ListView list = panel.findViewById(2131100848);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2", ((TextView) map.findViewById(2131099729)).getText().toString());

		tapAt(map, 110.005, 29.014);
		View card = map.findViewById(2131099737);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("同伴乙", ((TextView) card.findViewById(2131099868)).getText().toString());

		// A refresh that the backend does not answer leaves no companions in the list and the count.
		map.findViewById(2131099727).performClick();
		map._serviceUrl = "http://127.0.0.1:1/";
		map.getTeamPosition();
		AppRun.idle(1500);
		assertEquals(0, list.getChildCount());
		assertEquals(View.GONE, map.findViewById(2131099729).getVisibility());
		device.put("expireTime", "2024-01-01 08:00:00");
	}

	@Test
	public void panByDraggingTheMap() throws Exception {
		SpotMapActivity map = open();
		double x = SpotMapActivity._mapControl.getExtent().getXMin();
		View view = map.findViewById(2131099680);
		Gis.touch(view, 100, 200, 150, 200, 150, 200);
		AppRun.idle(300);
		double moved = x - SpotMapActivity._mapControl.getExtent().getXMin();
		assertEquals(50 * 1.2e-5, moved, 1e-7);
	}

	@Test
	public void testModeStepsThroughTheTrackSpots() throws Exception {
		start(true);
		// the refused device's own Wi-Fi positioning is parked; only the tester moves it
		ServiceRun.until("Wi-Fi positioning parked", 5000, () -> !GlobalVar.WIFiScan);
		double lng = GlobalVar.handDevice.getLongitude();
		// The tester's broadcast that starts test mode.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(GlobalVar.WIFI_RECEIVE_ACTION));
		AppRun.idle(300);
		SpotMapActivity map = openMap();
		assertEquals(View.VISIBLE, map.findViewById(2131099723).getVisibility());
		assertEquals(View.VISIBLE, map.findViewById(2131099725).getVisibility());

		// Next puts the device at the first spot of the track (the gate); next and previous step
		// along it.
		map.findViewById(2131099725).performClick();
		AppRun.idle(300);
		assertEquals(110.002, GlobalVar.handDevice.getLongitude(), 1e-9);
		map.findViewById(2131099725).performClick();
		AppRun.idle(300);
		assertEquals(110.008, GlobalVar.handDevice.getLongitude(), 1e-9);
		assertEquals(110.008, LocationQueueManager.getLastPoint().getX(), 1e-9);
		map.findViewById(2131099723).performClick();
		AppRun.idle(300);
		assertEquals(110.002, GlobalVar.handDevice.getLongitude(), 1e-9);

		map.findViewById(2131099677).performClick();
		assertTrue(map.isFinishing());
		assertEquals(false, com.jf.andaotong.communal.TimerTaskWiFi.TESTMODE);
		assertEquals(lng, GlobalVar.handDevice.getLongitude(), 1e-9);
	}

	/**
	 * The sample's roads are in fixed layers behind the refused licence. Behind the check, they are
	 * laid as an editable layer "lines" of a store the engine makes beside the sample's route
	 * network; the track of the device's fixes is then snapped to them and joined along the network.
	 */
	@Test
	public void trackSnappedToTheRoadsBehindTheLicence() throws Exception {
		SpotMapActivity map = open();
		File pack = new File(ADTFolder.getInstance(map).getCityFolderPath(), "mapdata");
		FixedShapefileLayer.close();
		File dir = Gis.store();
		for (String name : new String[] { "mapdata.llt", "mapdata.llti", "llt.spi", "mapdata.spc", "mapdata.lco", "mapdata.lcoi" })
			Files.copy(new File(pack, name).toPath(), new File(dir, name).toPath());
		ShapefileLayer lines = ShapefileLayer.create((short) 0, "lines", 0f, 1f, true, true,
				new SimpleRenderer("", "", new LineSymbol(4, Color.GRAY)), "name", new double[] { 110, 29, 110.02, 29.02 },
				3, new String[] { "name" }, new int[] { 20 }, new char[] { 'C' });
		double[][] roads = { { 110.002, 29.002, 110.008, 29.010 }, { 110.008, 29.010, 110.005, 29.014 },
				{ 110.008, 29.010, 110.014, 29.006 }, { 110.008, 29.010, 110.018, 29.016 }, { 110.014, 29.006, 110.018, 29.016 } };
		for (double[] road : roads)
			lines.addFeature(new LineString(road), new String[] { "road" });

		// Two fixes beside the gate road, then one beside the valley road.
		for (double[] fix : new double[][] { { 110.0036, 29.0039 }, { 110.0066, 29.0079 }, { 110.0112, 29.0081 } }) {
			LocationQueueManager.addLocationInfo(new LocationInfo(System.currentTimeMillis(), fix[0], fix[1], 4));
			AppRun.idle(500);
		}
		IPoint snapped = LocationQueueManager.getLastSnappedPoint();
		assertEquals(0.0, distanceToSegment(snapped, roads[2]), 1e-6);
		assertEquals(2, LocationQueueManager.getTracks().size());
		LineString last = (LineString) LocationQueueManager.getTracks().get(1);
		assertEquals(110.008, last.getPoint(1).getX(), 1e-4);
		assertEquals(View.GONE, map.findViewById(2131099743).getVisibility());
	}

	static double distanceToSegment(IPoint p, double[] s) {
		double dx = s[2] - s[0], dy = s[3] - s[1];
		double t = ((p.getX() - s[0]) * dx + (p.getY() - s[1]) * dy) / (dx * dx + dy * dy);
		return Math.hypot(s[0] + t * dx - p.getX(), s[1] + t * dy - p.getY());
	}
}
