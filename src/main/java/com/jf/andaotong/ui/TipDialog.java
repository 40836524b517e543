package com.jf.andaotong.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

public class TipDialog extends Dialog {

	public TipDialog(Context context) {
		super(context, 2131427342);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.dismiss();
		return super.onTouchEvent(event);
	}
}
