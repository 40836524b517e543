/*
 * Walks the companions feature from an unpaid device to a paid one. While unpaid, the list and the
 * add page only warn, but the add page still shows the device's own QR code. After a renewal is
 * paid through the payment page, two companions join by packets sent to the socket peer. One
 * companion's location, colour and memo are then checked and saved, and that companion is kicked.
 * A kick refused once validity is cleared follows, and leaving the team empties the local table.
 * The @After method puts the device back to unpaid each time.
 */
package com.jf.andaotong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.Encryption;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.IDatagram;
import com.jf.andaotong.communal.JoinGroupReport;
import com.jf.andaotong.communal.LocationReport;
import com.jf.andaotong.service.ServiceRun;

import standin.Backend;

/** The "my" tab's companions: the add code, the list, one companion on the map, kick and leave. */
@RunWith(RobolectricTestRunner.class)
public class CompanionsTest {
	static final String FIRST = "860000000000801";
	static final String SECOND = "860000000000802";

	/** The device as it starts: no paid period on the backend, none known to the app. */
	static Map<String, Object> unpaid() throws Exception {
		Map<String, Object> device = AppRun.standIns().store.device(GlobalVar.deviceId);
		// Setting expireTime to turnonTime leaves no paid period on the backend.
		device.put("expireTime", device.get("turnonTime"));
		GlobalVar.isValid = false;
		return device;
	}

	/**
	 * Runs after each test, so a renewal paid in one test does not carry into the next.
	 */
	@After
	public void backToUnpaid() throws Exception {
		unpaid();
	}

	/** Sends a packet to the socket peer as another device sends it. */
	static void send(IDatagram packet) throws Exception {
		// generateDatagram fills the 300-byte buffer and returns how many bytes it wrote.
		byte[] content = new byte[300];
		int length = packet.generateDatagram(content);
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(0x0A);
		// The frame is 0x0A, a four-digit count of length + 4 followed by "000", the packet, then
		// 0x0D; a 40-byte packet gives the header "0044000".
		frame.write(String.format("%04d000", length + 4).getBytes("US-ASCII"));
		frame.write(content, 0, length);
		frame.write(0x0D);
		// The read blocks until the peer answers, so the packet has been handled before send
		// returns.
		try (Socket socket = new Socket("127.0.0.1", AppRun.standIns().peer.port())) {
			socket.getOutputStream().write(frame.toByteArray());
			socket.getInputStream().read(new byte[64]); // the peer's ACK
		}
	}

	/** A renewal paid on the payment page: the app then takes the new period from the backend. */
	static void pay(MainActivity main) throws Exception {
		// Backend.paid is set only while this payment runs and is always reset in the finally
		// block.
		Backend.paid = true;
		try {
			Myadt_pay pay = AppRun.launch(Myadt_pay.class, new Intent(main, Myadt_pay.class).putExtra("group", 1)
					.putExtra("price", "50").putExtra("language", "普通话").putExtra("days", "3"));
			// Asks the backend for the payment page with price 50, the encrypted device id, the
			// language and 3 days, and keeps its html.
			String page = MyTab.post("Pay/InterPayRequest", "p", "50", "h", Encryption.Encrypt(GlobalVar.deviceId), "l", "普通话",
					"d", "3", "pd", GlobalVar.httppassward).getString("html");
			// (?s) lets .* span line breaks, so the whole page is replaced by the captured href
			// that holds call_back_url.
			String done = page.replaceAll("(?s).*href=\"([^\"]*call_back_url[^\"]*)\".*", "$1");
			// Hands that URL to the pay page's WebViewClient as a navigation.
			shadowOf(pay.webView).getWebViewClient().shouldOverrideUrlLoading(pay.webView, done);
			// Waits up to 50 × 100 ms for the pay page to finish.
			for (int i = 0; i < 50 && !pay.isFinishing(); i++)
				AppRun.idle(100);
		} finally {
			Backend.paid = false;
		}
	}

	@Test
	public void unpaidDeviceSeesTheCodesWarning() throws Exception {
		unpaid();
		MainActivity main = MyTab.open();
		Myadt_tongban list = MyTab.enter(main, R.id.companion_myadt, Myadt_tongban.class);
		AppRun.idle(1000);
		assertEquals("您未付费，无法查询同伴信息！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());

		Myadt_tongban_add add = MyTab.click(list.findViewById(R.id.addButton), Myadt_tongban_add.class);
		assertEquals("您是未付费用户，暂不能使用添加同伴功能！", MyTab.dialog());
		assertEquals(View.VISIBLE, add.findViewById(R.id.noactivity).getVisibility());
		JSONObject code = new JSONObject(MyTab.qr((ImageView) add.findViewById(R.id.ImageView1)));
		assertEquals(1, code.getInt("type"));
		assertEquals(GlobalVar.deviceId, code.getJSONObject("info").getString("id"));
	}

	@Test
	public void companionsShowOnTheMapAreMarkedKickedAndLeft() throws Exception {
		long start = System.currentTimeMillis();
		MainActivity main = MyTab.open();
		// The service's first round (its download-list report, then its validity check) goes first.
		for (int i = 0; i < 100 && ServiceRun.sent(start, 37, "") == null; i++)
			AppRun.idle(50);
		AppRun.idle(1000);
		pay(main);
		assertTrue(GlobalVar.isValid);
		Myadt_tongban list = MyTab.enter(main, R.id.companion_myadt, Myadt_tongban.class);
		Myadt_tongban_add add = MyTab.click(list.findViewById(R.id.addButton), Myadt_tongban_add.class);
		// Once paid, the add page shows no dialog text.
		assertEquals("", MyTab.dialog());
		String code = new JSONObject(MyTab.qr((ImageView) add.findViewById(R.id.ImageView1))).getJSONObject("info")
				.getString("id");
		// Two companions scan the code with their devices.
		send(new JoinGroupReport(22, 1, FIRST, code));
		send(new JoinGroupReport(22, 1, SECOND, code));

		ListView companions = (ListView) list.findViewById(R.id.listView1);
		MyTab.row(companions, 0).performClick(); // the companions' bar fetches them again
		AppRun.idle(1500);
		assertEquals(2, GlobalVar.companionlist.size());
		assertEquals(2, ServiceRun.rows("select * from companioninfos where imei in ('" + FIRST + "', '" + SECOND + "')").size());
		// The order of companionlist is not fixed, so first is FIRST's index in it; companion rows
		// start at list position 2, so FIRST's row is 2 + first and SECOND's is 3 - first (with
		// first = 0, rows 2 and 3).
		int first = GlobalVar.companionlist.get(0).getImeid().equals(FIRST) ? 0 : 1;
		Myadt_tongban_detailed detail = MyTab.click(MyTab.row(companions, 2 + first).findViewById(R.id.tv_linearlayout),
				Myadt_tongban_detailed.class);
		// The map starts at the companion's position from before the move, compared with a 1e-9
		// tolerance.
		assertEquals(29.010, detail.mapFragment.getArguments().getDouble("lat"), 1e-9);
		assertEquals(110.008, detail.mapFragment.getArguments().getDouble("lng"), 1e-9);

		// The companion walks on; the map's refresh asks the backend where it is now.
		send(new LocationReport(7, 1, FIRST, System.currentTimeMillis(), "", 110.0125, 29.0155));
		detail.findViewById(R.id.companion_refresh).performClick();
		AppRun.idle(1000);
		// The location report gave longitude 110.0125 before latitude 29.0155, and the refreshed
		// map arguments now hold them.
		assertEquals(29.0155, detail.mapFragment.getArguments().getDouble("lat"), 1e-9);
		assertEquals(110.0125, detail.mapFragment.getArguments().getDouble("lng"), 1e-9);

		detail.findViewById(R.id.colorLayout3).performClick();
		((android.widget.EditText) detail.findViewById(R.id.memoEdit1)).setText("老王");
		detail.findViewById(R.id.saveButton).performClick();
		// The result code is 3, the same number as the colour chosen with colorLayout3 and stored
		// as colorint.
		assertEquals(3, shadowOf(detail).getResultCode());
		assertEquals(1, ServiceRun.rows("select * from companioninfos where imei = '" + FIRST + "' and colorint = 3 and memo = '老王'").size());
		// Tapping row 0 again reloads the list, so the new memo appears in it.
		MyTab.row(companions, 0).performClick();
		AppRun.idle(1500);
		assertTrue(AppRun.texts(companions).contains("老王"));

		detail = MyTab.click(MyTab.row(companions, 2 + first).findViewById(R.id.tv_linearlayout),
				Myadt_tongban_detailed.class);
		detail.findViewById(R.id.kickButton).performClick();
		// Polls for up to 50 × 100 ms until the kicked companion's groupId in the store is empty.
		for (int i = 0; i < 50 && !"".equals(AppRun.standIns().store.device(FIRST).get("groupId")); i++)
			AppRun.idle(100);
		assertEquals("", AppRun.standIns().store.device(FIRST).get("groupId"));

		// Once the paid period has run out on the device, a companion can no longer be kicked.
		GlobalVar.isValid = false;
		detail = MyTab.click(MyTab.row(companions, 3 - first).findViewById(R.id.tv_linearlayout),
				Myadt_tongban_detailed.class);
		detail.findViewById(R.id.kickButton).performClick();
		assertEquals("您是未付费用户，无法踢出同伴！", MyTab.dialog());
		assertTrue(!detail.isFinishing());
		AppRun.idle(1000);
		// A second later, SECOND still shares the device's group id.
		assertEquals(AppRun.standIns().store.device(GlobalVar.deviceId).get("groupId"),
				AppRun.standIns().store.device(SECOND).get("groupId"));

		// Leaving the team clears the companions kept on the device.
		list.findViewById(R.id.tuizuButton).performClick();
		// Checked right after the click, without idling.
		assertEquals(0, ServiceRun.rows("select * from companioninfos").size());
		assertTrue(list.isFinishing());
	}
}
