/*
 * Renewal screen for the device in GlobalVar.handDevice: it shows the turn-on and expiry times,
 * the time left, a bar for the unused share of the service period, two switchable tabs and four
 * renewal plans. onCreate builds the views once through initViews. Each onResume refills the
 * times, resets the bar, hides the plans and starts a XufeiInfoThread with this activity. A click
 * on an enabled plan opens Myadt_pay with request code 1, and onActivityResult answers result code
 * 1 with a dialog showing the new time left. The click and back paths post messages 300 and 500 to
 * XufeiHandler, and isIdle is cleared when that dialog opens and set again when back dismisses it.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.zxing.activity.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Myadt_xufei extends Activity implements OnClickListener {

	private RelativeLayout backLayout;
	private Button recordButton;
	private TextView remainText;

	private TextView expireTimeText;
	private TextView turnonTimeText;

	private LinearLayout tabOneLayout, tabTwoLayout;
	private ImageView tabOneIcon, tabTwoIcon;
	private TextView tabOneText, tabTwoText;
	private LinearLayout panelOne, panelTwo;

	private LinearLayout teamLayout; // 拼车
	private LinearLayout scanTeamLayout;

	private View planView1, planView2, planView3, planView4;
	private ImageView planIcon1, planIcon2, planIcon3, planIcon4;
	/**
	 * Views, icons, day labels and price labels are kept as parallel arrays, where index i belongs
	 * to plan i+1 and to planEnabled[i] and planDays[i].
	 */
	View[] planViews = new View[4];
	ImageView[] planIcons = new ImageView[4];

	private TextView payHintText;

	private LinearLayout scanLayout, renameLayout;

	ProgressBar progressBar;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private Intent intent;
	private String hintString;
	private Bundle bundle;

	MyDialog resultDialog;

	private TextView daysText1, priceText1;
	private TextView daysText2, priceText2;
	private TextView daysText3, priceText3;
	private TextView daysText4, priceText4;

	TextView[] daysTexts = new TextView[4];
	TextView[] priceTexts = new TextView[4];

	/**
	 * planEnabled and planDays must hold at least four entries before any plan is clicked, since
	 * onClick reads indexes 0 to 3 from them.
	 */
	boolean[] planEnabled;
	int[] planDays;
	int[] planLimits;

	int retryCount = 0;
	int tickCount = 0;
	int progressValue = 0;
	String remainingText;
	boolean isIdle = true;

	Handler handler = new XufeiHandler(this);

	/**
	 * Formats the time from now until expiry as days and hours, as hours and minutes, or as
	 * minutes when less than a day is left. days and hours come from truncating division, so hours
	 * is what remains after whole days. For example, 98,400,000 ms (1 day 3 h 20 min) gives days 1
	 * and hours 27 minus 24, which is 1天3小时. Minutes are dropped once a full day remains.
	 */
	private String formatRemaining() {
		Calendar now = Calendar.getInstance();
		long ms = GlobalVar.handDevice.getExpireTime().getTime().getTime() - now.getTime().getTime();
		long days = ms / 86400000;
		long hours = ms / 3600000 - 24 * days;
		String remaining = null;

		// A negative count means the expiry is at least an hour in the past.
		if (days < 0 || hours < 0)
			remaining = "服务到期";
		else if (days == 0) {
			if (hours > 0) {
				// Minutes are what is left within the current hour: 3 h 20 min gives 20, and an
				// exact hour leaves the minutes out.
				long minutes = ms / 60000 % 60;
				if (minutes > 0)
					remaining = hours + "小时" + minutes + "分";
				else
					remaining = hours + "小时";
			} else {
				// Division truncates toward zero, so an expiry 30 minutes ago gives days 0 and
				// hours 0 and lands here. minutes is then -30, which also falls through to the
				// expired text.
				long minutes = ms / 60000 % 60;
				if (minutes > 0)
					remaining = minutes + "分";
				else
					remaining = "服务到期";
			}
		} else if (hours == 0)
			remaining = days + "天";
		else
			remaining = days + "天" + hours + "小时";

		return remaining;

	}

	/**
	 * Looks up every view and fills the parallel arrays. It registers this activity as the click
	 * listener of each clickable view and colours part of the pay hint. onCreate calls it once
	 * after setContentView, so each lookup resolves against layout_xufei.
	 */
	private void initViews() {
		backLayout = (RelativeLayout) this.findViewById(R.id.adt_xufei_back); // 返回
		recordButton = (Button) this.findViewById(R.id.xufei_btn_record); // 续费明细
		remainText = (TextView) this.findViewById(R.id.xufei_text_remain); // 剩余服务时间
		expireTimeText = (TextView) this.findViewById(R.id.xufei_text_expire);
		turnonTimeText = (TextView) this.findViewById(R.id.xufei_text_turnon);
		tabOneLayout = (LinearLayout) this.findViewById(R.id.xufei_layout_tab1); // 第一个选项卡
		tabTwoLayout = (LinearLayout) this.findViewById(R.id.xufei_layout_tab2); // 第二个选项卡

		tabOneIcon = (ImageView) this.findViewById(R.id.xufei_tab1_icon);
		tabTwoIcon = (ImageView) this.findViewById(R.id.xufei_tab2_icon);
		tabOneText = (TextView) this.findViewById(R.id.xufei_text_tab1);
		tabTwoText = (TextView) this.findViewById(R.id.xufei_text_tab2);
		panelTwo = (LinearLayout) this.findViewById(R.id.xufei_layout_2);// 第二个选项卡
		panelOne = (LinearLayout) this.findViewById(R.id.xufei_layout_1);// 第一个选项卡

		teamLayout = (LinearLayout) this.findViewById(R.id.xufei_iconbtn_team);
		scanTeamLayout = (LinearLayout) this.findViewById(R.id.xufei_iconbtn_scan2);

		planView1 = (View) this.findViewById(R.id.xufei_plan_1);// 续费计划1
		planView2 = (View) this.findViewById(R.id.xufei_plan_2);// 续费计划2

		planView3 = (View) this.findViewById(R.id.xufei_plan_3);// 续费计划3
		planView4 = (View) this.findViewById(R.id.xufei_plan_4);// 续费计划4

		planViews[0] = planView1;
		planViews[1] = planView2;
		planViews[2] = planView3;
		planViews[3] = planView4;

		planIcon1 = (ImageView) this.findViewById(R.id.xufei_planicon_1);
		planIcon2 = (ImageView) this.findViewById(R.id.xufei_planicon_2);
		planIcon3 = (ImageView) this.findViewById(R.id.xufei_planicon_3);
		planIcon4 = (ImageView) this.findViewById(R.id.xufei_planicon_4);

		planIcons[0] = planIcon1;
		planIcons[1] = planIcon2;
		planIcons[2] = planIcon3;
		planIcons[3] = planIcon4;

		// Plans start hidden, and onResume hides them again on every return.
		for (int i = 0; i < planViews.length; i++)
			planViews[i].setVisibility(View.INVISIBLE);

		payHintText = (TextView) this.findViewById(R.id.xufei_pay_hint);// 付款提示信息

		scanLayout = (LinearLayout) this.findViewById(R.id.xufei_iconbtn_scan); // 扫一扫按钮
		renameLayout = (LinearLayout) this.findViewById(R.id.xufei_iconbtn_rename); // 重命名按钮

		progressBar = (ProgressBar) this.findViewById(R.id.xufei_progress);
		// 100000 steps. tickCount in onResume is a whole percentage times 1000.
		progressBar.setMax(100000);

		daysText1 = (TextView) this.findViewById(R.id.xufei_plan_days_1);
		priceText1 = (TextView) this.findViewById(R.id.xufei_plan_price_1);

		daysText2 = (TextView) this.findViewById(R.id.xufei_plan_days_2);
		priceText2 = (TextView) this.findViewById(R.id.xufei_plan_price_2);

		daysText3 = (TextView) this.findViewById(R.id.xufei_plan_days_3);
		priceText3 = (TextView) this.findViewById(R.id.xufei_plan_price_3);

		daysText4 = (TextView) this.findViewById(R.id.xufei_plan_days_4);
		priceText4 = (TextView) this.findViewById(R.id.xufei_plan_price_4);

		daysTexts[0] = daysText1;
		daysTexts[1] = daysText2;
		daysTexts[2] = daysText3;
		daysTexts[3] = daysText4;

		priceTexts[0] = priceText1;
		priceTexts[1] = priceText2;
		priceTexts[2] = priceText3;
		priceTexts[3] = priceText4;

		backLayout.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		tabOneLayout.setOnClickListener(this);
		tabTwoLayout.setOnClickListener(this);

		teamLayout.setOnClickListener(this);
		scanTeamLayout.setOnClickListener(this);

		planView1.setOnClickListener(this);
		planView2.setOnClickListener(this);
		planView3.setOnClickListener(this);
		planView4.setOnClickListener(this);

		renameLayout.setOnClickListener(this);
		scanLayout.setOnClickListener(this);

		hintString = getResources().getString(R.string.xufei_payhint);
		SpannableStringBuilder builder = new SpannableStringBuilder(hintString);
		// Colours characters 14 and 15 of the hint green, because the span end is exclusive. The
		// hint must be at least 16 characters long or setSpan throws IndexOutOfBoundsException.
		builder.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.text_green)), 14, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		payHintText.setText(builder);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one every plan click passes to startActivityForResult, and result
		// code 1 is read as a paid renewal. Any other result only reaches the superclass.
		if ((1 == requestCode) && (1 == resultCode)) {
			isIdle = false;
			// formatRemaining reads GlobalVar.handDevice again here, so the message uses the
			// expiry as it stands on return.
			resultDialog = new MyDialog(this, "支付成功，还可以使用\n" + formatRemaining(), "确定", null, new DismissDialogListener(this));
			resultDialog.show();
			resultDialog.setOnDismissListener(new XufeiDismissListener(this));
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open result dialog instead of leaving the screen. It then sets
		// isIdle again and posts message 500 to the handler after 30 ms.
		if (resultDialog != null && resultDialog.isShowing()) {
			resultDialog.dismiss();
			isIdle = true;
			handler.sendEmptyMessageDelayed(500, 30);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xufei_iconbtn_team:
			intent = new Intent(this, Myadt_xufeituandui.class);
			startActivity(intent);
			break;
		case R.id.xufei_iconbtn_scan2:
			intent = new Intent(this, CaptureActivity.class);
			startActivity(intent);
			break;

		case R.id.adt_xufei_back:
			this.finish();
			break;
		case R.id.xufei_btn_record:
			intent = new Intent(this, Myadt_xufei_record.class);
			this.startActivity(intent);
			break;
		// Each tab case sets both panels, texts and icons, so after either click exactly one panel
		// is visible and highlighted.
		case R.id.xufei_layout_tab1:
			panelOne.setVisibility(View.VISIBLE);
			tabOneText.setTextColor(this.getResources().getColor(R.color.bg_white));
			tabOneIcon.setImageResource(R.drawable.xufei_btn_bg_on);
			panelTwo.setVisibility(View.GONE);
			tabTwoText.setTextColor(getResources().getColor(R.color.text_gray));
			tabTwoIcon.setImageResource(R.drawable.xufei_btn_bg);
			break;
		case R.id.xufei_layout_tab2:
			panelOne.setVisibility(View.GONE);
			tabOneText.setTextColor(getResources().getColor(R.color.text_gray));

			tabOneIcon.setImageResource(R.drawable.xufei_btn_bg2);
			panelTwo.setVisibility(View.VISIBLE);

			tabTwoText.setTextColor(this.getResources().getColor(R.color.bg_white));
			tabTwoIcon.setImageResource(R.drawable.xufei_btn_bg_on2);

			break;
		case R.id.xufei_plan_1:
			// A plan opens Myadt_pay only when planEnabled marks it; otherwise message 300 goes to
			// the handler.
			if (planEnabled[0]) {
				intent = new Intent(this, Myadt_pay.class);
				bundle = new Bundle();
				// substring(1) drops the first character of the price label, so a label of ¥30
				// sends 30. The label must not be empty, or substring throws.
				bundle.putString("price", priceText1.getText().toString().substring(1));
				bundle.putString("language", "普通话");
				bundle.putString("days", String.valueOf(planDays[0]));
				// group is 1 for these four plans, while Myadt_xufeituandui sends 2 together with
				// a member count.
				bundle.putInt("group", 1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			} else
				handler.sendEmptyMessage(300);

			break;
		case R.id.xufei_plan_2:
			if (planEnabled[1]) {
				intent = new Intent(this, Myadt_pay.class);
				bundle = new Bundle();
				bundle.putString("price", priceText2.getText().toString().substring(1));
				bundle.putString("language", "普通话");
				bundle.putString("days", String.valueOf(planDays[1]));
				bundle.putInt("group", 1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			} else
				handler.sendEmptyMessage(300);

			break;
		case R.id.xufei_plan_3:
			if (planEnabled[2]) {
				intent = new Intent(this, Myadt_pay.class);
				bundle = new Bundle();
				bundle.putString("price", priceText3.getText().toString().substring(1));
				bundle.putString("language", "普通话");
				bundle.putString("days", String.valueOf(planDays[2]));
				bundle.putInt("group", 1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			} else
				handler.sendEmptyMessage(300);

			break;
		case R.id.xufei_plan_4:
			if (planEnabled[3]) {
				intent = new Intent(this, Myadt_pay.class);
				bundle = new Bundle();
				bundle.putString("price", priceText4.getText().toString().substring(1));
				bundle.putString("language", "普通话");
				bundle.putString("days", String.valueOf(planDays[3]));
				bundle.putInt("group", 1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			} else
				handler.sendEmptyMessage(300);

			break;
		case R.id.xufei_iconbtn_rename:
			intent = new Intent(this.getApplicationContext(), Myadt_rename.class);
			Bundle bundle = new Bundle();
			bundle.putInt("key", 2);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.xufei_iconbtn_scan:
			intent = new Intent(this, CaptureActivity.class);
			startActivity(intent);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android throws
		// AndroidRuntimeException if a feature is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_xufei);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Times are refreshed on every resume, so values changed while another screen was on top
		// show on return.
		turnonTimeText.setText(dateFormat.format(GlobalVar.handDevice.getTurnonTime().getTime()));
		expireTimeText.setText(dateFormat.format(GlobalVar.handDevice.getExpireTime().getTime()));

		Calendar now = Calendar.getInstance();
		// serviceTime is the whole span from turn-on to expiry in milliseconds, and remain is the
		// time elapsed since turn-on, both as float. v is therefore the used fraction of the
		// period.
		float serviceTime = GlobalVar.handDevice.getExpireTime().getTime().getTime() - GlobalVar.handDevice.getTurnonTime().getTime().getTime();
		float remain = now.getTime().getTime() - GlobalVar.handDevice.getTurnonTime().getTime().getTime();
		// If turn-on equals expiry, the float division gives infinity, which takes the v above 1
		// case. If now also equals both, it gives NaN, whose cast makes percent 0 and tickCount
		// 100000.
		float v = remain / serviceTime;
		// percent is truncated, so 29.9 % used gives 29 and a tickCount of 71000.
		int percent = (int) (v * 100);
		// Only the bar is reset here; tickCount is the target that message 500 moves it to.
		progressBar.setProgress(0);
		// Past expiry (v above 1) sets tickCount to 0, and before turn-on it is the full
		// 100000. Otherwise it is the unused share. For example, 3 of 10 days used gives v 0.3,
		// percent 30 and tickCount 70000.
		if (v > 1)
			tickCount = 0;
		else if (v < 0)
			tickCount = 100000;
		else
			tickCount = (int) ((100 - percent)) * 1000;
		remainText.setText(formatRemaining());
		for (int i = 0; i < planViews.length; i++)
			planViews[i].setVisibility(View.INVISIBLE);

		// A new thread starts on every resume, after the labels are set and the plans are hidden.
		XufeiInfoThread xufeiInfoThread = new XufeiInfoThread(this);
		xufeiInfoThread.start();
	}
}
