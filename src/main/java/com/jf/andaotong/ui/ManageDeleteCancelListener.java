package com.jf.andaotong.ui;

import android.view.View;

/**
 * Closes the delete question and keeps the guide pack.
 */
class ManageDeleteCancelListener implements MyDialog.MyDialogCancleListener {

	final GuideManage manage;

	ManageDeleteCancelListener(GuideManage manage) {
		this.manage = manage;
	}

	@Override
	public void onClick(View view) {
		manage.dialog.dismiss();
	}
}
