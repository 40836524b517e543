/*
 * Answers taps on the more-regions control with a toast saying more regions are in preparation.
 * Nothing is loaded.
 */
package com.jf.andaotong.ui;

import android.view.View;

class MoreRegionsClickListener implements View.OnClickListener {

	final IntroductionFragment fragment;

	MoreRegionsClickListener(IntroductionFragment f) {
		fragment = f;
	}

	@Override
	public void onClick(View v) {
		if(v!=null){
			fragment.showToast("更多精彩地区制作中，敬请期待");
		}
	}

}
