/*
 * Finishes the hotels list page on click, without setting any result.
 */
package com.jf.andaotong.ui;

import android.view.View;

class HotelsPageCloseListener implements View.OnClickListener {

	final HotelsPage page;

	HotelsPageCloseListener(HotelsPage p) {
		this.page = p;
	}

	@Override
	public void onClick(View v) {
		page.finish();
	}

}
