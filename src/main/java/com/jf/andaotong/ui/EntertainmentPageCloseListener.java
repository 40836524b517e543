/*
 * Close-button handler that finishes the entertainment page. Finishing drops it from the back
 * stack, so the previous screen is shown again.
 */
package com.jf.andaotong.ui;

import android.view.View;

/**
 * 娱购页面，关闭娱购面板，返回吃住娱购页面
 *
 */
class EntertainmentPageCloseListener implements View.OnClickListener {
    final EntertainmentPage entertainmentPage;

    EntertainmentPageCloseListener(EntertainmentPage entertainmentPage) {
        this.entertainmentPage = entertainmentPage;
    }

    @Override
    public void onClick(View v) {
        entertainmentPage.finish();
    }
}
