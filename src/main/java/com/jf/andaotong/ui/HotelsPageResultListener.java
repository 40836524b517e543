/*
 * When onReturn receives RESULT_OK, the hotels page sets RESULT_OK for its own caller and
 * finishes, which passes the close upward. Any other code leaves the page open.
 */
package com.jf.andaotong.ui;

import android.app.Activity;

class HotelsPageResultListener implements OnReturnListener {

	final HotelsPage page;

	HotelsPageResultListener(HotelsPage p) {
		this.page = p;
	}

	@Override
	public void onReturn(int resultCode) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			page.setResult(Activity.RESULT_OK);
			page.finish();
			break;
		}
	}

}
