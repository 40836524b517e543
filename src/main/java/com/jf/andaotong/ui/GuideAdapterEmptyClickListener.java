/*
 * Click listener bound to a GuideAdapter whose click handler takes no action.
 */
package com.jf.andaotong.ui;

import android.view.View;

class GuideAdapterEmptyClickListener implements View.OnClickListener {
	final GuideAdapter adapter;

	@Override
	public void onClick(View v) {
	}

	GuideAdapterEmptyClickListener(GuideAdapter adapter) {
		this.adapter = adapter;
	}
}
