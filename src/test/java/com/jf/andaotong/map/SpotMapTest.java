package com.jf.andaotong.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.braverex.gridgis.geometry.Point;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.mp3player.service.PlayService;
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
		AppRun.start();
		Application app = RuntimeEnvironment.getApplication();
		PlayService player = Robolectric.buildService(PlayService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
				player.onBind(new Intent()));
		Mp3playActivity mp3 = AppRun.launch(Mp3playActivity.class, new Intent(app, Mp3playActivity.class));
		mp3.findViewById(R.id.map).performClick();
		SpotMapActivity map = AppRun.launch(SpotMapActivity.class, AppRun.nextStarted(2000));
		AppRun.idle(1500);
		return map;
	}

	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		AppRun.texts(view, out);
		return out;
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
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0)
				.startsWith("License Error,your machine code is"));
		assertEquals(3, SpotMapActivity._mapControl.getMap().getLayerCount());
		assertEquals("获取位置失败，请稍候或点击定位按钮重新定位！", ShadowToast.getTextOfLatestToast());
		assertEquals(GlobalVar.handDevice.getLongitude(), map.handDevicePoint.getX(), 1e-9);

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

		// From the spot the player shows (a fix at the device), the route there on foot or by green car.
		com.jf.andaotong.map.LocationQueueManager.addLocationInfo(new com.jf.andaotong.communal.LocationInfo(
				System.currentTimeMillis(), 110.002, 29.002, 4));
		card.findViewById(2131100669).performClick();
		AppRun.idle(3000);
		List<String> options = texts(map.findViewById(2131099742));
		assertTrue(options.toString(), options.contains("环保车") && options.contains("步行"));
	}
}
