package com.jf.andaotong.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.mp3player.service.PlayService;
import com.jf.andaotong.service.DownloadService;

import standin.SocketPeer;

/**
 * The host's part for the must-go, audition and video jobs: the services the app starts are run
 * as the system would run them, and the home tab's bottom panel is tapped as a finger would.
 */
public final class MustGoRun {
	private MustGoRun() {
	}

	/**
	 * The app from its start, with the services MainActivity starts created and started, the
	 * bound PlayService handing its binder to whoever binds it.
	 */
	public static MainActivity start() throws Exception {
		MainActivity main = AppRun.start();
		AppRun.runStartedServices();
		AppRun.idle(300);
		// the main screen's own start-up requests (the speech data check) are not the user's
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return main;
	}

	/** Creates and starts a service that the app is about to start and bind, for its binding. */
	public static <T extends Service> T serve(Class<T> type) {
		return AppRun.serve(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/**
	 * The system's download manager at work: fetches each enqueued request into its destination
	 * and announces it done. The finished record is dropped, since Robolectric's query ignores
	 * the status filter that the app's failure check asks for.
	 */
	public static int runDownloads() throws Exception {
		return runDownloads(true);
	}

	/** As above; unless it succeeds, each download is announced done with its record failed. */
	public static int runDownloads(boolean succeed) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		int done = 0;
		for (long id = 0; shadowOf(manager).getRequestCount() > 0 && id < 100; id++) {
			DownloadManager.Request request = shadowOf(manager).getRequest(id);
			if (request == null)
				continue;
			if (succeed) {
				File to = new File(shadowOf(request).getDestination().getPath());
				try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
					Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				manager.remove(id);
			} else
				shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
			app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			done++;
		}
		return done;
	}

	/** Each enqueued download halfway: its row changes, as the system's provider announces. */
	public static void halfway() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		for (long id = 0; id < 100; id++) {
			DownloadManager.Request request = shadowOf(manager).getRequest(id);
			if (request == null)
				continue;
			ShadowDownloadManager.ShadowRequest row = shadowOf(request);
			row.setTotalSize(new URL(row.getUri().toString()).openConnection().getContentLengthLong());
			row.setBytesSoFar(row.getTotalSize() / 2);
			row.setStatus(DownloadManager.STATUS_RUNNING);
		}
		app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
		AppRun.idle(100);
	}

	/**
	 * The user renews the service on the "my" tab (its second plan) and pays: the payment page's
	 * form post and the link it leads to, as the WebView would; it succeeds only while a test sets
	 * standin.Backend.paid. Returns once the device counts as valid.
	 */
	public static void renew(MainActivity main) throws Exception {
		main.findViewById(R.id.myadtButton).performClick();
		AppRun.idle(300);
		main.findViewById(R.id.xufei_myadt).performClick();
		Myadt_xufei renewal = AppRun.launch(Myadt_xufei.class, AppRun.nextStarted(2000));
		for (long end = System.currentTimeMillis() + 5000; renewal.planViews[1].getVisibility() != View.VISIBLE
				&& System.currentTimeMillis() < end;)
			AppRun.idle(100);
		renewal.planViews[1].performClick();
		Myadt_pay pay = AppRun.launch(Myadt_pay.class, AppRun.nextStarted(2000));
		AppRun.followLink(pay.webView, AppRun.webPost(pay.webView, pay.url, pay.postData));
		for (long end = System.currentTimeMillis() + 5000; !GlobalVar.isValid && System.currentTimeMillis() < end;)
			AppRun.idle(100);
	}

	/** Taps an item of the home tab's bottom panel, which takes the touches for its items. */
	public static void tapHomeItem(MainActivity main, int id) {
		View item = main.findViewById(id);
		View panel = item;
		while (!(panel.getParent() instanceof MagneticBrowsingView))
			panel = (View) panel.getParent();
		int[] at = new int[2];
		item.getLocationOnScreen(at);
		float x = at[0] + item.getWidth() / 2f, y = at[1] + item.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The guide manager, opened by the guide tab's "已下载" button, with its packs listed. */
	public static GuideManage openGuideManage(MainActivity main) throws Exception {
		serve(DownloadService.class);
		main.findViewById(R.id.guideButton).performClick();
		AppRun.idle(300);
		main.findViewById(R.id.guide_manage_button).performClick();
		GuideManage manage = AppRun.launch(GuideManage.class, AppRun.nextStarted(2000));
		ListView packs = (ListView) manage.findViewById(R.id.guidelist);
		for (long end = System.currentTimeMillis() + 3000; packs.getCount() == 0 && System.currentTimeMillis() < end;)
			AppRun.idle(100);
		return manage;
	}

	/** The must-go pager, opened by the home tab's "必去" item. */
	public static MustGoSpots openMustGo(MainActivity main) throws Exception {
		tapHomeItem(main, R.id.arround_business);
		MustGoSpots spots = AppRun.launch(MustGoSpots.class, AppRun.nextStarted(3000));
		AppRun.idle(200);
		return spots;
	}

	/** Waits for the socket peer to receive a packet of the given type whose data starts so. */
	public static SocketPeer.Message received(int type, String dataStart) throws Exception {
		return received(type, dataStart, 5000);
	}

	public static SocketPeer.Message received(int type, String dataStart, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			for (SocketPeer.Message m : AppRun.standIns().peer.received())
				if (m.type == type && m.data.startsWith(dataStart))
					return m;
			AppRun.idle(100);
		}
		return null;
	}

}
