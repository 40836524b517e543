/*
 * Finishes the hotel detail page without setting a result. The caller gets whatever result was set
 * earlier, or the default.
 */
package com.jf.andaotong.ui;

import android.view.View;

class HotelDetailFinishListener implements View.OnClickListener {

	final HotelDetailPage page;

	HotelDetailFinishListener(HotelDetailPage p) {
		page = p;
	}

	@Override
	public void onClick(View v) {
		page.finish();
	}

}
