/*
 * Close handler for the food details page that finishes it, so the screen below it in the back
 * stack is shown again.
 */
package com.jf.andaotong.ui;

import android.view.View;

/**
 * 餐详情页面，关闭页面，返回吃住娱购页面
 *
 */
class FoodDetailsCloseListener implements View.OnClickListener {
    final FoodDetailsPage foodDetailsPage;

    FoodDetailsCloseListener(FoodDetailsPage foodDetailsPage) {
        this.foodDetailsPage = foodDetailsPage;
    }

    @Override
    public void onClick(View v) {
        // 结束页面
        foodDetailsPage.finish();
    }
}
