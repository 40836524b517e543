/*
 * Click handler with the same effect as the open handler: it expands the service detail. It hides
 * the search bar and price, and shows the bottom layout with the detail background. It uncaps the
 * brief text, makes the bar and text unclickable, and animates the bar upward.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.jf.andaotong.R;

class ServiceDetailShowListener implements View.OnClickListener {
    final EntertainmentServiceDetailFragment serviceDetailFragment;

    ServiceDetailShowListener(EntertainmentServiceDetailFragment serviceDetailFragment) {
        this.serviceDetailFragment = serviceDetailFragment;
    }

    @Override
    public void onClick(View v) {
        /**
         * 详细描述折叠子按钮，搜索栏隐藏，详细描述显示，域名栏上移，详细描述文字行数不限制
         */
        serviceDetailFragment.searchLayout.setVisibility(View.GONE);
        serviceDetailFragment.retryLayout.setBackgroundResource(R.drawable.service_detail_bar_bg);
        serviceDetailFragment.bottomLayout.setVisibility(View.VISIBLE);
        serviceDetailFragment.priceText.setVisibility(View.GONE);
        // Clicks on the bar and text are turned off while expanded; the collapse handler turns
        // them back on.
        serviceDetailFragment.retryLayout.setClickable(false);

        serviceDetailFragment.briefText.setMaxLines(Integer.MAX_VALUE);
        serviceDetailFragment.briefText.setClickable(false);

        // Offsets the bar downward by the search bar's height and animates it back to zero over
        // 200 ms, using a mild 0.1 acceleration factor.
        Animation hideToShow = new TranslateAnimation(0, 0, serviceDetailFragment.searchLayout.getHeight(), 0);
        hideToShow.setDuration(200);
        hideToShow.setInterpolator(new AccelerateInterpolator(0.1f));
        serviceDetailFragment.retryLayout.startAnimation(hideToShow);

    }
}
