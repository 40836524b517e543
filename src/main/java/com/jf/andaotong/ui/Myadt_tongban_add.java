/*
 * Shows a QR code that others scan, built from a small JSON object holding a request type, an id
 * and a label taken from the launching extras. Type 1 is for adding a companion and uses the
 * device nickname as the label. Type 2 is for team renewal and takes the label from the extras.
 * Tapping scan opens the camera scanner. Tapping location queues a `LocationReport` on
 * `GlobalVar.sendQueue` and closes. The generated bitmap is recycled when the activity is
 * destroyed.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.LocationReport;
import com.jf.andaotong.communal.WifiAdmin;
import com.jf.andaotong.zxing.activity.CaptureActivity;
import com.jf.andaotong.zxing.encoding.EncodingHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class Myadt_tongban_add extends Activity implements OnClickListener {
	private ImageView qrImageView;
	private RelativeLayout locationLayout, scanLayout;
	private Bitmap qrBitmap;
	private JSONObject jsonObj;
	private TextView titleText, hintText, footText;
	private int type;// 1新建 2 续费
	private String creatBmp;
	/**
	 * Stays empty when `type` is neither 1 nor 2, and is encoded that way.
	 */
	private String stype = "";
	MyDialog dialog;
	private LinearLayout noactivity = null;

	/**
	 * Nests the id and label under `info`. For example, type 1, id "A" and label "B" give
	 * `{"type":1,"info":{"id":"A","stype":"B"}}`.
	 */
	private JSONObject marshalling(int type, String _id, String _stype)
			throws JSONException {
		JSONObject jsonObj = null;
		JSONObject jinfo = null;
		jsonObj = new JSONObject();
		jinfo = new JSONObject();
		jinfo.put("id", _id);
		jinfo.put("stype", _stype);
		jsonObj.put("type", type);
		jsonObj.put("info", jinfo);
		return jsonObj;
	}

	private void initViews() {
		locationLayout = (RelativeLayout) findViewById(R.id.locationLayout);
		scanLayout = (RelativeLayout) findViewById(R.id.scanLayout);
		titleText = (TextView) findViewById(R.id.textView2);
		hintText = (TextView) findViewById(R.id.hint_text);
		noactivity = (LinearLayout) findViewById(R.id.noactivity);
		qrImageView = (ImageView) findViewById(R.id.ImageView1);
		footText = (TextView) findViewById(R.id.foothint);
		locationLayout.setOnClickListener(this);
		scanLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scanLayout:
			startActivity(new Intent(this, CaptureActivity.class));
			break;
		case R.id.locationLayout:
			LocationReport req = new LocationReport(7, 1, GlobalVar.deviceId,
					System.currentTimeMillis(), WifiAdmin.currentWiFiId, 0, 0);
			// Added under the queue's own monitor, and the screen closes without waiting for any
			// reply.
			synchronized (GlobalVar.sendQueue) {
				GlobalVar.sendQueue.add(req);
			}
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_tongban_act);

		initViews();
		Bundle bundle = getIntent().getExtras();
		// Extras must be present; a missing `type` reads as 0, so neither case below runs.
		type = bundle.getInt("type");
		creatBmp = bundle.getString("creatBmp");

		switch (type) {
		case 1:
			stype = GlobalVar.handDevice.getNickname();
			titleText.setText("添加同伴");
			hintText.setText("扫上面二维码添加同伴");
			footText.setVisibility(View.VISIBLE);

			// 判断是否已付款
			if (!GlobalVar.isValid) {
				// An unpaid user gets the overlay and a dialog, but the code below still builds
				// and shows the QR image.
				noactivity.setVisibility(View.VISIBLE);
				dialog = new MyDialog(this, "您是未付费用户，暂不能使用添加同伴功能！",
						"确定", null, new TongbanAddDismissListener(this));
				dialog.show();
			}

			break;
		case 2:
			stype = bundle.getString("stype");
			titleText.setText("团队续费");
			hintText.setText("让您的同伴扫一扫上面的图案即可完成续费");
			footText.setVisibility(View.INVISIBLE);
			break;
		}

		try {
			// If this throws, `jsonObj` stays null and is still passed to the encoder. A null
			// bitmap then produces the failure toast.
			jsonObj = this.marshalling(type, creatBmp, stype);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		qrBitmap = EncodingHandler.creatQrCode(jsonObj, 200);
		if (qrBitmap != null) {
			qrImageView.setImageBitmap(qrBitmap);
		} else {
			Toast.makeText(getApplicationContext(), "生成二维码失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The `isRecycled` check stops a second recycle of the same bitmap.
		if (qrBitmap != null && !qrBitmap.isRecycled()) {
			qrBitmap.recycle();
		}
	}

}
