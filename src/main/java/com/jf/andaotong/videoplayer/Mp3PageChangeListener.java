/*
 * Updates the page indicator images of the mp3 play activity whenever the pager selects a page.
 * Indicator 0 shows one of two images depending on whether page 0 is selected. Every other
 * indicator is reset to the default image, and the selected page's indicator is then highlighted.
 */
package com.jf.andaotong.videoplayer;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.jf.andaotong.R;

class Mp3PageChangeListener implements OnPageChangeListener {
	final Mp3playActivity activity;

	Mp3PageChangeListener(Mp3playActivity mp3playActivity) {
		this.activity = mp3playActivity;
	}

	public void onPageSelected(int position) {
		// Page 0 gets no separate highlight, because indicator 0's own image already marks it.
		if (position == 0) {
			activity.indicators[0].setBackgroundResource(R.drawable.index01);
			for (int i = 1; i < activity.indicators.length; i++) {
				activity.indicators[i]
						.setBackgroundResource(R.drawable.index_default);
			}
		} else {
			activity.indicators[0].setBackgroundResource(R.drawable.index02);
			for (int i = 1; i < activity.indicators.length; i++) {
				activity.indicators[i]
						.setBackgroundResource(R.drawable.index_default);
			}
			// This runs after the reset loop. For example, position 2 leaves indicators 1 and 3
			// onwards at default and marks indicators[2]. It assumes position is below
			// indicators.length.
			activity.indicators[position]
					.setBackgroundResource(R.drawable.index_selected);
		}

	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

}
