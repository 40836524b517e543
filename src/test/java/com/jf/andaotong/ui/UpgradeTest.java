/*
 * Starts the app against a backend whose version row offer has changed, then walks the update
 * prompts, the download notifications, the install and restart intents and the database merge.
 * offer snapshots the version row before changing it. The @After method writes the snapshot back
 * and renames any hidden pack or APK back into place, so the row and files end as they started. A
 * first download is made to fail by renaming its file away, and the file is renamed back before
 * the retry. prompt and the notification loops poll, idling the app, until the asynchronous
 * dialogs and notifications appear or ten seconds pass.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.entity.Version;

/**
 * The version check against the backend stand-in: a newer data pack offered at start, downloaded
 * with a progress notification, retried from the failure notification, merged into the region
 * database on the restart the app prompts for; the "check update" entry of the "my" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	/**
	 * Renaming the pack or APK to its .away name makes its download fail until the file is renamed
	 * back.
	 */
	static final File PACK = new File("target/datapack/20240601.adtapp.zip");
	static final File AWAY = new File(PACK.getPath() + ".away");
	static final File APK = new File("target/datapack/adtapp.apk");
	static final File APK_AWAY = new File(APK.getPath() + ".away");
	/**
	 * The version row as it was before offer changed it; null when no test called offer, so
	 * restore then leaves the row alone.
	 */
	Map<String, Object> saved;

	/**
	 * The backend's newest version, changed for this test; the phone's SD card is in, the app a new
	 * process (that has not read its installed version yet).
	 */
	Map<String, Object> offer(Object... fields) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Version.releaseInstance();
		Map<String, Object> version = AppRun.standIns().store.first("version");
		// The copy is taken before the puts. Fields are read as name, value pairs, so
		// offer("versionCode", 2) sets versionCode to 2; an odd count would throw on the missing
		// value.
		saved = new HashMap<String, Object>(version);
		for (int i = 0; i < fields.length; i += 2)
			version.put((String) fields[i], fields[i + 1]);
		return version;
	}

	@After
	public void restore() throws Exception {
		if (saved != null)
			AppRun.standIns().store.first("version").putAll(saved);
		// renameTo does nothing and returns false when the hidden file is absent, so these calls
		// change nothing after tests that never hid it.
		AWAY.renameTo(PACK);
		APK_AWAY.renameTo(APK);
	}

	static AlertDialog prompt(String title) throws Exception {
		// Polls every 100 ms of idling for up to ten seconds, returning only a dialog that is the
		// latest one, still showing and titled exactly as asked.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; AppRun.idle(100)) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing() && title.equals(shadowOf(dialog).getTitle().toString()))
				return dialog;
		}
		throw new AssertionError("no " + title);
	}

	static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The notification's text of the given id, as the status bar draws it. */
	static String text(RemoteViews views, int id) {
		Context app = RuntimeEnvironment.getApplication();
		// The RemoteViews are applied to a fresh FrameLayout, so the text read is the one the
		// layout renders after every recorded set call.
		return ((TextView) views.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
	}

	static String query(String sql) {
		Cursor c = DBOpenHelper.getReadDatabase().rawQuery(sql, null);
		try {
			// Returns the first column of the first row, or null with no row; the cursor is closed
			// in every case.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	@Test
	public void newDataPackAtStartIsRetriedFromTheNotificationAndMergedOnRestart() throws Exception {
		offer("packFile", PACK.getName(), "packUpdatedDate", "2024/06/01 10:00:00");
		// not published yet: the first download fails
		assertTrue(PACK.renameTo(AWAY));
		MainActivity main = AppRun.start();
		android.app.Application app = RuntimeEnvironment.getApplication();
		// Clears the starts recorded so far, so nextStarted later sees only the ones caused by the
		// download and restart.
		shadowOf(app).clearNextStartedActivities();
		AlertDialog ask = prompt("新数据提醒");
		assertEquals("示例景区数据更新", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Notification failed = null;
		// Notification 0 is polled until it carries the failure layout, and the loop ends as soon
		// as it is found.
		for (long end = System.currentTimeMillis() + 10000; failed == null && System.currentTimeMillis() < end; AppRun.idle(100)) {
			Notification n = shadowOf(notifications()).getNotification(0);
			if (n != null && n.contentView.getLayoutId() == R.layout.new_datapack_download_failed_notifier)
				failed = n;
		}
		assertNotNull(failed);
		assertEquals("轻松智游新数据下载失败", failed.tickerText);

		// published now; a tap on the notification retries, through its receiver
		assertTrue(AWAY.renameTo(PACK));
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MainActivity.class);
		// The running-task list is set to show MainActivity on top before the failure
		// notification's intent is sent.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		failed.contentIntent.send();
		AppRun.idle(100);
		Notification downloading = shadowOf(notifications()).getNotification(0);
		assertEquals(R.layout.new_datapack_downloading_notifier, downloading.contentView.getLayoutId());
		Intent done = AppRun.nextStarted(15000);
		assertEquals(NewDataPackDownloadCompleteDialog.class.getName(), done.getComponent().getClassName());
		// The progress text kept in the notification's views reads 100.0% with the packUpdatedDate
		// day written with dashes; once done, notification 0 is cancelled.
		assertEquals("正在下载2024-06-01数据…100.0%", text(downloading.contentView, R.id.versionUpgradeNotificationTitle));
		assertNull(shadowOf(notifications()).getNotification(0));
		assertTrue(new File(GlobalVar.sdcardroot, "adtapp.zip").isFile());

		// the restart prompt: "立即重启" ends the app and starts it again
		NewDataPackDownloadCompleteDialog restart = AppRun.launch(NewDataPackDownloadCompleteDialog.class, done);
		AlertDialog restartAsk = prompt("新数据下载完毕");
		restartAsk.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle(100);
		assertTrue(restart.isFinishing());
		assertTrue(main.isFinishing());
		Intent launcher = AppRun.nextStarted(1000);
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		assertTrue((launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Messages and a companion's position are read before the restart, so the later equal
		// reads show the merge kept the device's own rows; A01's downloadStatus of 1 is checked on
		// both sides too.
		String messages = query("select group_concat(info) from companionnews");
		assertNotNull(messages);
		String companion = query("select longitude || ',' || latitude from companioninfos where cornet = 801");
		assertEquals("110.008,29.01", companion);
		assertEquals("1", query("select downloadStatus from scenespots where spotId = 'A01'"));

		// on the new start the pack is merged: its data in, the device's own rows kept
		AppRun.start();
		// newDataDate now equals the offered packUpdatedDate, and the downloaded zip is deleted
		// once merged.
		assertEquals("2024/06/01 10:00:00", query("select newDataDate from systemparas"));
		assertEquals("1", query("select downloadStatus from scenespots where spotId = 'A01'"));
		assertEquals(messages, query("select group_concat(info) from companionnews"));
		assertEquals(companion, query("select longitude || ',' || latitude from companioninfos where cornet = 801"));
		assertFalse(new File(GlobalVar.sdcardroot, "adtapp.zip").exists());
	}

	@Test
	public void newVersionAtStartIsRetriedFromTheNotificationThenInstalled() throws Exception {
		offer("versionCode", 2, "versionName", "2.0");
		assertTrue(APK.renameTo(APK_AWAY));
		MainActivity main = AppRun.start();
		shadowOf(main.getApplication()).clearNextStartedActivities();
		AlertDialog ask = prompt("新版本提醒");
		assertEquals("稍后再说", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Notification failed = null;
		for (long end = System.currentTimeMillis() + 10000; failed == null && System.currentTimeMillis() < end; AppRun.idle(100)) {
			Notification n = shadowOf(notifications()).getNotification(0);
			// The failure is found by R.layout.upgrade_downloading_notification, while the retry's
			// progress uses R.layout.new_version_downloading_notifier.
			if (n != null && n.contentView.getLayoutId() == R.layout.upgrade_downloading_notification)
				failed = n;
		}
		assertEquals("轻松智游新版本下载失败", failed.tickerText);
		assertTrue(APK_AWAY.renameTo(APK));
		failed.contentIntent.send();
		AppRun.idle(100);
		Notification downloading = shadowOf(notifications()).getNotification(0);
		assertEquals(R.layout.new_version_downloading_notifier, downloading.contentView.getLayoutId());
		Intent install = AppRun.nextStarted(15000);
		assertEquals("正在下载轻松智游2.0…100.0%", text(downloading.contentView, R.id.versionUpgradeNotificationTitle));
		// The install intent points at the APK written under GlobalVar.sdcardroot, with the
		// package-archive MIME type.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(GlobalVar.sdcardroot, "adtapp.apk").getPath(), install.getData().getPath());
		assertNull(shadowOf(notifications()).getNotification(0));
	}

	@Test
	public void compulsoryDataPackEndsTheAppIfRefusedElseDownloadsInADialogAndRestarts() throws Exception {
		offer("packFile", PACK.getName(), "packUpdatedDate", "2024/06/01 10:00:00", "packForceUpdating", true);
		MainActivity main = AppRun.start();
		// Cancelling the compulsory prompt finishes MainActivity instead of letting the app run on
		// without the pack.
		prompt("新数据提醒").cancel();
		AppRun.idle(100);
		assertTrue(main.isFinishing());

		// Cleared before and after the second start, so nextStarted sees only the SplashActivity
		// launch that follows the download.
		shadowOf(main.getApplication()).clearNextStartedActivities();
		main = AppRun.start();
		shadowOf(main.getApplication()).clearNextStartedActivities();
		AlertDialog ask = prompt("新数据提醒");
		// A forced update hides the negative button, leaving download as the only choice.
		assertEquals(View.GONE, ask.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog downloading = prompt("新数据下载…");
		Intent launcher = AppRun.nextStarted(15000);
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		assertTrue(main.isFinishing());
		// The download runs in a dialog rather than a notification; when it ends the dialog is
		// dismissed, the app finishes and SplashActivity is launched.
		assertFalse(downloading.isShowing());
		assertEquals("正在下载2024-06-01数据…100.0%",
				((TextView) downloading.findViewById(R.id.dialog_downloading_progress_text)).getText().toString());
		assertTrue(new File(GlobalVar.sdcardroot, "adtapp.zip").isFile());
	}

	@Test
	public void checkUpdateTellsTheLatestThenDownloadsAForcedVersionToInstall() throws Exception {
		// With no fields, offer only snapshots the row and resets the installed version, so the
		// first check finds nothing newer.
		Map<String, Object> version = offer();
		MainActivity main = AppRun.start();
		shadowOf(main.getApplication()).clearNextStartedActivities();
		main.findViewById(R.id.myadtButton).performClick();
		AppRun.idle(300);
		main.findViewById(R.id.update_myadt).performClick();
		// Waits up to ten seconds for any toast, since the check answers asynchronously.
		for (long end = System.currentTimeMillis() + 10000; ShadowToast.getLatestToast() == null
				&& System.currentTimeMillis() < end;)
			AppRun.idle(100);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		// a newer version the backend makes compulsory: no "later", the download shows its progress
		version.put("versionCode", 2);
		version.put("versionName", "2.0");
		version.put("forceUpdating", true);
		main.findViewById(R.id.update_myadt).performClick();
		AlertDialog ask = prompt("新版本提醒");
		assertEquals("修正了已知问题", shadowOf(ask).getMessage().toString());
		assertEquals(View.GONE, ask.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog downloading = prompt("新版本下载…");
		// The install intent is ACTION_VIEW on the downloaded APK, and that file must exist.
		Intent install = AppRun.nextStarted(15000);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(GlobalVar.sdcardroot, "adtapp.apk").getPath(), install.getData().getPath());
		assertTrue(new File(install.getData().getPath()).isFile());
		assertEquals("正在下载轻松智游2.0…100.0%",
				((TextView) downloading.findViewById(R.id.dialog_downloading_progress_text)).getText().toString());
		assertFalse(downloading.isShowing());
	}
}
