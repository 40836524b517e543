package com.jf.andaotong.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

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
        // The enabled tab takes one colour and the disabled tab the other; the snack tab listener
        // reverses this.
        foodDetailsPage.foodsTab.setTextColor(foodDetailsPage.getResources().getColor(2131165295));
        foodDetailsPage.specTab.setEnabled(false);
        foodDetailsPage.specTab.setTextColor(foodDetailsPage.getResources().getColor(2131165294));
        // 设置动画
        Animation tabMoveRight = AnimationUtils.loadAnimation(v.getContext(), 2130968606);
        // setFillAfter leaves the arrow at the animation's end position instead of snapping back.
        tabMoveRight.setFillAfter(true);
        foodDetailsPage.tabArrow.startAnimation(tabMoveRight);

        foodDetailsPage.showRestaurantSpecDetails();
    }
}
