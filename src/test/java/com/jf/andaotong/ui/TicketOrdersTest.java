/*
 * Tests the ticket orders of the "my" tab. Orders are created by posting straight to the booking
 * endpoints with bookShow and bookScenic, not through the booking screens. row() finds an order in
 * the list by number, and order() reads its record from the store returned by AppRun.standIns(),
 * so screens and backend state are checked side by side. refundElsewhere posts a refund outside
 * the screens so that a later confirm or refund on a screen is refused. After each fetch or posted
 * request the test idles the main looper, and aFailedFetchIsToldInsteadOfTheLastList swaps the
 * config domain and restores it in finally.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.Mytickets;
import com.jf.andaotong.map.BaiduMapActivity;

/** The "my" tab's ticket orders: list, detail, courier confirmation, window pick-up and refund. */
@RunWith(RobolectricTestRunner.class)
public class TicketOrdersTest {

	/** Books a show with tickets brought by a courier, as the free booking page does. */
	static String bookShow(int tickets) throws Exception {
		// The product id and device id go through Encryption.Encrypt while the other fields are
		// sent as is; tickets sets the count, and with two tickets the confirm screen is expected
		// to total 300.
		String page = MyTab.post("Pay/IPBuyperformancesFree", "pId", Encryption.Encrypt("B01"), "im",
				Encryption.Encrypt(GlobalVar.deviceId), "ph", "13800000000", "sw", "19:30", "tt", "" + tickets, "rb", "0", "fp",
				"150", "ti", "演出前凭订单号取票", "pt", "1", "nmes", "张三", "icds", "1101", "shd", "2030-01-01", "se", "甲票")
				.getString("html");
		// (?s) lets . span line breaks, so the whole page is replaced by the digits after "订单号：";
		// if that label is missing, replaceAll returns the page unchanged.
		return page.replaceAll("(?s).*订单号：(\\d+).*", "$1");
	}

	/** Books scenic tickets picked up at the window, as the free booking call does. */
	static String bookScenic() throws Exception {
		JSONObject reply = MyTab.post("Pay/IPBScenicTicketsFree", "s", "A01", "h", Encryption.Encrypt(GlobalVar.deviceId), "p",
				"13800000000", "t", "2", "td", "2030-01-01", "ti", "景区售票窗口取票", "pt", "1", "n", "张三,李四", "i",
				"1101,1102", "b", "2030-01-01", "rmb", "0");
		// "info2" holds a JSON text, which is parsed a second time to reach the order number.
		return new JSONObject(reply.getString("info2")).getString("orderNumber");
	}

	/** The list row of an order (after the blank header row). */
	static View row(Myadt_menpiao list, String orderNumber) {
		ListView rows = (ListView) list.findViewById(R.id.ticketList);
		// Starts at position 1 because position 0 is the blank header row; items are compared by
		// their Mytickets order number.
		for (int i = 1; i < rows.getAdapter().getCount(); i++) {
			if (((Mytickets) rows.getAdapter().getItem(i)).getOrderNumber().equals(orderNumber))
				return MyTab.row(rows, i).findViewById(R.id.ticket_layout);
		}
		// Failing here names the missing order instead of returning null to the caller.
		throw new AssertionError("no row of order " + orderNumber);
	}

	static Map<String, Object> order(String orderNumber) throws Exception {
		return AppRun.standIns().store.find("order", "orderNumber", orderNumber);
	}

	@Test
	public void deliveredTicketShowsItsCodeAndIsConfirmedWithTheCourier() throws Exception {
		MainActivity main = MyTab.open();
		String number = bookShow(2);
		Myadt_menpiao list = MyTab.enter(main, R.id.tickets_myadt, Myadt_menpiao.class);
		// The list fetches its orders asynchronously before rows can be searched.
		AppRun.idle(1000);
		Myadt_menpiao_detailed detail = MyTab.click(row(list, number), Myadt_menpiao_detailed.class);
		// The QR image decodes to JSON with type 3 whose "stype" is the order number.
		JSONObject code = new JSONObject(MyTab.qr((ImageView) detail.findViewById(R.id.qrImage)));
		assertEquals(3, code.getInt("type"));
		assertEquals(number, code.getJSONObject("info").getString("stype"));
		assertTrue(AppRun.texts(detail.findViewById(R.id.names)).contains("张三"));

		// The courier scans the code; the tap on it fetches the order to confirm.
		Myadt_TouristGetcode confirm = MyTab.click(detail.findViewById(R.id.qrImage), Myadt_TouristGetcode.class);
		assertTrue(AppRun.texts(confirm.findViewById(R.id.container)).containsAll(
				java.util.Arrays.asList("示例演出", "订单编号：" + number, "门票总价：300元", "300元")));
		confirm.findViewById(R.id.getCodeButton).performClick();
		AppRun.idle(1000);
		assertEquals("确认成功，现在您可以根据提示的应付金额跟送票员换取门票。", MyTab.dialog());
		MyTab.confirm();
		// The backend record must now have confirm set to 1.
		assertEquals(1, order(number).get("confirm"));
		assertEquals(1, shadowOf(confirm).getResultCode());

		// Back on the detail, the order shows as taken; leaving it makes the list fetch again.
		MyTab.result(confirm, detail);
		// Resuming the detail refreshes it, after which the order number label shows the order as
		// taken.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(detail);
		assertTrue(detail.findViewById(R.id.orderNumberLabel).isShown());
		detail.onBackPressed();
		// Backing out reports result code 1 to the list, which makes it fetch again.
		assertEquals(1, shadowOf(detail).getResultCode());
		// The list fetched again counts it under 已使用.
		MyTab.result(detail, list);
		AppRun.idle(1000);
		list.findViewById(R.id.performanceTab).performClick();
		// row() throws if absent, so finding the order after switching to the performance tab is
		// the assertion.
		row(list, number);
	}

	@Test
	public void windowTicketShowsTheRouteAndIsRefunded() throws Exception {
		MainActivity main = MyTab.open();
		String number = bookScenic();
		Myadt_menpiao list = MyTab.enter(main, R.id.tickets_myadt, Myadt_menpiao.class);
		AppRun.idle(1000);
		Myadt_menpiao_detailed_qupiao detail = MyTab.click(row(list, number), Myadt_menpiao_detailed_qupiao.class);
		assertTrue(AppRun.texts(detail.getWindow().getDecorView()).containsAll(
				java.util.Arrays.asList("出票成功", "示例山", "李四", "1102", "200元")));
		BaiduMapActivity map = MyTab.click(detail.findViewById(R.id.map_route_button), BaiduMapActivity.class);
		JSONObject end = new JSONObject(map.getIntent().getStringExtra("params")).getJSONObject("end");
		// The route's end point must be at 29.002 N, 110.002 E, compared with 1e-9 tolerance.
		assertEquals(29.002, end.getJSONObject("point").getDouble("lat"), 1e-9);
		assertEquals(110.002, end.getJSONObject("point").getDouble("lng"), 1e-9);

		Myadt_menpiao_tuipiao refund = MyTab.click(detail.findViewById(R.id.topback_choose_button),
				Myadt_menpiao_tuipiao.class);
		refund.findViewById(R.id.ememp_refund_button).performClick();
		AppRun.idle(1000);
		assertEquals("退票成功", ShadowToast.getTextOfLatestToast());
		// The refund is recorded on the order as unsubscribe = 1.
		assertEquals(1, order(number).get("unsubscribe"));
		MyTab.result(refund, detail);
		MyTab.result(detail, list);
		AppRun.idle(1000);
		list.findViewById(R.id.refund).performClick();
		Myadt_menpiao_tuipiao_detailed refunded = MyTab.click(row(list, number), Myadt_menpiao_tuipiao_detailed.class);
		assertTrue(AppRun.texts(refunded.getWindow().getDecorView()).contains("订单编号：" + number));
		// Only the "20" century prefix of the application date is checked, so the test does not
		// depend on today's date.
		assertTrue(AppRun.texts(refunded.getWindow().getDecorView()).toString().contains("退票申请日期：20"));
	}

	@Test
	public void refusedRequestsLeaveTheOrderAsItIs() throws Exception {
		MainActivity main = MyTab.open();
		String show = bookShow(1);
		String scenic = bookScenic();
		Myadt_menpiao list = MyTab.enter(main, R.id.tickets_myadt, Myadt_menpiao.class);
		AppRun.idle(1000);
		Myadt_menpiao_detailed detail = MyTab.click(row(list, show), Myadt_menpiao_detailed.class);
		Myadt_TouristGetcode confirm = MyTab.click(detail.findViewById(R.id.qrImage), Myadt_TouristGetcode.class);
		// The show order is refunded with kind 3 while the courier screen is open, so the
		// following confirm must be refused.
		refundElsewhere(show, 3); // before the tourist confirms
		confirm.findViewById(R.id.getCodeButton).performClick();
		AppRun.idle(1000);
		assertEquals("确认失败，请重试！", MyTab.dialog());
		MyTab.confirm();
		assertTrue(confirm.isFinishing());
		MyTab.result(confirm, detail);
		assertTrue(!detail.findViewById(R.id.orderNumberLabel).isShown());
		// The refused confirm leaves the order's confirm at 0.
		assertEquals(0, order(show).get("confirm"));

		// Nothing left to confirm: no courier screen, the detail says so.
		detail.findViewById(R.id.qrImage).performClick();
		AppRun.idle(1000);
		assertEquals("网络不畅或者没有送票员前来送票！", MyTab.dialog());
		// No courier screen is started when there is nothing to confirm.
		assertEquals(null, shadowOf(detail.getApplication()).getNextStartedActivity());

		Myadt_menpiao_detailed_qupiao window = MyTab.click(row(list, scenic), Myadt_menpiao_detailed_qupiao.class);
		Myadt_menpiao_tuipiao refund = MyTab.click(window.findViewById(R.id.topback_choose_button),
				Myadt_menpiao_tuipiao.class);
		// The scenic order is refunded with kind 2 before the refund button is tapped, so that tap
		// must be refused.
		refundElsewhere(scenic, 2);
		refund.findViewById(R.id.ememp_refund_button).performClick();
		AppRun.idle(1000);
		assertEquals("退票失败", ShadowToast.getTextOfLatestToast());
		// The refund screen stays open after a refusal.
		assertTrue(!refund.isFinishing());
	}

	@Test
	public void aFailedFetchIsToldInsteadOfTheLastList() throws Exception {
		Myadt_menpiao list = MyTab.enter(MyTab.open(), R.id.tickets_myadt, Myadt_menpiao.class);
		AppRun.idle(1000);
		String domain = GlobalVar.configIP.getDomain();
		// Here the config domain is swapped, not the region domain, because the order list is
		// fetched through it.
		GlobalVar.configIP.setDomain("http://127.0.0.1:1/");
		try {
			// A detail tells of a changed order: the list fetches again and can't reach the backend.
			shadowOf(list).callOnActivityResult(1, 1, new Intent());
			AppRun.idle(1000);
		} finally {
			GlobalVar.configIP.setDomain(domain);
		}
		assertEquals("无法获取数据", MyadtRun.toast());
		// After the failed fetch the header is hidden instead of the last list staying on screen.
		assertEquals(View.GONE, list.findViewById(R.id.header).getVisibility());
	}

	/** The order refunded by another request of the device. */
	static void refundElsewhere(String orderNumber, int kind) throws Exception {
		// The device, region and order number are encrypted; "ot" carries the kind passed in and
		// "bId" is left empty.
		MyTab.post("Pay/RefundTicketMethod", "im", Encryption.Encrypt(GlobalVar.deviceId), "reg",
				Encryption.Encrypt(GlobalVar.regionDoc.getRegionId()), "od", Encryption.Encrypt(orderNumber), "bId", "", "ot", "" + kind);
	}
}
