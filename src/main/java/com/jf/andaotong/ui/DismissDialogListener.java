/*
 * Dismisses the activity's resultDialog on any click from the custom dialog, whichever view was
 * pressed.
 */
package com.jf.andaotong.ui;

import android.view.View;

class DismissDialogListener implements MyDialog.MyDialogListener {
	final Myadt_xufei activity;

	DismissDialogListener(Myadt_xufei activity_) {
		activity = activity_;
	}

	@Override
	public void onClick(View view) {
		activity.resultDialog.dismiss();
	}
}
