package com.jf.andaotong.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.jf.andaotong.AppRun;
import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.util.NetUtil;

/** The "my" tab of a started app, and bookings made as the app's booking screens make them. */
final class MyTab {
	private MyTab() {
	}

	/** The app from its start, its background service running, with the "my" tab shown. */
	static MainActivity open() throws Exception {
		MainActivity main = AppRun.start();
		AppRun.runStartedServices();
		for (int i = 0; i < 100 && GlobalVar.configIP.getDomain().isEmpty(); i++)
			AppRun.idle(50);
		while (shadowOf(main.getApplication()).getNextStartedActivity() != null)
			; // the start's own requests (the speech data check)
		main.findViewById(R.id.myadtButton).performClick();
		AppRun.idle(300);
		return main;
	}

	/** Clicks an entry of the "my" tab and launches the screen it starts. */
	static <T extends Activity> T enter(MainActivity main, int entry, Class<T> type) throws Exception {
		return click(main.findViewById(entry), type);
	}

	/** Clicks a view, then launches the screen the app starts (checking its class). */
	static <T extends Activity> T click(View view, Class<T> type) throws Exception {
		view.performClick();
		return MyadtRun.next(type);
	}

	/** Feeds the result an activity set back to the one that started it for that request. */
	static void result(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** A row of a list, laid out. */
	static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Posts a form to the backend (the domain the app uses) and returns the reply. */
	static JSONObject post(String path, String... pairs) throws Exception {
		List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
		for (int i = 0; i < pairs.length; i += 2)
			form.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		String reply = NetUtil.getResponseForPost(GlobalVar.regionDoc.getDomain() + path, form, null);
		return reply.trim().startsWith("{") ? new JSONObject(reply) : new JSONObject().put("html", reply);
	}

	/** The text a QR code image shows. */
	static String qr(ImageView image) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}

	/** The message of the dialog on top (a MyDialog), or "" when none shows. */
	static String dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return !(dialog instanceof MyDialog) || !dialog.isShowing() ? ""
				: ((TextView) dialog.findViewById(0x7f0600e3)).getText().toString();
	}

	/** Clicks the confirm button of the dialog on top. */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(0x7f0600e5).performClick();
	}
}
