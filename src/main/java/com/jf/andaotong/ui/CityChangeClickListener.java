package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

class CityChangeClickListener implements View.OnClickListener {

	final IntroductionFragment fragment;

	CityChangeClickListener(IntroductionFragment f) {
		fragment = f;
	}

	/**
	 * Opens the region list; onStart shows the chosen region's name on return.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			fragment.startActivity(new Intent(v.getContext(), CityChangeAct.class));
		}
	}
}
