/*
 * Return callback for the food details page. When the screen it launched reports RESULT_OK, the
 * food details page finishes too; any other result code leaves it open.
 */
package com.jf.andaotong.ui;

import android.app.Activity;

/**
 * 餐详情页面，选择商家页面返回值
 */
class FoodDetailsReturnHandler implements OnReturnListener {
    final FoodDetailsPage foodDetailsPage;

    FoodDetailsReturnHandler(FoodDetailsPage foodDetailsPage) {
        this.foodDetailsPage = foodDetailsPage;
    }

    @Override
    public void onReturn(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK: {
                foodDetailsPage.finish();
                break;
            }

            // Covers RESULT_CANCELED and any custom code, which keep the food details page on
            // screen.
            default: {
                break;
            }
        }
    }
}
