/*
 * Reads the weather the app shows on the home tab and the weather page while the backend, the
 * outside weather hosts and the copy saved in shared preferences are each made to answer or fail
 * in turn. The first test uses the backend only and checks that a refresh within two hours serves
 * the cached forecast. The second stops the backend, steers which outside service answers by
 * changing the region's weatherId, and calls WeatherClient directly. It then stops the hosts and
 * plants a saved copy. Each change to the region row, the weather row and the servers is undone in
 * finally blocks.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.entity.ThreeDaysWeather;
import com.jf.andaotong.entity.WeatherClient;

import standin.StandIns;

/**
 * The quick weather of the home tab and the weather page, from the backend, then from the outside
 * weather services in WeatherGetter's order, then from the saved copy.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherPageTest {

	private static List<String> weatherPage(MainActivity main) throws Exception {
		// Each call launches a new page and idles 1.5 s so its fetch can finish before its texts
		// are read.
		WeatherPage page = AppRun.launch(WeatherPage.class, new Intent(main, WeatherPage.class));
		AppRun.idle(1500);
		List<String> texts = AppRun.texts(page.getWindow().getDecorView());
		return texts;
	}

	@Test
	public void quickWeatherAndWeatherPageShowThreeDaysFromTheBackend() throws Exception {
		MainActivity main = AppRun.start();
		AppRun.idle(1000);
		IntroductionFragment home = HomeTabTest.home(main);
		// updateTimeView shows the day's range built from the backend's min and max, 16 and 28.
		assertEquals("16℃~28℃", home.updateTimeView.getText().toString());
		assertEquals(View.VISIBLE, home.currentWeatherTable.getVisibility());

		HomeTabTest.tap(main.getWindow().getDecorView(), home.weatherPanel.findViewById(R.id.weather_tag));
		WeatherPage page = AppRun.launch(WeatherPage.class, AppRun.nextStarted(1000));
		AppRun.idle(1500);
		List<String> texts = AppRun.texts(page.getWindow().getDecorView());
		// The page shows today's date in M月d日 form, so the expected text is built from the clock
		// at run time.
		String date = new SimpleDateFormat("M月d日").format(new Date());
		// The first nine texts are the header, then today's description, date, min, max, current
		// temperature and wind, in that order.
		assertEquals(List.of("返回", "示例景区", "刷新", "多云", date, "16℃", "28℃", "22", "东南风3-4级"), texts.subList(0, 9));
		assertTrue(texts.toString(), texts.containsAll(List.of("15℃", "24℃", "北风2-3级", "晴", "14℃", "27℃", "西风2级")));

		// Within two hours a refresh keeps the forecast it has; the backend is not asked again.
		Map<String, Object> today = AppRun.standIns().store.find("weather", "day", "0");
		// Raising the backend's max to 31 would change the page if it fetched again; 28 remaining
		// shows the cached copy served the refresh, and the value is put back in finally.
		today.put("max", 31);
		try {
			page.findViewById(R.id.refresh).performClick();
			AppRun.idle(1000);
			assertEquals("28℃", ((TextView) page.findViewById(R.id.todayMaxTemp)).getText().toString());
		} finally {
			today.put("max", 28);
		}
	}

	@Test
	public void withoutTheBackendTheOutsideServicesThenTheSavedCopy() throws Exception {
		StandIns standIns = AppRun.standIns();
		MainActivity main = AppRun.start();
		SharedPreferences prefs = main.getSharedPreferences(main.getPackageName(), 0);
		Map<String, Object> region = standIns.store.first("region");
		Object weatherId = region.get("weatherId");
		boolean hostsDown = false;
		standIns.backend.stop();
		try {
			// webxml answers next: weather.com.cn, which comes after it, knows no such city now.
			region.put("weatherId", "101000000");
			// The saved copy is removed first so the page cannot fall back to it.
			prefs.edit().remove("LastThreeDaysWeather").commit();
			List<String> texts = weatherPage(main);
			assertTrue(texts.toString(), texts.containsAll(List.of("多云", "16℃", "28℃", "22", "小雨", "24℃", "晴", "27℃")));
			// The copy the outside service produced is kept to build the aged copy used once all
			// hosts are down.
			String saved = prefs.getString("LastThreeDaysWeather", null);
			region.put("weatherId", weatherId);

			// weather.com.cn: today's JSON (today only, never kept) and the forecast page.
			prefs.edit().remove("LastThreeDaysWeather").commit();
			WeatherClient client = new WeatherClient(main);
			ThreeDaysWeather weather = client.getTodayWeather();
			assertEquals("多云 16 28 d01.gif", weather.getTodayWeather().getDes() + " "
					+ weather.getTodayWeather().getMinTemperature() + " " + weather.getTodayWeather().getMaxTemperature()
					+ " " + weather.getTodayWeather().getIconPathName());
			assertNull(weather.getTomorrowWeather());
			// getTodayWeather returns today only and writes nothing to LastThreeDaysWeather.
			assertNull(prefs.getString("LastThreeDaysWeather", null));
			weather = client.catchLastThreeDaysWeather();
			// catchLastThreeDaysWeather fills today's current temperature and the next two days
			// from the forecast page.
			assertEquals("22 小雨转阴 15 24 晴 14 27", weather.getTodayWeather().getRealTimeTemperature() + " "
					+ weather.getTomorrowWeather().getDes() + " " + weather.getTomorrowWeather().getMinTemperature() + " "
					+ weather.getTomorrowWeather().getMaxTemperature() + " " + weather.getDayAfterTomorrowWeather().getDes()
					+ " " + weather.getDayAfterTomorrowWeather().getMinTemperature() + " "
					+ weather.getDayAfterTomorrowWeather().getMaxTemperature());

			// All services down: the copy saved eight hours ago, then, with none, the failure text.
			standIns.hosts.stop();
			hostsDown = true;
			JSONObject copy = new JSONObject(saved);
			// GotTime is set 8 × 3600 × 1000 = 28 800 000 ms before now, an age at which the page
			// still shows the copy.
			copy.put("GotTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(System.currentTimeMillis() - 8 * 3600 * 1000L)));
			prefs.edit().putString("LastThreeDaysWeather", copy.toString()).commit();
			texts = weatherPage(main);
			assertTrue(texts.toString(), texts.containsAll(List.of("多云", "16℃", "28℃", "小雨", "晴")));
			prefs.edit().remove("LastThreeDaysWeather").commit();
			texts = weatherPage(main);
			// With no copy and no service, the failure text appears and no weather description is
			// shown.
			assertTrue(texts.toString(), texts.contains("暂无天气信息") && !texts.contains("多云"));
		} finally {
			// The backend is always restarted, the hosts only when this test stopped them.
			region.put("weatherId", weatherId);
			standIns.backend.start(18080);
			if (hostsDown)
				standIns.hosts.start(80);
		}
	}
}
