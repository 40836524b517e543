package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;

/** The user's way from the home tab through the eat/stay/play/shop pages (test helper). */
final class EatStayPlayShop {
	private EatStayPlayShop() {
	}

	/** The hub, opened from the home tab's "吃住娱购" item, which takes its touches itself. */
	static EntertainmentPage hub() throws Exception {
		MainActivity main = AppRun.start();
		MustGoRun.tapHomeItem(main, R.id.entertainment);
		return launch(EntertainmentPage.class, AppRun.nextStarted(3000));
	}

	/** Launches the page an intent names, after checking that it is the expected one. */
	static <T extends Activity> T launch(Class<T> type, Intent intent) throws Exception {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T page = AppRun.launch(type, intent);
		AppRun.idle(100);
		return page;
	}

	/** Clicks a view and launches the page it starts. */
	static <T extends Activity> T click(View view, Class<T> type) throws Exception {
		view.performClick();
		return launch(type, AppRun.nextStarted(3000));
	}

	/** Taps a row of the page's merchant list and launches the page it starts. */
	static <T extends Activity> T row(Activity list, int position, Class<T> type) throws Exception {
		shadowOf((ListView) list.findViewById(R.id.keyMerchantsListView)).performItemClick(position);
		return launch(type, AppRun.nextStarted(3000));
	}

	/** Turns the main looper until the condition holds (or fails after ten seconds). */
	static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			AppRun.idle(50);
		}
	}

	/** Turns the main looper until the page shows the text; returns all its texts. */
	static List<String> shows(Activity page, String text) throws Exception {
		final Activity shown = page;
		final String wanted = text;
		try {
			until(new Callable<Boolean>() {
				public Boolean call() {
					return texts(shown).contains(wanted);
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError(wanted + " not in " + texts(page));
		}
		return texts(page);
	}

	/** Plays the view animations under root to their end, as the screen's frames would. */
	static void animate(View root) throws Exception {
		android.view.animation.Animation animation = root.getAnimation();
		if (animation != null) {
			long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
			animation.getTransformation(now, new android.view.animation.Transformation());
			animation.getTransformation(now + animation.computeDurationHint() + 1, new android.view.animation.Transformation());
		}
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++)
				animate(((android.view.ViewGroup) root).getChildAt(i));
		AppRun.idle(50);
	}

	static List<String> texts(Activity page) {
		List<String> texts = AppRun.texts(page.getWindow().getDecorView());
		return texts;
	}

	/** Eleven more hotels of "宾馆" at the stand-in, so that it has two pages with 山门宾馆. */
	static void moreHotels() throws Exception {
		List<Map<String, Object>> merchants = AppRun.standIns().store.list("merchant");
		synchronized (AppRun.standIns().store) {
			for (int i = 1; i <= 11; i++) {
				Map<String, Object> hotel = new LinkedHashMap<String, Object>();
				hotel.put("merchantId", 100 + i);
				hotel.put("merchant", "山门宾馆" + i + "号楼");
				hotel.put("category", "住宿");
				hotel.put("specServices", Arrays.asList("宾馆"));
				hotel.put("xPoint", 110.0 + i * 0.01);
				hotel.put("yPoint", 29.0);
				merchants.add(hotel);
			}
		}
	}

	static void fewerHotels() throws Exception {
		List<Map<String, Object>> merchants = AppRun.standIns().store.list("merchant");
		synchronized (AppRun.standIns().store) {
			merchants.subList(merchants.size() - 11, merchants.size()).clear();
		}
	}

	/** The phone's broadcast for a call the user places to the number. */
	static void dialed(String number) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
	}
}
