/*
 * Return callback for the food details page. It finishes that page when the launched screen
 * reports RESULT_OK and ignores every other result code.
 */
package com.jf.andaotong.ui;

import android.app.Activity;

/**
 * 餐详情页面，选择商家页面返回值
 */
class FoodDetailsReturnListener implements OnReturnListener {
    final FoodDetailsPage foodDetailsPage;

    FoodDetailsReturnListener(FoodDetailsPage foodDetailsPage) {
        this.foodDetailsPage = foodDetailsPage;
    }

    @Override
    public void onReturn(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_OK: {
                foodDetailsPage.finish();
                break;
            }

            // Any result other than RESULT_OK, including a cancel from the back key, is a no-op.
            default: {
                break;
            }
        }
    }
}
