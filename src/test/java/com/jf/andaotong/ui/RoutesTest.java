/*
 * Walks the recommended routes reached from the tickets page footer. It covers the tab pager,
 * loading a second page of routes, the free-travel tab's call and reservation, and swiping between
 * tabs. It also covers a route's detail with its resource download and a two-person booking
 * through to an unpaid payment page. A second test books a free group route, which opens the trip
 * instead of a payment page. The helpers chain: openRoutes, then openRoute on the shown tab, then
 * book on the detail page. Each helper idles the looper so loaded pages are in place before the
 * next step.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.Mytrip;

/** The recommended routes from the tickets page: free travel, routes, detail, booking, payment. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {
	/**
	 * Fakes a tap or a horizontal swipe at y 10. Down is at fromX and up is at toX, 40 ms later. A
	 * move at the midpoint is added only when the two differ, so equal values give a plain tap.
	 */
	static void touch(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
		if (fromX != toX)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 10, 0));
	}

	/** The tickets page's footer "更多推荐行程" opens the routes at "纯自游". */
	static RecommendRoutes openRoutes() throws Exception {
		GlobalVar.ServerCriterionTime = null; // as in a new process: no server time yet
		TicketBusiness_new tickets = TicketsTest.openTickets();
		android.widget.ListView list = (android.widget.ListView) tickets.findViewById(R.id.ticketListView);
		// Selecting the last item scrolls the list so the footer is laid out and can be found.
		list.setSelection(list.getCount() - 1);
		AppRun.idle(100);
		View footer = TicketsTest.withText(tickets.getWindow().getDecorView(), "更多推荐行程");
		// The text view itself has no listener; the loop climbs to the nearest ancestor that does
		// and clicks that.
		while (!footer.hasOnClickListeners())
			footer = (View) footer.getParent();
		footer.performClick();
		RecommendRoutes routes = TicketsTest.launchNext(RecommendRoutes.class);
		AppRun.idle(1000);
		return routes;
	}

	/** Taps a route of the shown tab and returns its detail page. */
	static RoutesDetail openRoute(RecommendRoutes routes, String name) throws Exception {
		View row = TicketsTest.withText(routes.viewPager, name);
		// Climbs from the route's name to the row that holds scale_view. The tap is sent as touch
		// events to that view.
		while (row.findViewById(R.id.scale_view) == null)
			row = (View) row.getParent();
		touch(row.findViewById(R.id.scale_view), 10, 10);
		RoutesDetail detail = TicketsTest.launchNext(RoutesDetail.class);
		AppRun.idle(1000);
		return detail;
	}

	/** Books the shown route for two on the first day offered and returns the summary. */
	static RoutesBookDetail book(RoutesDetail detail) throws Exception {
		// Books on the first detail page. One plus makes two people. The calendar dialog's confirm
		// takes the first day offered. A phone number is filled in before submit.
		detail.viewPager.getChildAt(0).findViewById(R.id.routes_book_button).performClick();
		AppRun.idle(300);
		View sum = detail.findViewById(R.id.fragment_booksum_container);
		sum.findViewById(R.id.booksum_plus).performClick();
		sum.findViewById(R.id.booksum_date_layout).performClick();
		TicketsTest.shownDialog().findViewById(R.id.routecalendar_confirm).performClick();
		((EditText) sum.findViewById(R.id.booksum_phone)).setText("13800000000");
		sum.findViewById(R.id.booksum_submit).performClick();
		return TicketsTest.launchNext(RoutesBookDetail.class);
	}

	@Test
	public void routeIsBookedAndStaysUnpaid() throws Exception {
		RecommendRoutes routes = openRoutes();
		// The screen opens on index 1, the route list, not on free travel at index 0.
		assertEquals(1, routes.viewPager.getCurrentItem());
		List<String> shown = AppRun.texts(routes.viewPager);
		assertTrue(shown.toString(), shown.contains("示例山一日游") && shown.contains("示例旅行社，老字号"));
		AppRun.screenshot(routes, new File("target/routes.png"));
		// at the end of the list the next page of routes comes after those shown
		List<Map<String, Object>> all = AppRun.standIns().store.list("route");
		// A copy of the first route under a new name is put second in the backend's list. With a
		// page size of 1, the second page then returns it. The finally block removes it so other
		// tests see the list unchanged.
		Map<String, Object> more = new HashMap<String, Object>(all.get(0));
		more.put("name", "示例山夜游");
		all.add(1, more);
		try {
			RecommendRoutesFragment tab = (RecommendRoutesFragment) routes.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + routes.viewPager.getId() + ":1");
			tab.pageSize = 1;
			AbsListView list = (AbsListView) tab.getView().findViewById(R.id.listView1);
			// The list's scroll listener is pulled out by reflection. It is told the last item is
			// visible (first 0, 1 visible, 1 in all) and that scrolling has stopped, which makes
			// the tab load its next page.
			AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
			scroll.onScroll(list, 0, 1, 1);
			scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			AppRun.idle(1000);
			assertEquals(2, tab.adapter.getCount());
			assertTrue(AppRun.texts(list).toString(), AppRun.texts(list).contains("示例山夜游"));
		} finally {
			all.remove(more);
		}

		routes.findViewById(R.id.switch_segment0).performClick();
		assertEquals(0, routes.viewPager.getCurrentItem());
		View free = routes.viewPager.getChildAt(0);
		assertTrue(AppRun.texts(free).contains("服务电话 （07:30 - 23:30）"));
		free.findViewById(R.id.pay_button).performClick();
		// On the free-travel tab the button starts a call and records a reservation with keyId 1
		// and reserType 4.
		Intent call = TicketsTest.next(Intent.ACTION_CALL);
		assertEquals("tel:10000016", call.getDataString());
		Map<String, Object> reservation = TicketsTest.lastReservation();
		assertEquals("1 4", reservation.get("keyId") + " " + reservation.get("reserType"));
		View touchArea = routes.findViewById(R.id.routes_touch_area);
		// A rightward swipe on the first tab stays at index 0. Two leftward swipes move to index
		// 2.
		touch(touchArea, 50, 250);
		assertEquals(0, routes.viewPager.getCurrentItem());
		touch(touchArea, 250, 50);
		touch(touchArea, 250, 50);
		assertEquals(2, routes.viewPager.getCurrentItem());
		AppRun.idle(500);

		RoutesDetail detail = openRoute(routes, "山谷两日游");
		View page = detail.viewPager.getChildAt(0);
		shown = AppRun.texts(page);
		assertTrue(shown.toString(), shown.containsAll(List.of("第一天", "示例山", "山门宾馆", "第二天", "示例谷", "共：400元", "100元预订本线路")));
		AppRun.screenshot(detail, new File("target/route-detail.png"));
		page.findViewById(R.id.routes_download_btn).performClick();
		AppRun.idle(500);
		View download = detail.findViewById(R.id.spot_resdownload_pop_parent_id);
		// Select-all lists both spots and one sub-area. Downloading, once the dialog is confirmed,
		// starts MainActivity with the spot id A03 and hides the popup.
		download.findViewById(R.id.download_selectall).performClick();
		shown = AppRun.texts(download);
		assertTrue(shown.toString(), shown.containsAll(List.of("示例山", "示例谷", "共1子景区")));
		download.findViewById(R.id.download_button).performClick();
		TicketsTest.shownDialog().findViewById(R.id.dialog_cancelopera_ok).performClick();
		Intent guide = TicketsTest.next(MainActivity.class.getName());
		assertEquals(MainActivity.class.getName(), guide.getComponent().getClassName());
		assertArrayEquals(new String[] { "A03" }, guide.getStringArrayExtra("spotIds"));
		assertEquals(View.INVISIBLE, download.getVisibility());

		RoutesBookDetail summary = book(detail);
		shown = AppRun.texts(summary.getWindow().getDecorView());
		// Two people at 100 each give the 200 on the summary, matching the detail page's
		// per-booking price.
		assertTrue(shown.toString(), shown.containsAll(List.of("山谷两日游", "13800000000", "2", "200")));
		Myadt_pay pay = TicketsTest.pay(summary, R.id.pay_button);
		String html = AppRun.webPost(pay.webView, pay.url, pay.postData);
		assertTrue(html, html.contains("支付未完成"));
		Map<String, Object> order = TicketsTest.lastOrder();
		// The order in the backend carries the route name, 2 tickets and 200.
		assertEquals("山谷两日游 2 200", order.get("lineName") + " " + order.get("tickets") + " " + order.get("RMB"));
		AppRun.followLink(pay.webView, html);
		assertTrue(pay.isFinishing());
		// Following the unpaid page's link finishes payment but leaves the order unpaid.
		assertEquals(false, order.get("_paid"));
	}

	@Test
	public void freeRouteIsBookedWithoutPaymentPage() throws Exception {
		RecommendRoutes routes = openRoutes();
		// The fourth tab holds the group route used here.
		routes.findViewById(R.id.switch_segment3).performClick();
		AppRun.idle(1000);
		RoutesDetail detail = openRoute(routes, "示例演出半日游");
		assertEquals("跟团游", ((android.widget.TextView) detail.findViewById(R.id.routes_typt)).getText());
		detail.findViewById(R.id.routdetail_book_parent).performClick();
		// Booking from the detail header dials rather than calls, and records keyId 3 with
		// reserType 4.
		Intent dial = TicketsTest.next(Intent.ACTION_DIAL);
		assertEquals("tel:10000016", dial.getDataString());
		assertEquals("3 4", TicketsTest.lastReservation().get("keyId") + " " + TicketsTest.lastReservation().get("reserType"));

		RoutesBookDetail summary = book(detail);
		Myadt_pay pay = TicketsTest.pay(summary, R.id.pay_button);
		// This route makes no payment page: webView stays null. The trip detail opens with the
		// trip, and the order is marked settled.
		assertNull(pay.webView);
		Intent opened = TicketsTest.next(Myadt_trip_detailed.class.getName());
		assertEquals("示例演出半日游", ((Mytrip) opened.getSerializableExtra("trip")).getTripname());
		assertEquals(true, TicketsTest.lastOrder().get("_settled"));

		detail.viewPager.getChildAt(0).findViewById(R.id.layout_routes_title_back).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(0, routes.viewPager.getCurrentItem());
		// Back on the routes screen starts RoutesDetail again with tourdaysType 2.
		routes.onBackPressed();
		Intent again = TicketsTest.next(RoutesDetail.class.getName());
		assertEquals(2, again.getIntExtra("tourdaysType", -9));
	}
}
