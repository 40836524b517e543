/*
 * Closes the dialog held by Myadt_tongban_detailed when its button is clicked; nothing else
 * changes.
 */
package com.jf.andaotong.ui;

import android.view.View;

class TongbanDetailedDismissListener implements MyDialog.MyDialogListener {
	
	final Myadt_tongban_detailed detailed;

	TongbanDetailedDismissListener(Myadt_tongban_detailed detailed) {
		this.detailed = detailed;
	}

	@Override
	public void onClick(View v) {
		// 消失
		detailed.dialog.dismiss();
	}

}
