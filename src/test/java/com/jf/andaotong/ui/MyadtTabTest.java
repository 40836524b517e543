/*
 * Checks the "my" tab against the backend store and the sample database. The first test books a
 * free ticket for the sample device, opens the tab, and checks the account texts, the counters,
 * the screen each entry starts and the update check. The second test feeds fixed times to
 * updateExpireProgress and checks the remaining-time text and the bar. The first test copies the
 * device record before any change and restores it in a finally block through
 * MyadtRun.restoreDevice, which also drops the device's orders.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.zxing.activity.CaptureActivity;

/** The "my" tab (MyadtFragment): the account from the backend and the database, and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MyadtTabTest {
	@Test
	public void tabShowsTheAccountAndOpensEachEntry() throws Exception {
		Map<String, Object> saved = new HashMap<String, Object>(AppRun.standIns().store.device(GlobalVar.deviceId));
		// Restoring at once removes any orders this device already holds, so the ticket count
		// later comes from the one booking posted below.
		MyadtRun.restoreDevice(saved);
		// A ticket booked without payment elsewhere in the app: the backend counts it.
		post("Pay/IPBScenicTicketsFree", "s=A03&h=" + Encryption.Encrypt(GlobalVar.deviceId)
				+ "&p=10000009&t=1&td=2030-01-01&ti=&pt=1&n=%E6%B8%B8%E5%AE%A2&i=1&b=2030-01-01&rmb=0");
		// The finally block puts the record back even when an assertion fails. Without it, the
		// changed expiry and the new order would carry into other tests.
		try {
			MainActivity main = MyadtRun.open();
			MyadtFragment tab = (MyadtFragment) main.getSupportFragmentManager().findFragmentById(R.id.myadtContainer);
			// The counters arrive asynchronously after MyadtRun.open returns. until turns the
			// looper for at most ten seconds and does not fail on its own, so the assertions below
			// report the timeout.
			MyadtRun.until(() -> tab.ticketCountView.getVisibility() == View.VISIBLE);
			List<String> texts = AppRun.texts(tab.getView());
			// The image is written under target for a person to look at; nothing asserts on it.
			AppRun.screenshot(main, new File("target/myadt-tab.png"));
			// The sample device has no paid period: the expiry check stays in force.
			assertTrue(texts.toString(), texts.contains("游客") && texts.contains("服务到期"));
			TextView expire = (TextView) tab.getView().findViewById(R.id.service_expire_time_myadt);
			// MyadtRun.open set expireTime equal to turnonTime, so no time remains: the text takes
			// the warning colour and the bar sits at 0.
			assertEquals(main.getResources().getColor(R.color.warning), expire.getCurrentTextColor());
			assertEquals(0, ((ProgressBar) tab.getView().findViewById(R.id.remaining_time_progressBar)).getProgress());
			// Exactly one ticket, the free booking posted above.
			assertEquals("1", tab.ticketCountView.getText().toString());
			assertEquals(View.INVISIBLE, tab.tripCountView.getVisibility());
			// The unread companion message of the sample database.
			assertEquals("1", tab.newsCountView.getText().toString());
			assertEquals(View.VISIBLE, tab.newsCountView.getVisibility());

			// Paired by index with screens. Both the nickname and the rename icon open
			// Myadt_rename, and scan opens CaptureActivity. Each click must start its screen
			// within one second.
			int[] entries = { R.id.nickname_myadt, R.id.renameIcon_myadt, R.id.xufei_myadt, R.id.companion_myadt,
					R.id.message_myadt, R.id.trip_myadt, R.id.tickets_myadt, R.id.scan_myadt, R.id.share_myadt };
			Class<?>[] screens = { Myadt_rename.class, Myadt_rename.class, Myadt_xufei.class, Myadt_tongban.class,
					Myadt_xiaoxi.class, Myadt_trip.class, Myadt_menpiao.class, CaptureActivity.class, Myadt_share.class };
			for (int i = 0; i < entries.length; i++) {
				main.findViewById(entries[i]).performClick();
				assertEquals(screens[i].getName(), AppRun.nextStarted(1000).getComponent().getClassName());
			}

			// "Check update" asks the backend for the newest version.
			main.findViewById(R.id.update_myadt).performClick();
			// onlineVersion is set only once the backend's reply has been handled, so the test
			// waits for it rather than reading it after the click.
			MyadtRun.until(() -> tab.onlineVersion != null);
			assertEquals("修正了已知问题", tab.onlineVersion.getMessage());
		} finally {
			MyadtRun.restoreDevice(saved);
		}
	}

	/** The remaining time and its bar, from turn-on to expiry. */
	@Test
	public void remainingTimeAndBar() throws Exception {
		// Turn-on is time 0 and expiry is ten days later, so each "now" traces a known point. At 3
		// days, 7 days remain and the bar shows 70 (7 of 10). At 30 seconds before expiry the text
		// already reads expired while the bar stays at 1. After expiry it reads 0. One day before
		// turn-on shows 11 days and a full bar of 100.
		MainActivity main = MyadtRun.open();
		MyadtFragment tab = (MyadtFragment) main.getSupportFragmentManager().findFragmentById(R.id.myadtContainer);
		TextView remaining = (TextView) tab.getView().findViewById(R.id.service_remaining_time_myadt);
		ProgressBar bar = (ProgressBar) tab.getView().findViewById(R.id.remaining_time_progressBar);
		Calendar turnon = Calendar.getInstance(), expire = Calendar.getInstance(), now = Calendar.getInstance();
		turnon.setTimeInMillis(0);
		expire.setTimeInMillis(10L * 86400000);
		GlobalVar.handDevice.setTurnonTime(turnon);
		GlobalVar.handDevice.setExpireTime(expire);
		long[] at = { 3L * 86400000, 5L * 86400000 + 3600000, 10L * 86400000 - 5400000, 10L * 86400000 - 3600000,
				10L * 86400000 - 600000, 10L * 86400000 - 30000, 10L * 86400000 + 60000, -86400000 };
		String[] text = { "7天", "4天23小时", "1小时30分", "1小时", "10分", "服务到期", "服务到期", "11天" };
		int[] progress = { 70, 50, 1, 1, 1, 1, 0, 100 };
		for (int i = 0; i < at.length; i++) {
			now.setTimeInMillis(at[i]);
			tab.updateExpireProgress(now);
			assertEquals(text[i], remaining.getText().toString());
			// The expected text is the message, so a failing case names which time it was.
			assertEquals(text[i], progress[i], bar.getProgress());
		}
	}

	/**
	 * Writes the form, already URL-encoded by the caller, as the body of a POST to the local
	 * backend. setDoOutput makes it a POST. Returns the whole reply read as UTF-8.
	 */
	static String post(String path, String form) throws Exception {
		java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
				"http://127.0.0.1:18080/" + path).openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(form.getBytes("UTF-8"));
		return new String(http.getInputStream().readAllBytes(), "UTF-8");
	}
}
