package com.jf.andaotong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.shapefile.ShapefileLayer;

import com.baidu.location.LocationClient;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.TimerCommunication;
import com.jf.andaotong.map.LocationQueueManager;
import com.jf.andaotong.map.SpotMapActivity;
import com.jf.andaotong.service.BGService;
import com.jf.andaotong.ui.HelpsPage;
import com.jf.andaotong.ui.MainActivity;
import com.jf.andaotong.ui.SplashActivity;
import com.jf.andaotong.ui.StartActivity;
import com.jf.andaotong.videoplayer.Mp3playActivity;

import standin.StandIns;

/**
 * The host's part of a run: the stand-ins on this machine, then the app from its launcher as its
 * users start it, with the main looper turned while the app's background work goes on.
 */
public final class AppRun {
	private static StandIns standIns;
	/** The services the host runs for the app; they end with the app's process, at the test's end. */
	private static final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();

	private AppRun() {
	}

	/** The stand-ins of stubs/, started once for the whole test run on their default ports. */
	public static synchronized StandIns standIns() throws Exception {
		if (standIns == null)
			standIns = new StandIns(new File("stubs/standin/data.txt"), new File("target/datapack"))
					.start(18080, 18001, 80);
		return standIns;
	}

	/** Turns the main looper for the given time, so that posted and background results arrive. */
	public static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Turns the main looper until the app starts its next activity, and returns its intent. */
	public static Intent nextStarted(long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null)
				return next;
			idle(50);
		}
		throw new AssertionError("no activity started");
	}

	/** Starts the activity an intent names, as the system would. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		launched = controller;
		return controller.get();
	}

	/** The last activity launched, which a test turns (recreates) as a rotation does. */
	public static ActivityController<? extends Activity> launched;

	/**
	 * The app from its launcher: the splash unpacks the data pack and opens the region, the intro
	 * video (StartActivity) plays to its end (on a later start the help pages, HelpsPage, are left
	 * by their start button), then the main screen comes up.
	 */
	public static MainActivity start() throws Exception {
		standIns();
		// a new start is a new process: none of the last run's statics are left
		GlobalVar.currentLocaTime = 0;
		GlobalVar.sendQueue = null;
		GlobalVar.receiveQueue = null;
		GlobalVar.downloadListFlag = false;
		GlobalVar.lastMomentReport = 0;
		GlobalVar.lastHeartBeat = 0;
		ReflectionHelpers.setStaticField(LocationQueueManager.class, "lastPoint", null);
		LocationQueueManager.clearLastSnappedPoint();
		LocationQueueManager.clearLocationInfos();
		LocationQueueManager.clearTracks();
		((List<?>) ReflectionHelpers.getStaticField(Mp3playActivity.class, "playList")).clear();
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = nextStarted(20000);
		if (next.getComponent().getClassName().equals(StartActivity.class.getName())) {
			StartActivity intro = launch(StartActivity.class, next);
			ShadowVideoView video = shadowOf((android.widget.VideoView) intro.findViewById(R.id.StartVideoview_Start));
			video.getOnCompletionListener().onCompletion(null);
			next = nextStarted(5000);
		} else if (next.getComponent().getClassName().equals(HelpsPage.class.getName())) {
			launch(HelpsPage.class, next).findViewById(R.id.help_page_mainfrag_btn_start).performClick();
			next = nextStarted(5000);
		}
		MainActivity main = launch(MainActivity.class, next);
		idle(500);
		return main;
	}

	/**
	 * The host's part of a WebView's form post (under Robolectric a WebView loads nothing): posts
	 * the form to the URL, tells the client the app installed that the page finished, and returns
	 * the page.
	 */
	public static String webPost(android.webkit.WebView view, String url, String form) throws Exception {
		java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		http.getOutputStream().write(form.getBytes("UTF-8"));
		String page = new String(http.getInputStream().readAllBytes(), "UTF-8");
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		return page;
	}

	/** The user follows a page's link: the first href of the page goes to the view's client. */
	public static void followLink(android.webkit.WebView view, String page) {
		String link = page.replaceFirst("(?s).*?href=\"([^\"]*)\".*", "$1");
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
	}

	/**
	 * Creates and starts each service the app asked to start since the last call, as the system
	 * does; a bound one hands its binder to whoever binds it.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void runStartedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;)
			serve((Class) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** The running service of a type that the host started last, or null. */
	public static <T extends Service> T service(Class<T> type) {
		for (int i = services.size() - 1; i >= 0; i--)
			if (type.isInstance(services.get(i).get()))
				return type.cast(services.get(i).get());
		return null;
	}

	/**
	 * The end of the app's process (its test): the services the host runs stop, their socket
	 * threads with them, and every location client of the process (a screen's too); the
	 * device's fix that the test handed in goes.
	 */
	public static void end() {
		for (ServiceController<? extends Service> service : services) {
			service.destroy();
			// the socket link goes too, even where onDestroy stops before it
			if (service.get() instanceof BGService) {
				TimerCommunication link = ReflectionHelpers.getField(service.get(), "timerCommunication");
				if (link != null)
					link.exit();
			}
		}
		services.clear();
		for (Object client : ((List<?>) ReflectionHelpers.getStaticField(LocationClient.class, "startedClients")).toArray())
			((LocationClient) client).stop();
		LocationClient.setLocation(null);
		// the map engine's one control and one store a process, with their map, go with the process
		ShapefileLayer.close();
		ReflectionHelpers.setStaticField(MapControl.class, "instance", null);
		ReflectionHelpers.setStaticField(SpotMapActivity.class, "_mapControl", null);
		ReflectionHelpers.setStaticField(SpotMapActivity.class, "cityFolderPath", null);
	}

	/** Creates and starts a service, for the app to start and bind. */
	public static <T extends Service> T serve(Class<T> type, Intent intent) {
		ServiceController<T> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
		services.add(controller);
		T service = controller.get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(service, type), new ComponentName(service, type), service.onBind(intent));
		return service;
	}

	/** Every text shown in a view tree, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		texts(view, out);
		return out;
	}

	private static void texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	/** Draws an activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
