/*
 * Passes RESULT_OK from onReturn up through the hotels page: the page records RESULT_OK and
 * finishes. Other result codes fall through the switch and change nothing.
 */
package com.jf.andaotong.ui;

import android.app.Activity;

class HotelsPageReturnListener implements OnReturnListener {

	final HotelsPage page;

	HotelsPageReturnListener(HotelsPage p) {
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
