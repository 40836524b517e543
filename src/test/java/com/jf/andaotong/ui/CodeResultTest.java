/*
 * Checks the result page for scanned and typed codes from three ways in. A companion's QR code
 * reaches it through the camera page, which leads to a join report at the socket peer and a new
 * cornet on the device. A prepaid card number is typed on the rename page, and the backend's
 * refusal must leave the expiry time unchanged. Codes of the wrong length or kind are refused. A
 * frame with no code keeps the camera page open until a readable one arrives.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.zxing.activity.CaptureActivity;
import com.jf.andaotong.zxing.encoding.EncodingHandler;

import standin.SocketPeer;

/**
 * Codes (Myadt_Getcoderesult_Activity): a companion's QR code read by the camera
 * (CaptureActivity), a typed prepaid-card number, and the codes that are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeResultTest {
	/**
	 * Encodes a 200-pixel QR bitmap of the JSON {"type": type, "info": {"id": id, "stype":
	 * stype}}; with type 1 the result page shows stype, as the first test checks.
	 */
	static Bitmap qr(int type, String id, String stype) throws Exception {
		return EncodingHandler.creatQrCode(new JSONObject().put("type", type)
				.put("info", new JSONObject().put("id", id).put("stype", stype)), 200);
	}

	/**
	 * Opens the result page straight from a scan type and raw text, without going through the
	 * camera.
	 */
	static Myadt_Getcoderesult_Activity code(String scanType, String result) {
		return AppRun.launch(Myadt_Getcoderesult_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
				Myadt_Getcoderesult_Activity.class).putExtra("scanType", scanType).putExtra("result", result));
	}

	@Test
	public void companionQrFromTheCameraJoinsTheGroup() throws Exception {
		// Copies the device's map from the test store before the join changes it, so the finally
		// block can put it back.
		Map<String, Object> saved = new HashMap<String, Object>(AppRun.standIns().store.device(GlobalVar.deviceId));
		try {
			MainActivity main = MyadtRun.open();
			CaptureActivity capture = MyTab.click(main.findViewById(R.id.scan_myadt), CaptureActivity.class);
			MyadtRun.showToCamera(capture, qr(1, "860000000000801", "同伴甲"));
			Myadt_Getcoderesult_Activity result = MyadtRun.next(Myadt_Getcoderesult_Activity.class);
			assertTrue(AppRun.texts(result.getWindow().getDecorView()).contains("同伴甲"));
			result.findViewById(R.id.button_result).performClick();
			assertTrue(result.isFinishing());
			// The join writes no row to companioninfos; it goes to the socket peer instead, as the
			// next checks show.
			try (Cursor companions = DBOpenHelper.getReadDatabase().rawQuery("select * from companioninfos", null)) {
				assertEquals(0, companions.getCount());
			}
			SocketPeer peer = AppRun.standIns().peer;
			// Waits for the peer to log the device id, 22 and the companion's id; 22 is also the
			// first argument that CompanionsTest gives JoinGroupReport.
			MyadtRun.until(() -> peer.received().toString().contains(GlobalVar.deviceId + " 22 860000000000801"));
			assertTrue(peer.received().toString(), peer.received().toString().contains(GlobalVar.deviceId + " 22 860000000000801"));
			// The peer gives the device its cornet in the group.
			Object cornet = AppRun.standIns().store.device(GlobalVar.deviceId).get("mobileCornet");
			// The cornet is read from the store first, and the device's own copy is then polled
			// until it matches.
			MyadtRun.until(() -> cornet.equals(GlobalVar.handDevice.getMobileCornet()));
			assertEquals(cornet, GlobalVar.handDevice.getMobileCornet());
		} finally {
			MyadtRun.restoreDevice(saved);
		}
	}

	@Test
	public void typedPrepaidCardIsRefusedByTheBackend() throws Exception {
		Myadt_xufei renewal = RenewalTest.renewal(MyadtRun.open());
		// The expiry in milliseconds before the card is tried; the last assertion requires it to
		// be unchanged.
		long expiry = GlobalVar.handDevice.getExpireTime().getTimeInMillis();
		Myadt_rename card = MyTab.click(renewal.findViewById(R.id.xufei_iconbtn_rename), Myadt_rename.class);
		assertEquals("充值卡充值", ((TextView) card.findViewById(R.id.title_myadt_rename)).getText().toString());
		((EditText) card.findViewById(R.id.rename_edit_AccountSecurity)).setText("12345678");
		Myadt_Getcoderesult_Activity result = MyTab.click(card.findViewById(R.id.ConfirmRenameModify),
				Myadt_Getcoderesult_Activity.class);
		assertTrue(card.isFinishing());
		assertTrue(AppRun.texts(result.getWindow().getDecorView()).contains("12345678"));
		result.findViewById(R.id.button_result).performClick();
		MyadtRun.until(() -> "条码无效".equals(MyadtRun.toast()));
		assertEquals("条码无效", MyadtRun.toast());
		// Idles 200 ms more so that any late reply is handled before the paying flag and the
		// validity are checked.
		AppRun.idle(200);
		assertFalse(result.paying);
		assertFalse(GlobalVar.isValid);
		assertEquals(expiry, GlobalVar.handDevice.getExpireTime().getTimeInMillis());
	}

	@Test
	public void codesThatAreNotTheAppsAreRefused() throws Exception {
		MyadtRun.open();
		// A bar code of a length that no card has.
		Myadt_Getcoderesult_Activity result = code("CODE_128", "12345");
		result.findViewById(R.id.button_result).performClick();
		// A five-digit code is refused on confirm with a toast, and the page closes.
		assertEquals("该条码无效，请重新扫描！", MyadtRun.toast());
		assertTrue(result.isFinishing());
		// A QR code of another kind.
		result = code("QR_CODE", "http://example.com/");
		// A QR text that is not the app's JSON fails as the page launches, before any click, and
		// the confirm button stays hidden.
		assertEquals("扫描失败！", MyadtRun.toast());
		assertEquals(View.INVISIBLE, result.findViewById(R.id.button_result).getVisibility());
		// A frame without a code: the camera is asked for the next one.
		CaptureActivity capture = AppRun.launch(CaptureActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		MyadtRun.showToCamera(capture, blank);
		// The blank frame neither closes the camera page nor starts any activity.
		assertFalse(capture.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		MyadtRun.showToCamera(capture, qr(1, "860000000000802", "同伴乙"));
		// A real code in the next frame starts the result page within 1000 ms.
		assertEquals(Myadt_Getcoderesult_Activity.class.getName(), AppRun.nextStarted(1000).getComponent().getClassName());
	}
}
