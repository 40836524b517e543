/*
 * Close-button handler that finishes the coupon page, removing it so the screen beneath it in the
 * back stack shows again.
 */
package com.jf.andaotong.ui;

import android.view.View;

/**
 * 券页面，关闭券面板，返回吃住娱购页面
 */
class CouponPageCloseListener implements View.OnClickListener {
    final CouponPage couponPage;

    CouponPageCloseListener(CouponPage couponPage) {
        this.couponPage = couponPage;
    }

    @Override
    public void onClick(View v) {
        couponPage.finish();
    }
}
