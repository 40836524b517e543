package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.map.TrafficActivity;

/**
 * The home tab (IntroductionFragment) as the user finds it after the start: the region's diagram
 * with its spots, moved and zoomed by touch, a spot's bubble and the bottom panel's items.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	static IntroductionFragment home(MainActivity main) {
		return (IntroductionFragment) main.getSupportFragmentManager().findFragmentById(R.id.introductionContainer);
	}

	/** A finger (or two, then second at x2,y2) down, moved by dx,dy (the second spread by dx2), up. */
	static void touch(View decor, int x, int y, int dx, int dy, int x2, int y2, int dx2) {
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (x2 >= 0)
			decor.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
					x, y, x2, y2));
		for (int i = 1; i <= 5; i++)
			decor.dispatchTouchEvent(x2 < 0
					? MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0)
					: two(t, MotionEvent.ACTION_MOVE, x, y, x2 + dx2 * i / 5, y2));
		if (x2 >= 0)
			decor.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
					x, y, x2 + dx2, y2));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	private static MotionEvent two(long t, int action, int x1, int y1, int x2, int y2) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x1 : x2;
			coords[i].y = i == 0 ? y1 : y2;
		}
		return MotionEvent.obtain(t, t + 5, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** A tap 4 pixels inside the view's top left corner, or top right corner for the diagram. */
	static void tap(View decor, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		boolean diagram = view instanceof ImageView;
		touch(decor, at[0] + (diagram ? view.getWidth() - 4 : 4), at[1] + 4, 0, 0, -1, -1, 0);
	}

	@Test
	public void diagramShowsTheSpotsWhoseBubbleOpensTheirDetail() throws Exception {
		MainActivity main = AppRun.start();
		AppRun.idle(1000);
		IntroductionFragment home = home(main);
		View decor = main.getWindow().getDecorView();
		assertEquals("示例景区", ((TextView) home.getView().findViewById(R.id.introductionCityTextView)).getText());

		// The spots of diagramxys, by ypoint; A01 starts selected with its bubble shown over it.
		List<String> spots = new ArrayList<String>();
		for (View view : home.addInViews)
			if (view instanceof SpotPOIView)
				spots.add(((SpotPOIView) view).getSpotId());
		assertEquals("[A01, A03, B01]", spots.toString());
		SpotPOIView a01 = (SpotPOIView) home.addInViews.get(0), b01 = (SpotPOIView) home.addInViews.get(2);
		assertTrue(a01.isPOISelected());
		assertEquals("A01", home.spotBubbleView.getSpotId());
		assertEquals(View.VISIBLE, home.spotBubbleView.getVisibility());
		AppRun.screenshot(main, new File("target/home-tab.png"));

		// A first tap on the map settles the weather panel down, the next one closes the bubble.
		int panelTop = home.weatherPanel.getTop();
		tap(decor, home.regionImageView);
		AppRun.idle(1000);
		assertTrue(home.weatherPanel.getTop() > panelTop);
		tap(decor, home.regionImageView);
		assertEquals(View.INVISIBLE, home.spotBubbleView.getVisibility());

		// A drag moves the diagram with its spots; two fingers spread apart zoom it around them.
		int left = home.regionImageView.getLeft(), top = home.regionImageView.getTop(), spotLeft = b01.getLeft();
		int[] at = new int[2];
		home.regionImageView.getLocationInWindow(at);
		touch(decor, at[0] + 60, at[1] + 40, -30, -20, -1, -1, 0);
		AppRun.idle(300);
		assertEquals(left - 30, home.regionImageView.getLeft());
		assertEquals(top - 20, home.regionImageView.getTop());
		assertEquals(spotLeft - 30, b01.getLeft());
		int width = home.regionImageView.getWidth(), spotGap = b01.getLeft() - a01.getLeft();
		home.regionImageView.getLocationInWindow(at);
		touch(decor, at[0] + 20, at[1] + 40, 0, 0, at[0] + 120, at[1] + 40, 50);
		AppRun.idle(300);
		assertEquals(width * 3 / 2, home.regionImageView.getWidth(), 2);
		assertEquals(spotGap * 3 / 2, b01.getLeft() - a01.getLeft(), 2);

		// A tap on a spot shows its bubble, a tap on the bubble opens the spot's detail.
		tap(decor, b01);
		assertTrue(b01.isPOISelected() && !a01.isPOISelected());
		assertEquals("B01", home.spotBubbleView.getSpotId());
		assertEquals(View.VISIBLE, home.spotBubbleView.getVisibility());
		assertEquals("示例演出", ((TextView) home.spotBubbleView.findViewById(R.id.bubble_title)).getText());
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		tap(decor, home.spotBubbleView);
		Intent detail = AppRun.nextStarted(2000);
		assertEquals(MustGoSpotDetailAct.class.getName(), detail.getComponent().getClassName());
		assertEquals("B01", detail.getStringExtra("SpotId"));
		List<String> texts = AppRun.texts(AppRun.launch(MustGoSpotDetailAct.class, detail).getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("示例演出"));
	}

	@Test
	public void panelItemsOpenTheirScreens() throws Exception {
		MainActivity main = AppRun.start();
		AppRun.idle(1000);
		IntroductionFragment home = home(main);
		View decor = main.getWindow().getDecorView();
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		int[] items = { R.id.weather_tag, R.id.arround_business, R.id.traffic, R.id.entertainment, R.id.diathesis,
				R.id.program };
		Class<?>[] screens = { WeatherPage.class, MustGoSpots.class, TrafficActivity.class, EntertainmentPage.class,
				RegionVideosPage.class, TicketBusiness_new.class };
		for (int i = 0; i < items.length; i++) {
			tap(decor, home.weatherPanel.findViewById(items[i]));
			assertEquals(screens[i].getName(), AppRun.nextStarted(1000).getComponent().getClassName());
		}

		// "Current city" only tells that more regions are coming.
		home.getView().findViewById(R.id.introductionCurCitySelectListItem).performClick();
		assertEquals("更多精彩地区制作中，敬请期待", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}
