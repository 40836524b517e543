/*
 * Shows a scanned code and acts on it when the user confirms. The scanner's "scanType" and
 * "result" extras are parsed into resultType: 100 for a CODE_128 barcode, or the "type" field of a
 * QR code's JSON. onCreate adds one result row for that type. The confirm button runs
 * handleResult, which registers a ticket, queues a join-group report, or starts the fee thread for
 * creating a group. While paying is true, taps are ignored and Back only shows a toast.
 * processTimeCard applies a one-hour pass to GlobalVar.handDevice, the handDevice table and the
 * "freeHours" preference.
 */
package com.jf.andaotong.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.JoinGroupReport;
import com.jf.andaotong.database.DBOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

// 显示并处理扫描结果（门票条形码、同伴二维码）
public class Myadt_Getcoderesult_Activity extends Activity implements
		View.OnClickListener {

	private RelativeLayout layoutViews;
	private LinearLayout resultContainer;
	private Button cancelButton;
	private Button confirmButton;// 确定按钮
	private LayoutInflater inflater;
	private String scanType = "";// 扫描的条码类型
	String result = "";// 扫描得到的结果
	/**
	 * Stays 0 when the extras are missing or parsing fails. Neither handleResult nor onCreate has
	 * a case for 0, so confirm then does nothing and no row is added.
	 */
	private int resultType = 0;// 扫描得到的结果的类型
	private String info = "";// 扫描得到的信息

	String id = "";
	// 进度条
	private View progressView;

	WeakActivityHandler resultRunner;// 对话框处理程序
	// 提示信息对话框
	AdtAlertDialog resultDialog;

	/**
	 * handleResult starts a payment thread only while this is false, and while it is true onClick
	 * and onBackPressed refuse to act.
	 */
	boolean paying = false;

	private void initViews() {
		layoutViews = (RelativeLayout) findViewById(R.id.relativeLayout_result);
		cancelButton = (Button) findViewById(R.id.button_cancel_result);
		confirmButton = (Button) findViewById(R.id.button_result);
		resultContainer = (LinearLayout) findViewById(R.id.layout_result);
		layoutViews.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		progressView = findViewById(R.id.progress);// 进度条

	}

	/**
	 * The dialog cannot be closed by touching outside it; DismissAndFinishListener is given as its
	 * listener.
	 */
	private void showResultDialog(int type) {
		resultDialog = new AdtAlertDialog(this, type, R.style.AdtAlertDialog,
				new DismissAndFinishListener(this));
		resultDialog.setCanceledOnTouchOutside(false);
		resultDialog.show();
	}

	@SuppressLint("ShowToast")
	private void parseResult() {
		if (getIntent().getExtras() != null) {
			Bundle bundle = new Bundle();
			bundle = getIntent().getExtras();
			scanType = bundle.getString("scanType");
			result = bundle.getString("result");
			try {

				if ("QR_CODE".equals(scanType)) {

					JSONObject jsonObject = new JSONObject(result);
					resultType = jsonObject.getInt("type");
					JSONObject jsonObjectResult = new JSONObject(jsonObject
							.getString("info"));
					info = jsonObjectResult.getString("stype");
					id = jsonObjectResult.getString("id");

				} else if ("CODE_128".equals(scanType)) {

					resultType = 100;
				} else {
					showScanError();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showScanError();
			}

		}
	}

	private void showScanError() {
		confirmButton.setVisibility(View.INVISIBLE);
		Toast.makeText(getApplicationContext(), "扫描失败！", Toast.LENGTH_SHORT)
				.show();
	}

	// 确定扫描得到的结果
	private void handleResult() {
		// Works on the resultType found in parseResult; any value without a case leaves the screen
		// open and does nothing.
		switch (resultType) {
		// 门票
		case 100:
			// A ticket code must be exactly 18 or 8 characters long; otherwise the screen says the
			// code is invalid and closes.
			if (result.length() != 18 && result.length() != 8) {
				Toast.makeText(this, "该条码无效，请重新扫描！", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				if (!paying) {
					new RegisterPreCardThread(this).start();
				}
			}
			break;
		// 进入同伴
		case 1:

			JoinGroupReport joinGroupReport = new JoinGroupReport(22, 1,
					GlobalVar.deviceId, id);
			// The report goes on the shared send queue under its lock. The local companioninfos
			// rows are then deleted under dbFlag before the screen closes.
			synchronized (GlobalVar.sendQueue) {
				GlobalVar.sendQueue.add(joinGroupReport);
			}
			synchronized (DBOpenHelper.dbFlag) {
				try {
					DBOpenHelper.getWriteDatabase().execSQL(
							"DELETE FROM companioninfos;");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			finish();
			break;
		// 创建同伴
		case 2:
			if (!paying) {
				new BuyGroupFeeThread(this).start();
			}

			break;
		}
	}

	// 唤醒等待中的WiFi扫描并提示结果
	final void notifyWifiScan() {
		// 放行，可以扫描了
		synchronized (GlobalVar.WIFiScan) {
			// GlobalVar.WIFiScan serves as both monitor and flag. notify wakes one waiting thread,
			// and only when the value is false; result dialog 3 is shown either way.
			if (!GlobalVar.WIFiScan) {
				GlobalVar.WIFiScan.notify();
			}
		}
		showResultDialog(3);
	}

	// 处理时间通票号码。1小时通票
	final void processTimeCard() {
		// Only a CODE_128 scan is handled. A broadcast of type 200 carries the code, then a pass
		// expiry of now plus one hour is compared with the current expiry. Example: expiry 10:30
		// with a scan at 10:00 gives a pass expiry of 11:00, which is later, so the times become
		// 10:00 to 11:00. With expiry 12:00 nothing changes and dialog 4 is shown. A freeHours of
		// 1 also leads to dialog 4. GlobalVar.payed is set in all three cases.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.getDefault());
		// 以当前时间为开启时间，1小时后为到期时间
		if ("CODE_128".equals(scanType)) {
			sendBroadcast(new android.content.Intent(GlobalVar.COMM_RECEIVE_ACTION).putExtra("Type", 200).putExtra("carcode", result));
			Calendar startTime = Calendar.getInstance(), expireTime = Calendar
					.getInstance();
			long nowTime = System.currentTimeMillis();
			startTime.setTimeInMillis(nowTime);
			expireTime.setTimeInMillis(nowTime);
			expireTime.add(Calendar.HOUR, 1);// 在当前时间基础上加上一小时作为1小时通票的到期时间

			// 已经使用过1小时通票
			if (GlobalVar.freeHours == 1) {
				showResultDialog(4);
			} else if (expireTime.compareTo(GlobalVar.handDevice.getExpireTime()) >= 0) {// 通票有效
				// 开启、到期时间
				GlobalVar.handDevice.setTurnonTime(startTime);
				GlobalVar.handDevice.setExpireTime(expireTime);
				// 时间通票次数
				GlobalVar.freeHours = 1;
				saveFreeHours();
				// 更新
				GlobalVar.handDevice.setTurnonTime(startTime);
				GlobalVar.handDevice.setExpireTime(expireTime);
				String turnonstr = sdf.format(GlobalVar.handDevice
						.getTurnonTime().getTime());
				String expiretimestr = sdf.format(GlobalVar.handDevice
						.getExpireTime().getTime());
				// dbFlag is the lock MyadtFragment holds while reading. The UPDATE has no WHERE
				// clause, so it applies to every row of handDevice.
				synchronized (DBOpenHelper.dbFlag) {
					try {
						DBOpenHelper
								.getWriteDatabase()
								.execSQL(
										"UPDATE handDevice SET turnonTime=?,expireTime=?",
										new String[] { turnonstr,
												expiretimestr });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				GlobalVar.isValid = true;
				showResultDialog(5);
			} else {// 现有服务到期时间晚于通票到期时间
				showResultDialog(4);
			}
			GlobalVar.payed = true;// 充值成功
		}
	}

	// 显示进度
	final void showProgress() {
		progressView.setVisibility(View.VISIBLE);
	}

	// 隐藏进度
	final void hideProgress() {
		progressView.setVisibility(View.GONE);
	}

	// 提示条码无效
	final void showInvalidCode() {
		Toast.makeText(getApplicationContext(), "条码无效", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * commit writes synchronously, so the "freeHours" count in "ADTConfig" is on disk before the
	 * success dialog appears.
	 */
	private synchronized void saveFreeHours() {
		try {
			SharedPreferences preferences = getApplicationContext()
					.getSharedPreferences("ADTConfig",
							MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("freeHours", GlobalVar.freeHours);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		if (paying) {
			Toast.makeText(getApplicationContext(), "正在充值！", Toast.LENGTH_SHORT)
					.show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		if (!paying) {
			switch (view.getId()) {
			case R.id.relativeLayout_result:
				finish();
				break;
			case R.id.button_result:
				handleResult();// 处理扫描结果
				break;
			case R.id.button_cancel_result:
				finish();
				break;
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_jf_myadt_activity_resultcode);

		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获得LayoutInflater

		// 统一的获得owner消息的静态处理器
		resultRunner = new WeakActivityHandler(this);
		// initViews must run before parseResult, because showScanError hides confirmButton.
		initViews();
		// 解析扫描结果
		parseResult();
		View layout = null;
		// Only types 100, 1 and 2 add a row to resultContainer; ticket rows show the raw code,
		// companion rows show the "stype" text.
		switch (resultType) {
		// 门票
		case 100:

			layout = inflater.inflate(R.layout.com_jf_myadt_activity_codeitem,
					null);
			TextView tickeTextView = (TextView) layout
					.findViewById(R.id.textView_Show);
			tickeTextView.setText(result);

			resultContainer.addView(layout);
			break;
		// 进入同伴
		case 1:

			layout = inflater.inflate(R.layout.interaction_item_gridview, null);
			TextView companionTextView = (TextView) layout
					.findViewById(R.id.info);
			companionTextView.setText(info);

			resultContainer.addView(layout);
			break;
		// 创建同伴
		case 2:

			layout = inflater.inflate(R.layout.interaction_item_grid_details,
					null);
			TextView textView1 = (TextView) layout.findViewById(R.id.textView_Show);
			textView1.setText(info);
			resultContainer.addView(layout);
			break;
		}
	}
}
