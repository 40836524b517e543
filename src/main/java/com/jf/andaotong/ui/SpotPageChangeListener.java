/*
 * Keeps the page indicator dots of MustGoSpots in step with the ViewPager; only page selection is
 * handled, and the two scroll callbacks do nothing.
 */
package com.jf.andaotong.ui;

import android.support.v4.view.ViewPager;

import com.jf.andaotong.R;

class SpotPageChangeListener implements ViewPager.OnPageChangeListener {

    final MustGoSpots spots;

    SpotPageChangeListener(MustGoSpots spots) {
        this.spots = spots;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int currentPosition) {
        // After the loop the selected dot has the on drawable and every other dot the off one;
        // with 4 dots and position 1, dot 1 is on and dots 0, 2 and 3 are off.
        for (int i = 0; i < spots.dotViews.length; i++) {
            spots.dotViews[currentPosition]
                    .setBackgroundResource(R.drawable.mustgospots_dot_on);
            if (currentPosition != i) {
                spots.dotViews[i]
                        .setBackgroundResource(R.drawable.mustgospots_dot_off);
            }
        }
    }
}
