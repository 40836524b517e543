/*
 * Closes the dialog of the activity reached through CompanionResultHandler.activity when its
 * button is clicked.
 */
package com.jf.andaotong.ui;

import android.view.View;

class TongbanDismissListener implements MyDialog.MyDialogListener {

	final CompanionResultHandler holder;

	TongbanDismissListener(CompanionResultHandler holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// 消失
		holder.activity.dialog.dismiss();
	}
	
}
