/*
 * Dialog button listener that dismisses the route booking summary's tip dialog; it acts the same
 * as the cancel listener.
 */
package com.jf.andaotong.ui;

import android.view.View;

class RoutesBookSumDialogListener implements MyDialog.MyDialogListener {
	final FragmentRoutesBookSum sum;
	RoutesBookSumDialogListener(
			FragmentRoutesBookSum sum) {
		this.sum = sum;
	}

	@Override
	public void onClick(View view) {
		sum.tipDialog.dismiss();	
	}

}
