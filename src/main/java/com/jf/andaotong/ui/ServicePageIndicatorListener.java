/*
 * Page-change listener for the service pager that keeps the dot indicators in step. On each page
 * selection it walks the fragment's indicatorViews and turns on only the dot whose index matches
 * the new position.
 */
package com.jf.andaotong.ui;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jf.andaotong.R;

/**
 * 服务类型面板滚动监听器
 */
class ServicePageIndicatorListener implements ViewPager.OnPageChangeListener {
    final EntertainmentServiceDetailPagesFragment serviceDetailPagesFragment;

    ServicePageIndicatorListener(EntertainmentServiceDetailPagesFragment serviceDetailPagesFragment) {
        this.serviceDetailPagesFragment = serviceDetailPagesFragment;
    }

    @Override
    public void onPageSelected(int position) {
        // 设置指示器状态
        int count = serviceDetailPagesFragment.indicatorViews.size();
        // Example: with 3 indicators and position 1, dots 0 and 2 get the off image and dot 1 the
        // on image. A position at or beyond the count turns every dot off.
        for (int index = 0; index < count; index++) {
            LinearLayout indicator = serviceDetailPagesFragment.indicatorViews.get(index);
            ImageView serviceIndicator = (ImageView) indicator.findViewById(R.id.panelIndicator);

            if (index != position) {
                serviceIndicator.setImageResource(R.drawable.service_page_dot_off);
            } else {
                serviceIndicator.setImageResource(R.drawable.service_page_dot_on);
            }
        }
    }

    /**
     * Left empty because the dots change only when a page is selected, not while scrolling.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

}
