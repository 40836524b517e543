package com.jf.andaotong.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.ui.MainActivity;
import com.jf.andaotong.ui.MustGoRun;
import com.jf.andaotong.util.TestCustomApp;

import standin.SocketPeer;

/**
 * The host's part for the background service's jobs: the app started as a new process starts
 * (the host runs every test in one process, whose statics a new one would not have), with the
 * service MainActivity starts running, and the service's minute tick.
 */
public final class ServiceRun {
	public static final String IMEI = TestCustomApp.IMEI;

	private ServiceRun() {
	}

	public static MainActivity start() throws Exception {
		// the host's media player plays the app's chime for a second
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.jf.andaotong/" + R.raw.scenic_spot_news),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		return MustGoRun.start();
	}

	public static BGService service() {
		return AppRun.service(BGService.class);
	}

	public static SocketPeer peer() {
		try {
			return AppRun.standIns().peer;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The service's minute tick, which its Timer runs every 60 s. */
	public static void tick() throws Exception {
		service().heartbeatTask.run();
		AppRun.idle(300);
	}

	/** Turns the main looper until the condition holds. */
	public static void until(String what, long millis, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			AppRun.idle(100);
		assertTrue(what, condition.getAsBoolean());
	}

	/** The device's packet of a type whose data holds a text, sent at or after a time. */
	public static SocketPeer.Message sent(long since, int type, String text) {
		for (SocketPeer.Message m : peer().received())
			if (m.time >= since && m.deviceId.equals(IMEI) && m.type == type && m.data.contains(text))
				return m;
		return null;
	}

	/** The rows of a query, each its columns joined by "|". */
	public static List<String> rows(String sql, String... args) {
		List<String> rows = new ArrayList<String>();
		synchronized (DBOpenHelper.dbFlag) {
			Cursor c = DBOpenHelper.getReadDatabase().rawQuery(sql, args);
			while (c.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < c.getColumnCount(); i++)
					row.append(i == 0 ? "" : "|").append(c.getString(i));
				rows.add(row.toString());
			}
			c.close();
		}
		return rows;
	}

	/** The activities the app started since the last call. */
	public static List<Intent> startedActivities() {
		List<Intent> started = new ArrayList<Intent>();
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			started.add(next);
		return started;
	}
}
