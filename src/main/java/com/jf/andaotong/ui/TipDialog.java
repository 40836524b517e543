/*
 * Dialog in the TipDialog style that dismisses itself on any touch it receives, then lets Dialog
 * handle the event as usual.
 */
package com.jf.andaotong.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

import com.jf.andaotong.R;

public class TipDialog extends Dialog {

	public TipDialog(Context context) {
		super(context, R.style.TipDialog);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.dismiss();
		return super.onTouchEvent(event);
	}
}
