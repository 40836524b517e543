/*
 * Drives the renewal screen: the four plans from the backend, the payment web page for the second
 * plan, and the record list. Backend.paid decides whether the payment page reports success, and
 * close resets it after every test. The unpaid test checks that expiry stays at turn-on and no
 * result dialog appears. The paid test checks the result dialog, GlobalVar.isValid and the listed
 * record, then restores the device record.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;

import standin.Backend;

/** Renewal (Myadt_xufei): the plans, their payment, and the records (Myadt_xufei_record). */
@RunWith(RobolectricTestRunner.class)
public class RenewalTest {
	@After
	public void close() {
		// Resetting the flag keeps a paid run from making later tests' payments succeed.
		Backend.paid = false;
	}

	static Myadt_xufei renewal(MainActivity main) throws Exception {
		Myadt_xufei renewal = MyTab.click(main.findViewById(R.id.xufei_myadt), Myadt_xufei.class);
		// The helper treats the fourth plan becoming visible as the plans having arrived from the
		// backend.
		MyadtRun.until(() -> renewal.planViews[3].getVisibility() == View.VISIBLE);
		return renewal;
	}

	@Test
	public void plansFromTheBackendOpenAPaymentThatStaysUnpaid() throws Exception {
		Myadt_xufei renewal = renewal(MyadtRun.open());
		AppRun.screenshot(renewal, new File("target/myadt-renewal.png"));
		String[] days = { "1天", "3天", "7天", "30天" }, prices = { "¥20", "¥50", "¥100", "¥300" };
		for (int i = 0; i < 4; i++) {
			assertEquals(days[i], renewal.daysTexts[i].getText().toString());
			assertEquals(prices[i], renewal.priceTexts[i].getText().toString());
			// Only the second plan (index 1) shows its icon at first.
			assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE, renewal.planIcons[i].getVisibility());
		}
		// Expired because MyadtRun.open set expiry equal to turn-on.
		assertTrue(AppRun.texts(renewal.getWindow().getDecorView()).contains("服务到期"));

		renewal.findViewById(R.id.xufei_plan_2).performClick();
		Intent payment = AppRun.nextStarted(1000);
		assertEquals("50", payment.getStringExtra("price"));
		assertEquals("3", payment.getStringExtra("days"));
		// The second plan sends its price, its days and group 1 to the payment screen as extras.
		assertEquals(1, payment.getIntExtra("group", 0));
		Myadt_pay pay = AppRun.launch(Myadt_pay.class, payment);
		String page = AppRun.webPost(pay.webView, pay.url, pay.postData);
		assertTrue(page, page.contains("支付未完成"));
		// Following the link on the unpaid page finishes the payment screen with result code 0.
		AppRun.followLink(pay.webView, page);
		assertTrue(pay.isFinishing());
		assertEquals(0, shadowOf(pay).getResultCode());
		// The result is handed back to renewal by hand. With code 0, no resultDialog is made and
		// expiry still equals turn-on.
		MyTab.result(pay, renewal);
		assertNull(renewal.resultDialog);
		assertEquals(0, GlobalVar.handDevice.getExpireTime().compareTo(GlobalVar.handDevice.getTurnonTime()));
	}

	@Test
	public void aPaidRenewalExtendsTheServiceAndIsListedInTheRecords() throws Exception {
		// The paid renewal moves the device's expiry, so the record is copied for the finally
		// block.
		Map<String, Object> saved = new HashMap<String, Object>(AppRun.standIns().store.device(GlobalVar.deviceId));
		Backend.paid = true;
		try {
			Myadt_xufei renewal = renewal(MyadtRun.open());
			Myadt_pay pay = MyTab.click(renewal.findViewById(R.id.xufei_plan_2), Myadt_pay.class);
			AppRun.followLink(pay.webView, AppRun.webPost(pay.webView, pay.url, pay.postData));
			MyadtRun.until(() -> pay.isFinishing());
			assertEquals(1, shadowOf(pay).getResultCode());
			MyTab.result(pay, renewal);
			List<String> texts = AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
			// Three days were bought. Just under that amount remains, shown to the hour as two
			// days twenty-three hours.
			assertTrue(texts.toString(), texts.toString().contains("支付成功，还可以使用\n2天23小时"));
			assertTrue(GlobalVar.isValid);

			Myadt_xufei_record records = MyTab.click(renewal.findViewById(R.id.xufei_btn_record), Myadt_xufei_record.class);
			MyadtRun.until(() -> records.records.size() > 0);
			ListView list = (ListView) records.findViewById(R.id.xufei_lv);
			// Row 1 holds the renewal: 3 days, single purchase, ¥50. Row 0 is a header whose
			// recordlist_header text reads 50.
			texts = AppRun.texts(MyTab.row(list, 1));
			assertTrue(texts.toString(), texts.contains("3") && texts.contains("单人购买") && texts.contains("¥50"));
			assertEquals("50", ((android.widget.TextView) MyTab.row(list, 0).findViewById(R.id.recordlist_header))
					.getText().toString());
		} finally {
			MyadtRun.restoreDevice(saved);
		}
	}
}
