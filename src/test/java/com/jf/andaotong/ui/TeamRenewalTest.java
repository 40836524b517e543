/*
 * Tests the team renewal page: the price shown for each member count and day option, the payment
 * intent it starts, and a paid renewal whose record QR code is scanned to extend the device.
 * team() selects the second tab, opens the team page and waits for a price, so callers receive a
 * page with prices loaded. Backend.paid is static and shared with other tests, so @After puts it
 * back to false. The device record is copied before the paid run and restored in finally.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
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
import com.jf.andaotong.zxing.activity.CaptureActivity;

import standin.Backend;

/**
 * Team renewal (Myadt_xufeituandui): group prices, payment, and the record's QR code that a
 * companion scans (CaptureActivity, Myadt_Getcoderesult_Activity) to get the days.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamRenewalTest {
	@After
	public void close() {
		// Other tests expect unpaid payments, so the static flag is reset after each test here.
		Backend.paid = false;
	}

	static Myadt_xufeituandui team(Myadt_xufei renewal) throws Exception {
		// The team icon is used only after the second tab is selected.
		renewal.findViewById(R.id.xufei_layout_tab2).performClick();
		Myadt_xufeituandui team = MyTab.click(renewal.findViewById(R.id.xufei_iconbtn_team), Myadt_xufeituandui.class);
		TextView price = (TextView) team.findViewById(R.id.tandui_price_discount);
		// Prices arrive asynchronously; until one starts with "¥", clicks on options would be
		// checked against an unloaded page.
		MyadtRun.until(() -> price.getText().toString().startsWith("¥"));
		return team;
	}

	@Test
	public void groupPricesForTheChosenMembersAndDaysGoToPayment() throws Exception {
		Myadt_xufeituandui team = team(RenewalTest.renewal(MyadtRun.open()));
		TextView price = (TextView) team.findViewById(R.id.tandui_price_discount);
		ViewGroup members = (ViewGroup) team.findViewById(R.id.switch1);
		// Trace of the price: default ¥9, option 3 gives ¥8.5, member choice 1 gives ¥8, and
		// option 1 with that choice has no price.
		assertEquals("¥9", price.getText().toString());
		team.findViewById(R.id.xufeituandui_option_3).performClick();
		assertEquals("¥8.5", price.getText().toString());
		members.getChildAt(1).performClick();
		assertEquals("¥8", price.getText().toString());
		team.findViewById(R.id.xufeituandui_option_1).performClick();
		assertEquals("暂时无法获取价格", price.getText().toString()); // no price for five members, one day
		team.findViewById(R.id.xufeituandui_option_3).performClick();
		AppRun.screenshot(team, new File("target/myadt-team.png"));
		// Member choice 0 with option 3 is the ¥8.5 case, which the intent must carry as group 2,
		// price "8.5", three members and three days.
		members.getChildAt(0).performClick();
		team.findViewById(R.id.btn_pay).performClick();
		Intent payment = AppRun.nextStarted(1000);
		assertEquals(Myadt_pay.class.getName(), payment.getComponent().getClassName());
		assertEquals(2, payment.getIntExtra("group", 0));
		assertEquals("8.5", payment.getStringExtra("price"));
		assertEquals("3", payment.getStringExtra("membersum"));
		assertEquals("3", payment.getStringExtra("days"));
	}

	@Test
	public void aPaidTeamRenewalsQrCodeRenewsTheOneWhoScansIt() throws Exception {
		// The HashMap copy holds the record's entries as they are now, so later changes to the
		// stored map do not alter what finally restores.
		Map<String, Object> saved = new HashMap<String, Object>(AppRun.standIns().store.device(GlobalVar.deviceId));
		// With paid set, the payment page completes and a renewal record is created.
		Backend.paid = true;
		try {
			Myadt_xufei renewal = RenewalTest.renewal(MyadtRun.open());
			Myadt_xufeituandui team = team(renewal);
			team.findViewById(R.id.xufeituandui_option_3).performClick();
			Myadt_pay pay = MyTab.click(team.findViewById(R.id.btn_pay), Myadt_pay.class);
			// Posts the payment form in the web view and follows the returned link, which must
			// finish the payment page.
			AppRun.followLink(pay.webView, AppRun.webPost(pay.webView, pay.url, pay.postData));
			MyadtRun.until(() -> pay.isFinishing());

			Myadt_xufei_record records = MyTab.click(renewal.findViewById(R.id.xufei_btn_record), Myadt_xufei_record.class);
			// Records load asynchronously, so the list is read only once one has arrived.
			MyadtRun.until(() -> records.records.size() > 0);
			ListView list = (ListView) records.findViewById(R.id.xufei_lv);
			List<String> texts = AppRun.texts(MyTab.row(list, 1));
			// Row 1 must be the three-member purchase with two tickets left.
			assertTrue(texts.toString(), texts.contains("三人组购买") && texts.toString().contains("还剩下2张票"));
			Myadt_tongban_add code = MyTab.click(MyTab.row(list, 1).findViewById(R.id.recordlist_rootlayout),
					Myadt_tongban_add.class);
			assertEquals("团队续费", ((TextView) code.findViewById(R.id.textView2)).getText().toString());
			Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.ImageView1)).getDrawable()).getBitmap();

			// The expiry before the scan is the base for the three-day difference checked after
			// it.
			long expiry = GlobalVar.handDevice.getExpireTime().getTimeInMillis();
			CaptureActivity capture = MyTab.click(renewal.findViewById(R.id.xufei_iconbtn_scan2), CaptureActivity.class);
			// The QR bitmap taken from the record page is fed to the scanner.
			MyadtRun.showToCamera(capture, qr);
			Myadt_Getcoderesult_Activity result = MyadtRun.next(Myadt_Getcoderesult_Activity.class);
			assertTrue(capture.isFinishing());
			assertTrue(AppRun.texts(result.getWindow().getDecorView()).contains("3天"));
			result.findViewById(R.id.button_result).performClick();
			MyadtRun.until(() -> ShadowDialog.getLatestDialog() instanceof AdtAlertDialog);
			assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("充值成功"));
			// Three days is 3 × 86,400,000 = 259,200,000 ms, with 1000 ms of tolerance for time
			// spent during the test.
			assertEquals(3L * 86400000, GlobalVar.handDevice.getExpireTime().getTimeInMillis() - expiry, 1000);
			assertTrue(GlobalVar.isValid);
			assertTrue(GlobalVar.handDevice.getExpireTime().after(Calendar.getInstance()));
		} finally {
			// Restores the device record saved before the run, undoing the extension.
			MyadtRun.restoreDevice(saved);
		}
	}
}
