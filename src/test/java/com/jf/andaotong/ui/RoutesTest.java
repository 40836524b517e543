package com.jf.andaotong.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {
	static View withText(View view, String text) {
		if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void routesFromTickets() throws Exception {
		TicketBusiness_new tickets = TicketsTest.openTickets();
		View footer = withText(tickets.getWindow().getDecorView(), "更多推荐行程");
		while (!footer.hasOnClickListeners())
			footer = (View) footer.getParent();
		footer.performClick();
		RecommendRoutes routes = AppRun.launch(RecommendRoutes.class, AppRun.nextStarted(2000));
		AppRun.idle(1500);
		System.out.println("Routes: " + TicketsTest.texts(routes.getWindow().getDecorView()));
		AppRun.screenshot(routes, new File("target/routes.png"));
		routes.findViewById(R.id.switch_segment0).performClick();
		AppRun.idle(1500);
		System.out.println("Free: " + TicketsTest.texts(routes.viewPager.getChildAt(0)) + routes.viewPager.getCurrentItem());
		AppRun.screenshot(routes, new File("target/routes-free.png"));
		swipe(routes.findViewById(R.id.routes_touch_area), 250, 50);
		AppRun.idle(1500);
		System.out.println("after fling " + routes.viewPager.getCurrentItem());
		View row = withText(routes.viewPager, "示例山一日游");
		View area = ((View) row.getParent());
		while (area.findViewById(R.id.scale_view) == null) area = (View) area.getParent();
		area = area.findViewById(R.id.scale_view);
		long t = SystemClock.uptimeMillis();
		area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 10, 0));
		RoutesDetail detail = AppRun.launch(RoutesDetail.class, AppRun.nextStarted(2000));
		AppRun.idle(1500);
		System.out.println("Detail: " + TicketsTest.texts(detail.getWindow().getDecorView()));
		AppRun.screenshot(detail, new File("target/route-detail.png"));
		View page = detail.viewPager.getChildAt(0);
		page.findViewById(R.id.routes_download_btn).performClick();
		AppRun.idle(1500);
		System.out.println("Download: " + TicketsTest.texts(detail.findViewById(R.id.spot_resdownload_pop_parent_id)));
		AppRun.screenshot(detail, new File("target/route-download.png"));
		detail.findViewById(R.id.spot_resdownload_pop_close_id).performClick();
		page.findViewById(R.id.routes_book_button).performClick();
		AppRun.idle(500);
		View sum = detail.findViewById(R.id.fragment_booksum_container);
		System.out.println("Sum: " + TicketsTest.texts(sum));
		sum.findViewById(R.id.booksum_plus).performClick();
		sum.findViewById(R.id.booksum_date_layout).performClick();
		Dialog calendar = ShadowDialog.getLatestDialog();
		AppRun.idle(100);
		calendar.findViewById(R.id.routecalendar_confirm).performClick();
		((EditText) sum.findViewById(R.id.booksum_phone)).setText("13800000000");
		AppRun.idle(100);
		System.out.println("Sum: " + TicketsTest.texts(sum));
		AppRun.screenshot(detail, new File("target/route-sum.png"));
		sum.findViewById(R.id.booksum_submit).performClick();
		RoutesBookDetail book = AppRun.launch(RoutesBookDetail.class, AppRun.nextStarted(2000));
		System.out.println("Book: " + TicketsTest.texts(book.getWindow().getDecorView()));
		AppRun.screenshot(book, new File("target/route-book.png"));
		book.findViewById(R.id.pay_button).performClick();
		Myadt_pay pay = AppRun.launch(Myadt_pay.class, AppRun.nextStarted(2000));
		String html = AppRun.webPost(pay.webView, pay.url, pay.postData);
		System.out.println(pay.url + " " + pay.postData + " " + html);
		AppRun.followLink(pay.webView, html);
		System.out.println("finishing " + pay.isFinishing() + " " + AppRun.standIns().store.list("order") + AppRun.standIns().store.list("reservation"));
	}
}
