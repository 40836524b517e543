/*
 * Click handler that opens the QR scanning activity, started through the introduction fragment. A
 * null clicked view is ignored, because the intent needs that view's context.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

import com.jf.andaotong.zxing.activity.CaptureActivity;

class CaptureStartListener implements View.OnClickListener {

	final IntroductionFragment fragment;

	CaptureStartListener(IntroductionFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		// 二维码扫描
		if (v != null) {
			fragment.startActivity(new Intent(v.getContext(), CaptureActivity.class));
		}
	}
}
