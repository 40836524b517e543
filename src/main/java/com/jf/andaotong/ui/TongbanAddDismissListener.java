/*
 * Closes the dialog held by Myadt_tongban_add when its button is clicked; nothing else changes.
 */
package com.jf.andaotong.ui;

import android.view.View;

class TongbanAddDismissListener implements MyDialog.MyDialogListener {

	final Myadt_tongban_add tongbanAdd;

	TongbanAddDismissListener(Myadt_tongban_add tongbanAdd_clk) {
		this.tongbanAdd = tongbanAdd_clk;
	}

	@Override
	public void onClick(View v) {
		// 消失
		tongbanAdd.dialog.dismiss();
	}

}
