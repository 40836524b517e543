/*
 * Shows a scenic-area notice passed in the launching intent under scenicnotice and
 * scenicnoticename. When the shared GlobalVar.mTTS exists, the notice is read aloud. onCreate and
 * onNewIntent both fill the title and body and start speech, so a reused instance shows and speaks
 * the new notice. The speak button repeats the speech, and the back button finishes the activity.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;

public class Scenicnotice extends Activity implements OnClickListener {

	private ImageView backButton;
	private TextView contentView;
	private TextView titleView;
	private ImageView speakButton;

	private String notice = "";
	private String noticeName = "";

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.btn_scenicnotice_back);
		contentView = (TextView) findViewById(R.id.tv_scenic_notice_content);
		titleView = (TextView) findViewById(R.id.tv_scenic_notice_title);
		speakButton = (ImageView) findViewById(R.id.btn_scenicnotice_speak);
		backButton.setOnClickListener(this);
		speakButton.setOnClickListener(this);
	}

	private void speakNotice() {

		// Speech is skipped silently when GlobalVar holds no engine.
		if (GlobalVar.mTTS == null) {
			return;
		}
		GlobalVar.mTTS.speak(notice, 1, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scenicnotice_back:
			Scenicnotice.this.finish();
			break;
		case R.id.btn_scenicnotice_speak:
			if (GlobalVar.mTTS == null) {
				return;
			}
			GlobalVar.mTTS.speak(notice, 1, null);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scenic_notice);
		initViews();
		Bundle b = getIntent().getExtras();
		if (b != null) {
			notice = b.getString("scenicnotice");
			noticeName = b.getString("scenicnoticename");
			contentView.setText(notice);
			titleView.setText(noticeName);
			speakNotice();

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent, so getIntent below returns the new extras.
		setIntent(intent);
		// 得到参数
		Bundle b = getIntent().getExtras();
		if (b != null) {
			notice = b.getString("scenicnotice");
			noticeName = b.getString("scenicnoticename");
			contentView.setText(notice);
			titleView.setText(noticeName);
			speakNotice();
		}
	}
}
