/*
 * Edits one companion, picked by the `position` extra from `GlobalVar.companionlist`. `onCreate`
 * must set `companion` before `initViews`, because the embedded map fragment is created from the
 * companion's coordinates. Five colour slots and a memo field are edited locally. Save writes them
 * to `companioninfos` under `dbFlag` and returns the colour id as the result code. Kick queues a
 * `KickawayGroupReport` for paid users, and the call button or imei view starts a
 * `SingleCompanionPositionThread` with the companion's imei.
 */
package com.jf.andaotong.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.Companion;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.KickawayGroupReport;
import com.jf.andaotong.database.DBOpenHelper;
import com.jf.andaotong.map.BaiduMapFragment;

@SuppressWarnings("unused")
public class Myadt_tongban_detailed extends FragmentActivity implements
		OnClickListener {

	private RelativeLayout backLayout, colorLayout1, colorLayout2, colorLayout3,
			colorLayout4, colorLayout5;
	private Button saveButton, kickButton;
	private int position;

	private ImageView callButton, colorIndicator1, colorIndicator2,
			colorIndicator3, colorIndicator4, colorIndicator5, clearButton;
	private EditText memoEdit;
	private int colorId;
	Companion companion;
	/**
	 * Declared, but never read or written in this class.
	 */
	String memoText = "";
	String memoText_init = "";
	String pendingMemo;

	/**
	 * Hides all five markers before showing the chosen one, so at most one marker is visible
	 * afterwards.
	 */
	private void showColorIndicator(View coloriv) {
		colorIndicator1.setVisibility(View.INVISIBLE);
		colorIndicator2.setVisibility(View.INVISIBLE);
		colorIndicator3.setVisibility(View.INVISIBLE);
		colorIndicator4.setVisibility(View.INVISIBLE);
		colorIndicator5.setVisibility(View.INVISIBLE);
		coloriv.setVisibility(View.VISIBLE);
	}

	private void initViews() {

		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		saveButton = (Button) findViewById(R.id.saveButton);
		kickButton = (Button) findViewById(R.id.kickButton);
		clearButton = (ImageView) findViewById(R.id.clearButton);
		callButton = (ImageView) findViewById(R.id.callButton);
		callButton.setOnClickListener(this);
		colorIndicator1 = (ImageView) findViewById(R.id.colorIndicator1);
		colorIndicator2 = (ImageView) findViewById(R.id.colorIndicator2);
		colorIndicator3 = (ImageView) findViewById(R.id.colorIndicator3);
		colorIndicator4 = (ImageView) findViewById(R.id.colorIndicator4);
		colorIndicator5 = (ImageView) findViewById(R.id.colorIndicator5);
		memoEdit = (EditText) findViewById(R.id.memoEdit1);
		colorLayout1 = (RelativeLayout) findViewById(R.id.colorLayout1);
		colorLayout2 = (RelativeLayout) findViewById(R.id.colorLayout2);
		colorLayout3 = (RelativeLayout) findViewById(R.id.colorLayout3);
		colorLayout4 = (RelativeLayout) findViewById(R.id.colorLayout4);
		colorLayout5 = (RelativeLayout) findViewById(R.id.colorLayout5);
		mapContainer = (FrameLayout) findViewById(R.id.mapContainer);
		imeiView = findViewById(R.id.imei);
		backLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		kickButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		colorLayout1.setOnClickListener(this);
		colorLayout2.setOnClickListener(this);
		colorLayout3.setOnClickListener(this);
		colorLayout4.setOnClickListener(this);
		colorLayout5.setOnClickListener(this);
		imeiView.setOnClickListener(this);

		/* 地图 */
		mapFragment = BaiduMapFragment.createInstance(companion.getLocationY(),
				companion.getLocationX());

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.mapContainer, mapFragment);
		ft.commit();

		// The listener is set on the fragment instance right after `commit`, on the same object
		// the transaction added.
		mapFragment.setListener(new TongbanDetailedRefreshListener(this));
	}

	BaiduMapFragment mapFragment;
	private FrameLayout mapContainer;
	private View imeiView;

	
	Handler detailedHandler= new TongbanDetailedHandler(this);

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backLayout:
			finish();
			break;
		case R.id.saveButton:
			// A trimmed empty memo updates only the colour, leaving any stored memo untouched.
			// Clearing the field therefore cannot erase a saved memo.
			String memo = memoEdit.getText().toString().trim();
			synchronized (DBOpenHelper.dbFlag) {
				try {

					SQLiteDatabase dbwriter = DBOpenHelper.getWriteDatabase();
					if (memo == null || memo.length() == 0) {
						// `colorId` is 0 if the companion's stored colour was outside 1–5 and no
						// slot was tapped, and that 0 is saved.
						dbwriter.execSQL("update companioninfos set colorint = "
								+ colorId
								+ " where cornet = "
								+ companion.getCornet() + ";");
					} else {
						dbwriter.execSQL("update companioninfos set colorint = "
								+ colorId
								+ ", memo = ? where cornet = "
								+ companion.getCornet()
								+ ";", new Object[] { memo });
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent();
			// The colour id doubles as the result code; for example, slot 3 returns 3. The screen
			// closes even if the write above failed.
			setResult(colorId, intent);
			finish();
			break;
		case R.id.kickButton:
			// 踢出同伴
			if (GlobalVar.isValid) {
				KickawayGroupReport report = new KickawayGroupReport(
						24,
						1, GlobalVar.deviceId);
				report.setCornet(companion.getCornet() + "");

				synchronized (GlobalVar.sendQueue) {
					GlobalVar.sendQueue.add(report);
				}
				finish();
			} else {
				dialog = new MyDialog(this, "您是未付费用户，无法踢出同伴！",
						"确定", null, new TongbanDetailedDismissListener(this));
				dialog.show();
			}
			break;
		case R.id.colorLayout1:
			// Tapping a slot only changes local state and the memo text colour; nothing is stored
			// until save.
			colorId = 1;
			showColorIndicator(colorIndicator1);
			memoEdit.setTextColor(getResources().getColor(
					R.color.tongban_color1));

			break;
		case R.id.colorLayout2:
			colorId = 2;
			showColorIndicator(colorIndicator2);
			memoEdit.setTextColor(getResources().getColor(
					R.color.tongban_color2));
			break;
		case R.id.colorLayout3:
			colorId = 3;
			showColorIndicator(colorIndicator3);
			memoEdit.setTextColor(getResources().getColor(
					R.color.tongban_color3));

			break;
		case R.id.colorLayout4:
			colorId = 4;
			showColorIndicator(colorIndicator4);
			memoEdit.setTextColor(getResources().getColor(
					R.color.tongban_color4));

			break;
		case R.id.colorLayout5:
			colorId = 5;
			showColorIndicator(colorIndicator5);
			memoEdit.setTextColor(getResources().getColor(
					R.color.tongban_color5));
			break;
		case R.id.callButton:
			// 定位
			if(companion.getImeid() != null && !companion.getImeid().isEmpty()){
				new SingleCompanionPositionThread(Myadt_tongban_detailed.this,companion.getImeid()).start();
			}
			break;
		case R.id.clearButton:
			memoEdit.setText("");
			break;
		case R.id.imei:
			//定位
			if(companion.getImeid() != null && !companion.getImeid().isEmpty()){
				new SingleCompanionPositionThread(Myadt_tongban_detailed.this,companion.getImeid()).start();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adt_tongban_detailed);

		// The index must match the list order that existed when `Myadt_tongban` sent it; an
		// out-of-range value throws here.
		position = getIntent().getExtras().getInt("position");
		companion = GlobalVar.companionlist.get(position);
		initViews();

		memoEdit.setText(companion.getName());
		companion.getColorid();

		// Values outside 1–5 leave `colorId` at 0 and change no indicator.
		switch (companion.getColorid()) {
		case 1:
			colorId = 1;
			showColorIndicator(colorIndicator1);
			memoEdit.setTextColor(getResources().getColor(
					R.color.tongban_color1));
			break;
		case 2:
			colorId = 2;
			showColorIndicator(colorIndicator2);
			memoEdit.setTextColor(getResources().getColor(
					R.color.tongban_color2));
			break;
		case 3:
			colorId = 3;
			showColorIndicator(colorIndicator3);
			memoEdit.setTextColor(getResources().getColor(
					R.color.tongban_color3));

			break;
		case 4:
			colorId = 4;
			showColorIndicator(colorIndicator4);
			memoEdit.setTextColor(getResources().getColor(
					R.color.tongban_color4));

			break;
		case 5:
			colorId = 5;
			showColorIndicator(colorIndicator5);
			memoEdit.setTextColor(getResources().getColor(
					R.color.tongban_color5));

			break;

		}

	}

	MyDialog dialog;

	public interface RefreshLocationListener {
		void onRefreshLocationListener();
	}
}
