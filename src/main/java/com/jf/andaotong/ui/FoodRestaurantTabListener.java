/*
 * Tab handler that switches the food details page to the restaurant tab. It enables and recolors
 * the restaurant tab, then disables and recolors the snack tab. It slides the arrow the other way
 * and asks the page to show restaurant details.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jf.andaotong.R;

/**
 * 餐详情页面Tab切换，显示美食餐馆详情
 *
 */
class FoodRestaurantTabListener implements View.OnClickListener {
    final FoodDetailsPage foodDetailsPage;

    FoodRestaurantTabListener(FoodDetailsPage foodDetailsPage) {
        this.foodDetailsPage = foodDetailsPage;
    }

    @Override
    public void onClick(View v) {
        // 切换到餐馆tab
        foodDetailsPage.foodsTab.setEnabled(true);
        foodDetailsPage.foodsTab.setTextColor(foodDetailsPage.getResources().getColor(R.color.header_entertainment_details_unselected_text_bg));
        // The snack tab is disabled so it takes no clicks until the snack tab handler re-enables
        // it; the two handlers mirror each other.
        foodDetailsPage.specTab.setEnabled(false);
        foodDetailsPage.specTab.setTextColor(foodDetailsPage.getResources().getColor(R.color.header_entertainment_details_selected_text_bg));
        // 设置动画
        Animation tabMoveRight = AnimationUtils.loadAnimation(v.getContext(), R.anim.restaurant_spec_details_title_in);
        // Keeps the arrow where the animation leaves it; otherwise it would jump back once the
        // animation finished.
        tabMoveRight.setFillAfter(true);
        foodDetailsPage.tabArrow.startAnimation(tabMoveRight);

        foodDetailsPage.showRestaurantSpecDetails();
    }
}
