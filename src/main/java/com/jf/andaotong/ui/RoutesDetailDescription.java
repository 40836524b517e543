/*
 * Shows a route's comment and remark, read from the "description_comment" and "description_remark"
 * intent extras, with a close view that finishes the activity.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jf.andaotong.R;

public class RoutesDetailDescription extends Activity implements OnClickListener {

	private String comment;
	private String remark;

	private TextView commentView;
	private TextView remarkView;
	private View backView;

	private void initViews() {
		backView = findViewById(R.id.description_close);
		backView.setOnClickListener(this);
		commentView = (TextView) findViewById(R.id.description_comment);
		commentView.setText(comment);
		remarkView = (TextView) findViewById(R.id.description_remark);
		remarkView.setText(remark);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.description_close:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views are filled once here from the intent and never refreshed; a missing extra
		// gives null, which leaves its text view empty.
		setContentView(R.layout.routes_detailmain_description);
		Intent intent = getIntent();
		comment = intent.getStringExtra("description_comment");
		remark = intent.getStringExtra("description_remark");
		initViews();
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

}
