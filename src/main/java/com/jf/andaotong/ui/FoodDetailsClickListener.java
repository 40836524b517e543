/*
 * Click handler on the entertainment page that opens the food details screen. It passes an integer
 * extra named detail_type with value 0.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 吃住娱购页面，吃详情页面
 *
 */
class FoodDetailsClickListener implements View.OnClickListener {
    final EntertainmentPage entertainmentPage;

    FoodDetailsClickListener(EntertainmentPage entertainmentPage) {
        this.entertainmentPage = entertainmentPage;
    }

    @Override
    public void onClick(View v) {
        // 吃详情页面
        Context context = v.getContext();

        Intent intent = new Intent(context, FoodDetailsPage.class);
        intent.putExtra("detail_type", 0);
        entertainmentPage.startActivity(intent);
    }
}
