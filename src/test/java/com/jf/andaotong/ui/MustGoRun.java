package com.jf.andaotong.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.mp3player.service.PlayService;
import com.jf.andaotong.service.BGService;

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
		runStartedServices();
		AppRun.idle(300);
		// the main screen's own start-up requests (the speech data check) are not the user's
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return main;
	}

	/** Creates and starts each service the app asked to start since the last call. */
	public static void runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			if (name.equals(BGService.class.getName()))
				Robolectric.buildService(BGService.class, intent).create().startCommand(0, 1);
			else if (name.equals(PlayService.class.getName()))
				bindable(Robolectric.buildService(PlayService.class, intent).create().startCommand(0, 1).get(), intent);
		}
	}

	/** Creates and starts a service that the app is about to start and bind, for its binding. */
	public static <T extends Service> T serve(Class<T> type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		bindable(service, intent);
		return service;
	}

	private static void bindable(Service service, Intent intent) {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(service, service.getClass()), new ComponentName(service, service.getClass()),
				service.onBind(intent));
	}

	/**
	 * The system's download manager at work: fetches each enqueued request into its destination
	 * and announces it done. The finished record is dropped, since Robolectric's query ignores
	 * the status filter that the app's failure check asks for.
	 */
	public static int runDownloads() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		int done = 0;
		for (long id = 0; shadowOf(manager).getRequestCount() > 0 && id < 100; id++) {
			DownloadManager.Request request = shadowOf(manager).getRequest(id);
			if (request == null)
				continue;
			File to = new File(shadowOf(request).getDestination().getPath());
			try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
				Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			manager.remove(id);
			app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			done++;
		}
		return done;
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

	/** Every text shown under a view. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		AppRun.texts(view, out);
		return out;
	}
}
