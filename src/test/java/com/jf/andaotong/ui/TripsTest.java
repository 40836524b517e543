/*
 * Drives the "my" tab's trip list against orders booked straight on the backend, then opens their
 * detail pages to check the route days, the QR code, the guide download, the refund, and the
 * states that refuse confirmation or refund. bookRoute creates each order and returns its number.
 * row finds that order's list entry, and TouristConfirmTest reuses it too.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.Mytrip;

/** The "my" tab's trips: the route orders, their detail, download and refund. */
@RunWith(RobolectricTestRunner.class)
public class TripsTest {

	/** Books a route without payment, as the route booking does for an amount of 0. */
	static String bookRoute(int route, String date) throws Exception {
		JSONObject reply = MyTab.post("Pay/InterPayIineOrdersFree", "l", "" + route, "im", Encryption.Encrypt(GlobalVar.deviceId),
				"ph", "13800000000", "tdate", date, "tk", "2");
		// The number sits inside info2, which is itself a JSON string and so is parsed a second
		// time.
		return new JSONObject(reply.getString("info2")).getString("orderNumber");
	}

	/** The list row of a route order. */
	static View row(Myadt_trip list, String orderNumber) {
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		// Rows are matched by the order number of the adapter's item, not by position, so the row
		// is found wherever the order lands; with no match the AssertionError names the missing
		// order.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (((Mytrip) rows.getAdapter().getItem(i)).getOrderNumer().equals(orderNumber))
				return MyTab.row(rows, i);
		}
		throw new AssertionError("no row of order " + orderNumber);
	}

	@Test
	public void tripShowsItsDaysCodeAndDownloadsAndIsRefunded() throws Exception {
		MainActivity main = MyTab.open();
		String number = bookRoute(2, "2030-01-01");
		Myadt_trip list = MyTab.enter(main, R.id.trip_myadt, Myadt_trip.class);
		AppRun.idle(1000);
		assertTrue(AppRun.texts(row(list, number)).containsAll(Arrays.asList("山谷两日游", "360元/人", "×2")));
		Myadt_trip_detailed detail = MyTab.click(row(list, number).findViewById(R.id.layout), Myadt_trip_detailed.class);
		AppRun.idle(1000);
		List<String> route = AppRun.texts(detail.findViewById(R.id.my_adt_trip_detailed_route_container));
		// The sublist starts at the first "第一天", so texts drawn above the route are ignored. Each
		// day label appears twice in the expected texts, then that day's spots, with a hotel and
		// room only under the first day.
		assertEquals(Arrays.asList("第一天", "第一天", "示例山", "含门票", "山门宾馆", "标准间", "第二天", "第二天", "示例谷", "免费"),
				route.subList(route.indexOf("第一天"), route.size()));
		// The QR image is decoded to JSON; the assertions require type 4 and the order number
		// under info.stype.
		JSONObject code = new JSONObject(MyTab.qr((ImageView) detail.findViewById(R.id.qr_scan_view)));
		assertEquals(4, code.getInt("type"));
		assertEquals(number, code.getJSONObject("info").getString("stype"));

		// The download offers the packs of the route's spots.
		detail.findViewById(R.id.trip_download_btn).performClick();
		AppRun.idle(500);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.res_download_popup_mask).getVisibility());
		// spotIds holds the route's spot ids in route order, and the popup lists the matching spot
		// names.
		assertEquals(Arrays.asList("A01", "A03"), detail.spotIds);
		assertTrue(AppRun.texts(detail.findViewById(R.id.res_download_list)).containsAll(Arrays.asList("示例山", "示例谷")));

		Myadt_menpiao_tuipiao refund = MyTab.click(detail.findViewById(R.id.adttrip_detailed_refund_btn),
				Myadt_menpiao_tuipiao.class);
		refund.findViewById(R.id.ememp_refund_button).performClick();
		AppRun.idle(1000);
		assertEquals(1, AppRun.standIns().store.find("order", "orderNumber", number).get("unsubscribe"));
		MyTab.result(refund, detail);
		// After the refund the detail page finishes with result code 1, and MyTab.result hands
		// that result to the list before the row is read again.
		assertEquals(1, shadowOf(detail).getResultCode());
		MyTab.result(detail, list);
		AppRun.idle(1000);
		assertTrue(AppRun.texts(row(list, number)).contains("退订中"));
		// A refunding order opens the refund detail page instead of the trip detail.
		Myadt_menpiao_tuipiao_detailed refunded = MyTab.click(row(list, number).findViewById(R.id.layout),
				Myadt_menpiao_tuipiao_detailed.class);
		assertTrue(AppRun.texts(refunded.getWindow().getDecorView()).containsAll(
				Arrays.asList("山谷两日游", "订单编号：" + number)));
	}

	@Test
	public void usedOrPastTripsOfferNoConfirmationOrRefund() throws Exception {
		MainActivity main = MyTab.open();
		// Booked on a past date so the list marks it 已过期; route 3's order is confirmed straight on
		// the backend before the list opens, so it shows as 已使用.
		String past = bookRoute(1, "2020-01-01");
		String used = bookRoute(3, "2030-01-01");
		MyTab.post("Pay/TouristConfirming", "od", Encryption.Encrypt(used), "im", Encryption.Encrypt(GlobalVar.deviceId), "ot", "1");
		Myadt_trip list = MyTab.enter(main, R.id.trip_myadt, Myadt_trip.class);
		AppRun.idle(1000);
		assertTrue(AppRun.texts(row(list, past)).contains("已过期"));
		assertTrue(AppRun.texts(row(list, used)).contains("已使用"));

		Myadt_trip_detailed detail = MyTab.click(row(list, used).findViewById(R.id.layout), Myadt_trip_detailed.class);
		AppRun.idle(1000);
		// A confirmed order hides the refund button, yet a click on it still raises a toast saying
		// the order cannot be refunded.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.adttrip_detailed_refund_btn).getVisibility());
		detail.findViewById(R.id.qr_scan_view).performClick();
		assertEquals("该订单已确认", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.adttrip_detailed_refund_btn).performClick();
		assertEquals("该订单无法退订", ShadowToast.getTextOfLatestToast());
		// The show of this route has no guide pack to download.
		detail.findViewById(R.id.trip_download_btn).performClick();
		assertEquals("不需要下载导览文件", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, detail.findViewById(R.id.res_download_popup_mask).getVisibility());
	}
}
