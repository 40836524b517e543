/*
 * Books a paid route order, opens it from the "my" tab's trip list, checks the confirmation page's
 * summary, then confirms and follows the result back through the detail page to the list. The
 * order number parsed from the booking reply is the key for both the list row and the backend's
 * order row. MyTab.result hands each finished page's result to the page below it, so those calls
 * run in the order the pages were opened.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;

import standin.Backend;

/** The tourist's confirmation of an order with the courier: the summary, the amount due, the backend. */
@RunWith(RobolectricTestRunner.class)
public class TouristConfirmTest {

	@Test
	public void summaryShowsTheAmountDueAndTheConfirmationGoesToTheBackend() throws Exception {
		MainActivity main = MyTab.open();
		String page;
		Backend.paid = true; // the deposit of 50 is paid on the route's payment page
		try {
			page = MyTab.post("Pay/InterPayIineOrders", "l", "1", "h", Encryption.Encrypt(GlobalVar.deviceId), "p", "13800000000",
					"r", "50", "t", "2", "ti", "2030-01-01").getString("html");
		} finally {
			// Reset in finally so posts after this one see the flag cleared even if this post
			// throws.
			Backend.paid = false;
		}
		// (?s) lets .* span line breaks, so the digits after "订单号：" are kept wherever they sit in
		// the reply's HTML; with no match the whole page would come back and the row lookup would
		// fail.
		String number = page.replaceAll("(?s).*订单号：(\\d+).*", "$1");
		Myadt_trip list = MyTab.enter(main, R.id.trip_myadt, Myadt_trip.class);
		AppRun.idle(1000);
		Myadt_trip_detailed detail = MyTab.click(TripsTest.row(list, number).findViewById(R.id.layout),
				Myadt_trip_detailed.class);
		Myadt_TouristGetcode confirm = MyTab.click(detail.findViewById(R.id.qr_scan_view), Myadt_TouristGetcode.class);
		// The due amount is the route price times travellers less the deposit: 130 × 2 − 50 =
		// 210元.
		assertTrue(AppRun.texts(confirm.findViewById(R.id.container)).containsAll(Arrays.asList("示例山一日游",
				"订单编号：" + number, "旅  行  社：示例景区游客中心", "出发日期：2030-01-01", "线路价格：130元×2", "已付定金：50元", "210元")));

		confirm.findViewById(R.id.getCodeButton).performClick();
		AppRun.idle(1000);
		assertEquals("确认成功，现在您可以根据提示的应付金额跟送票员换取门票。", MyTab.dialog());
		MyTab.confirm();
		assertEquals(1, AppRun.standIns().store.find("order", "orderNumber", number).get("confirm"));
		assertEquals(2, shadowOf(confirm).getResultCode());

		MyTab.result(confirm, detail);
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.adttrip_detailed_refund_btn).getVisibility());
		assertEquals("订单号：" + number,
				AppRun.texts(detail.findViewById(R.id.adttrip_detailed_orderNo_after_comfirmed)).get(0));
		detail.findViewById(R.id.my_adt_trip_detailed_back_btn).performClick();
		MyTab.result(detail, list);
		AppRun.idle(1000);
		assertTrue(AppRun.texts(TripsTest.row(list, number)).contains("已使用"));
	}
}
