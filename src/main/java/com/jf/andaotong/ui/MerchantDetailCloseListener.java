/*
 * Close handler for the merchant detail page that reports RESULT_OK to the launching screen and
 * then finishes the page.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.view.View;

/**
 * 选择商家页面，关闭页面，返回吃住娱购页面
 *
 */
class MerchantDetailCloseListener implements View.OnClickListener {
    final CommonMerchantDetailPage merchantDetailPage;

    MerchantDetailCloseListener(CommonMerchantDetailPage merchantDetailPage) {
        this.merchantDetailPage = merchantDetailPage;
    }

    @Override
    public void onClick(View v) {
        // The result must be set before finish() to reach the caller; callers that finish on
        // RESULT_OK then close as well.
        merchantDetailPage.setResult(Activity.RESULT_OK);
        // 结束页面
        merchantDetailPage.finish();
    }
}
