/*
 * Finishes the hotel detail page with RESULT_OK, so the activity that started it receives a
 * success result.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.view.View;

class HotelDetailCloseListener implements View.OnClickListener {

	final HotelDetailPage page;

	HotelDetailCloseListener(HotelDetailPage p) {
		page = p;
	}

	@Override
	public void onClick(View v) {
		page.setResult(Activity.RESULT_OK);
		page.finish();
	}

}
