/*
 * Click handler on the entertainment page that opens the shopping details screen. It builds the
 * intent from the clicked view's context and starts it through the page.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 吃住娱购页面，购详情页面
 *
 */
class ShoppingDetailsClickListener implements View.OnClickListener {
    final EntertainmentPage entertainmentPage;

    ShoppingDetailsClickListener(EntertainmentPage entertainmentPage) {
        this.entertainmentPage = entertainmentPage;
    }

    @Override
    public void onClick(View v) {
        // 购详情页面
        Context context = v.getContext();

        Intent intent = new Intent(context, ShoppingDetailsPage.class);
        entertainmentPage.startActivity(intent);
    }
}
