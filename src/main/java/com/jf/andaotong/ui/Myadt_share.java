/*
 * Shows a fixed share image with close and feedback actions, both routed through this activity's
 * onClick. The feedback button opens Myadt_xiaoxi_sendxiaoxi with type 2 for a result, and
 * onActivityResult shows a thank-you toast when that screen returns result code 2.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jf.andaotong.R;

public class Myadt_share extends Activity implements View.OnClickListener {
	private View closeView;
	private Button feedbackButton;
	private ImageView logoView;

	private Bitmap bitmap;

	private void initViews() {
		closeView = findViewById(R.id.layout_close_Share);
		closeView.setOnClickListener(this);

		logoView = (ImageView) findViewById(R.id.imageview_share_Share);
		logoView.setImageResource(R.drawable.share);

		feedbackButton = (Button) findViewById(R.id.button_Feedback_Share);
		feedbackButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Request code 1 matches the feedback launch below; result code 2 means the feedback
			// was submitted, and the toast thanks the user for it.
			if (2 == resultCode) {
				Toast.makeText(getApplicationContext(), "您的反馈信息已提交，感谢您的反馈", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_close_Share:
			finish();
			break;

		case R.id.button_Feedback_Share:
			Intent intent = new Intent(getApplicationContext(), Myadt_xiaoxi_sendxiaoxi.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", 2);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
			
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myadt_share);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Recycles the bitmap only when one is held and it has not already been recycled, before
		// the activity itself is torn down.
		if (bitmap != null && bitmap.isRecycled() == false) {
			bitmap.recycle();
		}
		super.onDestroy();
	}
}
