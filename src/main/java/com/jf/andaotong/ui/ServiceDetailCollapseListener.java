/*
 * Click handler that collapses the service detail. It hides the search bar and bottom layout,
 * shows the price and clears the bar's background. It caps the brief text at four lines and makes
 * the bar and text clickable again. Finally it slides the bar down into its resting place.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.jf.andaotong.R;

class ServiceDetailCollapseListener implements View.OnClickListener {
    final EntertainmentServiceDetailFragment serviceDetailFragment;

    ServiceDetailCollapseListener(EntertainmentServiceDetailFragment serviceDetailFragment) {
        this.serviceDetailFragment = serviceDetailFragment;

    }

    @Override
    public void onClick(View v) {
        /**
         * 详述折叠按钮，详细描述隐藏，域名栏下移，搜索栏显示
         */
        serviceDetailFragment.searchLayout.setVisibility(View.INVISIBLE);
        serviceDetailFragment.retryLayout.setBackgroundResource(R.color.transparent);
        serviceDetailFragment.bottomLayout.setVisibility(View.INVISIBLE);
        serviceDetailFragment.priceText.setVisibility(View.VISIBLE);
        // Clicks on the bar and brief text are re-enabled here; the expand handlers turn them off.
        serviceDetailFragment.retryLayout.setClickable(true);

        serviceDetailFragment.briefText.setMaxLines(4);
        serviceDetailFragment.briefText.setClickable(true);

        // Starts the bar one search-bar height above its resting place and moves it to zero offset
        // over 200 ms. The 0.1 accelerate factor makes the motion close to linear.
        Animation showToHide = new TranslateAnimation(0, 0, -serviceDetailFragment.searchLayout.getHeight(), 0);
        showToHide.setDuration(200);
        showToHide.setInterpolator(new AccelerateInterpolator(0.1f));
        serviceDetailFragment.retryLayout.startAnimation(showToHide);
    }
}
