/*
 * Tab handler that switches the food details page to the snack tab. It enables and recolors the
 * snack tab, then disables and recolors the restaurant tab. Next it slides the tab arrow, and last
 * it asks the page to show the food details.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jf.andaotong.R;

/**
 * 餐详情页面Tab切换，显示特色小吃详情
 *
 */
class FoodDetailsTabListener implements View.OnClickListener {
    final FoodDetailsPage foodDetailsPage;

    FoodDetailsTabListener(FoodDetailsPage foodDetailsPage) {
        this.foodDetailsPage = foodDetailsPage;
    }

    @Override
    public void onClick(View v) {
        // 切换到小吃tab
        foodDetailsPage.specTab.setEnabled(true);
        foodDetailsPage.specTab.setTextColor(foodDetailsPage.getResources().getColor(R.color.header_entertainment_details_unselected_text_bg));
        // Disabling this tab stops it from taking clicks until the other tab handler enables it
        // again.
        foodDetailsPage.foodsTab.setEnabled(false);
        foodDetailsPage.foodsTab.setTextColor(foodDetailsPage.getResources().getColor(R.color.header_entertainment_details_selected_text_bg));
        // 设置动画
        Animation tabMoveLeft = AnimationUtils.loadAnimation(v.getContext(), R.anim.food_details_title_in);
        // setFillAfter keeps the arrow at the animation's end position. Without it the arrow would
        // snap back to its layout position when the animation ends.
        tabMoveLeft.setFillAfter(true);
        foodDetailsPage.tabArrow.startAnimation(tabMoveLeft);

        foodDetailsPage.showFoodDetails();
    }
}
