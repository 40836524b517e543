/*
 * Runs the first-start path into the help pages and checks they appear only once. SplashActivity
 * leads to HelpsPage, whose five pages turn one per swipe with the indicator dot following. The
 * start button opens MainActivity and saves "Started", after which a second splash leads straight
 * to MainActivity.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;

/** The help pages: once, at the start after the one that played the intro video. */
@RunWith(RobolectricTestRunner.class)
public class HelpsPageTest {

	/**
	 * Finds the dot whose image was created from helps_page_dot_current by checking each indicator
	 * child's drawable resource id; returns -1 when no dot has it.
	 */
	private static int currentDot(HelpsPage helps) {
		for (int i = 0; i < helps.pageIndicator.getChildCount(); i++) {
			ImageView dot = (ImageView) helps.pageIndicator.getChildAt(i).findViewById(R.id.cur_page_image);
			if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.helps_page_dot_current)
				return i;
		}
		return -1;
	}

	@Test
	public void helpPagesLeadToTheMainScreenOnce() throws Exception {
		MainActivity main = AppRun.start();
		// Drains the intents the main screen already started, so the next one read is the
		// splash's.
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = AppRun.nextStarted(20000);
		assertEquals(HelpsPage.class.getName(), next.getComponent().getClassName());
		HelpsPage helps = AppRun.launch(HelpsPage.class, next);
		PagedViewScroller pages = (PagedViewScroller) helps.findViewById(R.id.helps_page_paged_scroller);
		assertEquals(5, pages.getPageCount());
		assertEquals(0, currentDot(helps));

		// Back does not leave the guide before its last page; a swipe turns a page, dot with it.
		helps.finish();
		assertFalse(helps.isFinishing());
		for (int page = 1; page < 5; page++) {
			long t = SystemClock.uptimeMillis();
			// Each swipe goes down at x 280, moves left in 40 px steps to 40 and lifts there: 240
			// px in 300 ms, which must turn exactly one page.
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 280, 200, 0));
			for (int x = 240; x >= 40; x -= 40)
				pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 40, 200, 0));
			assertEquals(page, pages.getCurPageIndex());
			assertEquals(page, currentDot(helps));
		}
		List<String> texts = AppRun.texts((ViewGroup) helps.regionView);
		assertEquals("[开始游览, 示例景区]", texts.toString());

		// The start button opens the main screen and records that the guide was seen.
		helps.findViewById(R.id.help_page_mainfrag_btn_start).performClick();
		assertTrue(helps.isFinishing());
		assertEquals(MainActivity.class.getName(), AppRun.nextStarted(1000).getComponent().getClassName());
		// The flag lives in the preferences file named after the package, opened with mode 0.
		assertTrue(main.getSharedPreferences(main.getPackageName(), 0).getBoolean("Started", false));
		// With Started saved, a second splash must skip the help pages.
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(MainActivity.class.getName(), AppRun.nextStarted(20000).getComponent().getClassName());
	}
}
