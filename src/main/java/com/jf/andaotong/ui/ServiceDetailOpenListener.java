/*
 * Click handler that expands the service detail. It removes the search bar, gives the bar its
 * detail background and shows the bottom layout. It hides the price and lets the brief text use
 * any number of lines. It also disables clicks on the bar and text, then slides the bar up from
 * below.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.jf.andaotong.R;

class ServiceDetailOpenListener implements View.OnClickListener {
    final EntertainmentServiceDetailFragment serviceDetailFragment;

    ServiceDetailOpenListener(EntertainmentServiceDetailFragment serviceDetailFragment) {
        this.serviceDetailFragment = serviceDetailFragment;

    }

    @Override
    public void onClick(View v) {
        /**
         * 详细描述展开子按钮，搜索栏隐藏，详细描述显示，域名栏上移，详细描述文字行数不限制
         */
        serviceDetailFragment.searchLayout.setVisibility(View.GONE);
        serviceDetailFragment.retryLayout.setBackgroundResource(R.drawable.service_detail_bar_bg);
        serviceDetailFragment.bottomLayout.setVisibility(View.VISIBLE);
        serviceDetailFragment.priceText.setVisibility(View.GONE);
        serviceDetailFragment.retryLayout.setClickable(false);

        // Integer.MAX_VALUE removes the line cap, so the whole brief text shows.
        serviceDetailFragment.briefText.setMaxLines(Integer.MAX_VALUE);
        serviceDetailFragment.briefText.setClickable(false);

        // The bar starts one search-bar height below its new position and moves up to zero offset
        // in 200 ms, with an acceleration factor of 0.1 that is nearly linear.
        Animation hideToShow = new TranslateAnimation(0, 0, serviceDetailFragment.searchLayout.getHeight(), 0);
        hideToShow.setDuration(200);
        hideToShow.setInterpolator(new AccelerateInterpolator(0.1f));
        serviceDetailFragment.retryLayout.startAnimation(hideToShow);

    }
}
