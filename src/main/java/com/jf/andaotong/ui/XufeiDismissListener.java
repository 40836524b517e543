/*
 * When the dialog is dismissed, marks the activity idle and posts message 500 after 30 ms, which
 * restarts the handler's progress-bar loop.
 */
package com.jf.andaotong.ui;

import android.content.DialogInterface;

class XufeiDismissListener implements DialogInterface.OnDismissListener {
	final Myadt_xufei activity;

	XufeiDismissListener(Myadt_xufei activity_) {
		activity = activity_;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.isIdle = true;
		activity.handler.sendEmptyMessageDelayed(500, 30);
	}
}
