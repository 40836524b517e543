package com.jf.andaotong.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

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
        // The enabled tab gets one colour and the disabled tab the other; the restaurant tab
        // listener swaps them back.
        foodDetailsPage.specTab.setTextColor(foodDetailsPage.getResources().getColor(2131165295));
        foodDetailsPage.foodsTab.setEnabled(false);
        foodDetailsPage.foodsTab.setTextColor(foodDetailsPage.getResources().getColor(2131165294));
        // 设置动画
        Animation tabMoveLeft = AnimationUtils.loadAnimation(v.getContext(), 2130968586);
        // setFillAfter keeps the arrow where the animation ends instead of snapping back.
        tabMoveLeft.setFillAfter(true);
        foodDetailsPage.tabArrow.startAnimation(tabMoveLeft);

        foodDetailsPage.showFoodDetails();
    }
}
