/*
 * Shows a route booking summary as label/value rows and, on pay, forwards the route's id, deposit
 * and chosen entries to Myadt_pay before closing. onCreate reads lineId, prePrice and two parallel
 * string arrays from the intent extras. initViews fills the header from them, and fillBookInfo
 * adds one inflated row per entry. The activity registers itself with CustomApp on create and
 * removes the list's last entry on destroy.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.util.CursorParser;
import com.jf.andaotong.util.CustomApp;

public class RoutesBookDetail extends Activity implements OnClickListener {

	private View closeButton;
	private TextView routeNameView; // 路线名称
	private TextView priceView; // 路线价格
	private LinearLayout container;
	private TextView payButton;

	/**
	 * Parallel to bookTitles: index i of both arrays forms one row. Index 0 is also the route
	 * name; 1 and 3 are sent to payment as strings, and 2 must parse as an integer.
	 */
	private String[] bookInfo;
	private String[] bookTitles;
	private int lineId;// 线路ID
	private int prePrice;// 路线预存款
	private Bundle args;

	private void initViews() {
		container = (LinearLayout) findViewById(R.id.parent_container);

		priceView = (TextView) findViewById(R.id.routesbookdetail_pricetext);
		priceView.setText(String.valueOf(prePrice));

		routeNameView = (TextView) findViewById(R.id.routesbookdetail_title);
		routeNameView.setText(bookInfo[0]);

		payButton = (TextView) findViewById(R.id.pay_button);
		payButton.setOnClickListener(this);

		closeButton = findViewById(R.id.popup_close_button_parent);
		closeButton.setOnClickListener(this);
	}

	/**
	 * Rows are added in array order; bookTitles must be at least as long as bookInfo, or the
	 * indexing throws.
	 */
	private void fillBookInfo() {
		LayoutInflater inflater = getLayoutInflater();

		for (int i = 0; i < bookInfo.length; i++) {
			View view = inflater.inflate(R.layout.item_routesbookdetail, null);

			TextView labelView = (TextView) view
					.findViewById(R.id.detail_label_id);
			labelView.setText(bookTitles[i]);

			TextView valueView = (TextView) view
					.findViewById(R.id.detail_value_id);
			valueView.setText(bookInfo[i]);
			
			container.addView(view);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first row gets 20sp text and a top margin of 15 scaled by GlobalVar.density, so
			// a density of 2.0 gives 30 pixels; every other row has no margin.
			if (i == 0) {
				labelView.setTextSize(20);
				valueView.setTextSize(20);

				params.setMargins(0, (int) (15.0F * GlobalVar.density), 0, 0);
			} else
				params.setMargins(0, 0, 0, 0);
			view.setLayoutParams(params);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_close_button_parent:
			finish();
			break;

		case R.id.pay_button:
			Intent intent = new Intent(this, Myadt_pay.class);
			Bundle bundle = new Bundle();
			bundle.putInt("group", 6);
			bundle.putInt("l", lineId);
			bundle.putString("p", bookInfo[1]);
			bundle.putInt("r", prePrice);
			// Integer.parseInt throws NumberFormatException if bookInfo[2] is not a whole number,
			// so the pay path needs that entry to be numeric.
			bundle.putInt("t", Integer.parseInt(bookInfo[2]));
			bundle.putString("ti", bookInfo[3]);
			bundle.putString("url","Pay/InterPayIineOrders");
			intent.putExtras(bundle);
			startActivity(intent);
			CursorParser.getParserIns().setFlag(66);
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routesbookdetail);
		CustomApp.getInstance().addActivity(this);

		// Without extras, initViews never runs, so the close and pay views get no listeners and do
		// nothing.
		if (getIntent().getExtras() != null) {
			args = getIntent().getExtras();

			lineId = args.getInt("lineId");
			prePrice = args.getInt("prePrice");

			bookInfo = args.getStringArray("routesBookInfo");
			bookTitles = args.getStringArray("routesBookTitle");

			initViews();
			fillBookInfo();
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the last list entry matches this activity only when it is the most recently
		// added one.
		CustomApp.getInstance().removeActivityListLastObject();
		System.out
				.println("RoutesBookDetail-->onDestroy"
						+ CustomApp.getInstance().getActivityList().size());
		super.onDestroy();
	}

	/**
	 * Any non-zero flag closes the page; zero leaves it open.
	 */
	public void setBookFlag(int bookFlag) {
		if (bookFlag != 0) {
			finish();
		}
	}
}
