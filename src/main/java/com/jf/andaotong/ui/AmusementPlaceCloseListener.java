/*
 * Click handler that closes the amusement place detail page by finishing it when the bound view is
 * tapped.
 */
package com.jf.andaotong.ui;

import android.view.View;

class AmusementPlaceCloseListener implements View.OnClickListener {

	final AmusementPlaceDetailPage page;

	AmusementPlaceCloseListener(AmusementPlaceDetailPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.finish();
	}
}
