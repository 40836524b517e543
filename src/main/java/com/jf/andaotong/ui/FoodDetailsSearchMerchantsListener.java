/*
 * Click handler on the food details page that opens the merchant search screen for a result.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

/**
 * 选择商家，选择面板
 */
class FoodDetailsSearchMerchantsListener implements View.OnClickListener {
    final FoodDetailsPage foodDetailsPage;

    FoodDetailsSearchMerchantsListener(FoodDetailsPage foodDetailsPage) {
        this.foodDetailsPage = foodDetailsPage;
    }

    @Override
    public void onClick(View v) {
        Intent speicalMerchantDetailPage = new Intent(v.getContext(), SearchedMerchantsPage.class);
        // Request code 0; the page learns the search screen's outcome through its activity-result
        // callback rather than here.
        foodDetailsPage.startActivityForResult(speicalMerchantDetailPage, 0);
    }
}
