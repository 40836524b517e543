/*
 * Tests scenic and show ticket booking from the home tab: list, detail, booking form, order
 * summary and payment. The helpers chain: start drains the activities launched at startup,
 * openTickets and openTicket reach a detail, fillForm and submit produce the summary, and pay
 * opens the payment page. Each step idles the main looper and uses next() to skip activities that
 * the background service starts in between. Tests change store records (leadBooking, freeDays,
 * spotId, priceType) or Backend.paid and restore them in finally. lastOrder and lastReservation
 * read the newest record of their kind.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.Mytickets;
import com.jf.andaotong.entity.BookTicket;

import standin.Backend;
import standin.Store;

/** The scenic tickets of the home tab: list, detail, booking form, summary and payment. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
	/** The app's start, with the services MainActivity starts run as the system runs them. */
	static MainActivity start() throws Exception {
		// Runs the started services and idles, then discards every activity started so far, so
		// later next() calls only see activities the test causes.
		MainActivity main = AppRun.start();
		Application app = RuntimeEnvironment.getApplication();
		AppRun.runStartedServices();
		AppRun.idle(1000);
		// getNextStartedActivity removes the intent it returns, so this empty loop ends once none
		// are left.
		while (shadowOf(app).getNextStartedActivity() != null)
			;
		return main;
	}

	/**
	 * The next activity the app starts for this screen (class name) or action; what the background
	 * service opens in between in its own task (prompts, notices) is passed by.
	 */
	static Intent next(String classOrAction) throws Exception {
		// One 3000 ms deadline covers all passes. Math.max(1, …) keeps the wait at least 1 ms once
		// it is past, and the loop ends only by returning or by nextStarted failing.
		long end = System.currentTimeMillis() + 3000;
		while (true) {
			Intent next = AppRun.nextStarted(Math.max(1, end - System.currentTimeMillis()));
			// && binds tighter than ||, so an intent matches by action, or else by class name when
			// it has a component.
			if (classOrAction.equals(next.getAction())
					|| next.getComponent() != null && next.getComponent().getClassName().equals(classOrAction))
				return next;
		}
	}

	static <T extends android.app.Activity> T launchNext(Class<T> type) throws Exception {
		return AppRun.launch(type, next(type.getName()));
	}

	static Store store() throws Exception {
		return AppRun.standIns().store;
	}

	/**
	 * Depth-first, returning the first TextView whose whole text equals the given one, or null.
	 */
	static View withText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Taps the list row that shows the text. */
	static void tapRow(AbsListView list, String text) {
		// Only rows currently laid out are children, so a row scrolled off screen is not found;
		// its adapter position is the first visible position plus the child index.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (AppRun.texts(row).contains(text)) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		fail("no row " + text + " in " + AppRun.texts(list));
	}

	static Dialog shownDialog() throws Exception {
		// 100 ms of idling lets a dialog opened by the last click appear before it is read.
		AppRun.idle(100);
		return ShadowDialog.getLatestDialog();
	}

	/** The home tab's "门票": a finger pressed and lifted on it in the bottom panel. */
	static TicketBusiness_new openTickets() throws Exception {
		MustGoRun.tapHomeItem(start(), R.id.program);
		TicketBusiness_new tickets = launchNext(TicketBusiness_new.class);
		AppRun.idle(1000);
		return tickets;
	}

	/** Opens a ticket of the list and returns its detail page. */
	static View openTicket(TicketBusiness_new tickets, String name) throws Exception {
		// The detail opens as a fragment in tick_details on the same activity, so no activity is
		// started here.
		tapRow((ExpandableListView) tickets.findViewById(R.id.ticketListView), name);
		AppRun.idle(1000);
		return tickets.findViewById(R.id.tick_details);
	}

	/** Fills the booking form: the saved tourist, the first day offered (and a show), the phone. */
	static void fillForm(View form, String show) throws Exception {
		form.findViewById(R.id.canbook_add_tourist).performClick();
		Dialog add = shownDialog();
		tapRow((AbsListView) add.findViewById(R.id.dialog_addtourist_listview), "游客甲");
		add.findViewById(R.id.dialog_addtourist_submit).performClick();
		form.findViewById(R.id.canbook_date_layout).performClick();
		Dialog calendar = shownDialog();
		// With no show, no time is picked and the calendar's confirm keeps its default day.
		if (show != null)
			tapRow((AbsListView) calendar.findViewById(R.id.time_gridview), show);
		calendar.findViewById(R.id.layout_confirm).performClick();
		((EditText) form.findViewById(R.id.canbook_phone_no)).setText("13800000000");
	}

	static BookTicketDetail submit(TicketBusiness_new tickets, View form) throws Exception {
		form.findViewById(R.id.canbook_submit).performClick();
		return launchNext(BookTicketDetail.class);
	}

	static Myadt_pay pay(android.app.Activity summary, int button) throws Exception {
		summary.findViewById(button).performClick();
		// The summary must close itself when payment starts.
		assertTrue(summary.isFinishing());
		return launchNext(Myadt_pay.class);
	}

	static Map<String, Object> lastOrder() throws Exception {
		List<Map<String, Object>> orders = store().list("order");
		// Newest order is the last in the store's list; an empty list throws
		// IndexOutOfBoundsException.
		return orders.get(orders.size() - 1);
	}

	@Test
	public void ticketIsBookedAndStaysUnpaid() throws Exception {
		TicketBusiness_new tickets = openTickets();
		List<String> list = AppRun.texts(tickets.findViewById(R.id.ticketListView));
		// The list opens with the "文化演艺" group, and shows come before the "热门景点" group and its
		// scenic spots.
		assertEquals(list.toString(), 0, list.indexOf("文化演艺"));
		assertTrue(list.toString(), list.indexOf("示例演出") < list.indexOf("热门景点") && list.indexOf("热门景点") < list.indexOf("示例山"));
		AppRun.screenshot(tickets, new File("target/tickets.png"));
		View form = openTicket(tickets, "示例山");
		assertTrue(AppRun.texts(form).toString(), AppRun.texts(form).containsAll(List.of("示例山", "￥100", "￥120", "门票单价：")));
		fillForm(form, null);
		// One tourist at ¥100 gives a total of ¥100.
		assertEquals("总价：￥100", ((TextView) form.findViewById(R.id.canbook_total_price)).getText().toString());
		AppRun.screenshot(tickets, new File("target/ticket-form.png"));

		BookTicketDetail summary = submit(tickets, form);
		List<String> shown = AppRun.texts(summary.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(List.of("示例山", "13800000000", "景区售票窗口取票", "￥100", "游客甲", "000000200001010000", "支付")));
		// The countdown text must change within 1.5 s and still read 19 minutes and fifty-some
		// seconds.
		String countdown = summary.remainingTimeText.getText().toString();
		AppRun.idle(1500);
		assertNotEquals(countdown, summary.remainingTimeText.getText().toString());
		assertTrue(summary.remainingTimeText.getText().toString(), summary.remainingTimeText.getText().toString().startsWith("剩余支付时间： 19分5"));
		AppRun.screenshot(summary, new File("target/ticket-summary.png"));

		Myadt_pay pay = pay(summary, R.id.order_pay_confirm);
		String page = AppRun.webPost(pay.webView, pay.url, pay.postData);
		assertTrue(pay.url, pay.url.endsWith("Pay/IPBScenicTickets"));
		// Backend.paid is false here, so the payment page reports it unfinished and the order
		// stays unpaid and unsettled.
		assertTrue(page, page.contains("支付未完成"));
		Map<String, Object> order = lastOrder();
		assertEquals("示例山", order.get("scenicName"));
		assertEquals(100, order.get("RMB"));
		AppRun.followLink(pay.webView, page);
		assertTrue(pay.isFinishing());
		assertEquals(false, order.get("_paid"));
		assertEquals(false, order.get("_settled"));
	}

	@Test
	public void paidShowOrderIsOpened() throws Exception {
		Map<String, Object> show = store().find("performance", "performanceId", "B01");
		show.put("leadBooking", "24");
		Backend.paid = true;
		try {
			TicketBusiness_new tickets = openTickets();
			View form = openTicket(tickets, "示例演出");
			assertEquals(View.VISIBLE, form.findViewById(R.id.canbook_seat_layout).getVisibility());
			fillForm(form, "19:30");
			// The first seat class is shown at ¥150; choosing "乙票" makes the total ¥100 for the
			// one tourist.
			assertEquals("甲票 ￥150张", ((TextView) form.findViewById(R.id.canbook_seat_info)).getText().toString());
			form.findViewById(R.id.canbook_seat_layout).performClick();
			tapRow((AbsListView) shownDialog().findViewById(R.id.choose_seats_listView), "乙票");
			assertEquals("总价：￥100", ((TextView) form.findViewById(R.id.canbook_total_price)).getText().toString());
			BookTicketDetail summary = submit(tickets, form);
			assertTrue(AppRun.texts(summary.getWindow().getDecorView()).contains("乙票-￥100"));

			Myadt_pay pay = pay(summary, R.id.order_pay_confirm);
			assertTrue(pay.url, pay.url.endsWith("Pay/BuyingPerformance"));
			AppRun.followLink(pay.webView, AppRun.webPost(pay.webView, pay.url, pay.postData));
			// A paid show order opens its order detail with the ticket serialized into the intent.
			Intent opened = next(Myadt_menpiao_detailed.class.getName());
			Mytickets ticket = (Mytickets) opened.getSerializableExtra("ticket");
			assertEquals("示例演出", ticket.getName());
			assertEquals("乙票", ticket.getSeatClass());
			assertTrue(pay.isFinishing());
			assertEquals(true, lastOrder().get("_paid"));
		} finally {
			Backend.paid = false;
			show.put("leadBooking", "0");
		}
	}

	@Test
	public void freeTicketIsBookedWithoutPaymentPage() throws Exception {
		// A ticket with free days offers 免费 on its form; its summary only confirms.
		Map<String, Object> scenic = store().find("scenic", "spotId", "A01");
		// Free days make the form offer "免费"; the record is reset to 0 afterwards.
		scenic.put("freeDays", 3);
		try {
			TicketBusiness_new tickets = openTickets();
			View form = openTicket(tickets, "示例山");
			fillForm(form, null);
			assertEquals(View.VISIBLE, form.findViewById(R.id.canbook_pay_mianfei).getVisibility());
			form.findViewById(R.id.canbook_pay_mianfei).performClick();
			BookTicketDetail summary = submit(tickets, form);
			assertEquals("确认", ((TextView) summary.findViewById(R.id.order_pay_confirm)).getText().toString());
			Myadt_pay pay = pay(summary, R.id.order_pay_confirm);
			// A free booking has no web view; it goes straight to the pick-up detail and the order
			// is settled at RMB 0.
			assertNull(pay.webView);
			Intent opened = next(Myadt_menpiao_detailed_qupiao.class.getName());
			assertEquals("示例山", ((Mytickets) opened.getSerializableExtra("ticket")).getName());
			Map<String, Object> order = lastOrder();
			assertEquals(0, order.get("RMB"));
			assertEquals(true, order.get("_settled"));
		} finally {
			scenic.put("freeDays", 0);
		}
	}

	@Test
	public void ticketSoldAtTheWindowShowsWhereToBuy() throws Exception {
		TicketBusiness_new tickets = openTickets();
		assertTrue(AppRun.texts(tickets.findViewById(R.id.ticketListView)).contains("直接窗口购买"));
		Map<String, Object> cave = store().find("scenic", "spotId", "A02");
		// With the spot id changed, the detail fetch finds nothing and offers a reload. The id is
		// restored right after opening so the reload succeeds.
		cave.put("spotId", "withdrawn");
		View detail = openTicket(tickets, "示例洞");
		cave.put("spotId", "A02");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.nobook_reload).getVisibility());
		detail.findViewById(R.id.nobook_reload).performClick();
		AppRun.idle(1000);
		List<String> shown = AppRun.texts(detail);
		assertTrue(shown.toString(), shown.containsAll(List.of("示例洞", "￥60", "09:00-16:00", "10000005", "洞口售票窗")));
		AppRun.screenshot(tickets, new File("target/ticket-nobook.png"));
		detail.findViewById(R.id.lobby_route).performClick();
		Intent route = next(com.jf.andaotong.map.BaiduMapActivity.class.getName());
		// The route intent's params must carry the spot's longitude.
		assertTrue(route.getStringExtra("params"), route.getStringExtra("params").contains("\"lng\":110.0201"));
		detail.findViewById(R.id.nobook_back).performClick();
		AppRun.idle(200);
		// Back removes the detail fragment from tick_details.
		assertNull(tickets.getSupportFragmentManager().findFragmentById(R.id.tick_details));
	}

	static Map<String, Object> lastReservation() throws Exception {
		// The reservation is recorded asynchronously after the dial, so the store is read after
		// 500 ms of idling.
		AppRun.idle(500);
		List<Map<String, Object>> reservations = store().list("reservation");
		return reservations.get(reservations.size() - 1);
	}

	@Test
	public void formAsksForWhatIsMissingAndBookingByPhoneIsRecorded() throws Exception {
		Map<String, Object> cave = store().find("scenic", "spotId", "A02");
		// Price type 4 makes the cave bookable by phone only; it is put back to 2 in finally.
		cave.put("priceType", 4);
		try {
			TicketBusiness_new tickets = openTickets();
			// No no-booking detail is shown; a dialog offers the phone call instead.
			assertNull(openTicket(tickets, "示例洞").findViewById(R.id.nobook_back));
			Dialog note = shownDialog();
			assertEquals("该门票需电话预约，点击拨打预约电话", ((TextView) note.findViewById(R.id.dialog_cancelopera_note)).getText());
			note.findViewById(R.id.dialog_loading_container).performClick();
			assertEquals("tel:10000005", next(Intent.ACTION_DIAL).getDataString());
			// The call records a reservation with keyId A02 and reserType 2.
			assertEquals("A02 2", lastReservation().get("keyId") + " " + lastReservation().get("reserType"));

			View form = openTicket(tickets, "示例山");
			// Submitting checks in order: play date first, then tourists, then the phone number.
			form.findViewById(R.id.canbook_submit).performClick();
			assertEquals("请先选择游玩日期", ShadowToast.getTextOfLatestToast());
			form.findViewById(R.id.canbook_date_layout).performClick();
			shownDialog().findViewById(R.id.layout_confirm).performClick();
			form.findViewById(R.id.canbook_submit).performClick();
			assertEquals("请添加游客信息", ShadowToast.getTextOfLatestToast());
			fillForm(form, null);
			((EditText) form.findViewById(R.id.canbook_phone_no)).setText("1380000");
			form.findViewById(R.id.canbook_submit).performClick();
			assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
			// Removing the only tourist drops the total to ¥0.
			form.findViewById(R.id.tourist_remove).performClick();
			AppRun.idle(100);
			assertEquals("总价：￥0", ((TextView) form.findViewById(R.id.canbook_total_price)).getText().toString());

			form.findViewById(R.id.canbook_phone).performClick();
			assertEquals("tel:10000004", next(Intent.ACTION_DIAL).getDataString());
			// The form's phone button records a reservation for A01 the same way.
			assertEquals("A01 2", lastReservation().get("keyId") + " " + lastReservation().get("reserType"));
		} finally {
			cave.put("priceType", 2);
		}
	}

	@Test
	public void summaryTimesOutAfterTwentyMinutes() throws Exception {
		// A minimal BookTicket is built without any backend, enough for the summary's countdown.
		BookTicket ticket = new BookTicket();
		ticket.setName("示例山");
		ticket.setTicketType("ScenicTicket");
		ticket.setTourists(new ArrayList());
		BookTicketDetail summary = AppRun.launch(BookTicketDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), BookTicketDetail.class).putExtra("bookInfo", ticket));
		AppRun.idle(1100);
		assertTrue(summary.remainingTimeText.getText().toString().startsWith("剩余支付时间： 19分5"));
		// Setting the countdown fields directly to one second left lets 2100 ms of idling reach
		// the end. There the text must read "Time Out !!!" and the timer field must be null.
		summary.minutesLeft = 0;
		summary.secondsLeft = 1;
		AppRun.idle(2100);
		assertEquals("Time Out !!!", summary.remainingTimeText.getText().toString());
		assertNull(summary.timer);
	}
}
