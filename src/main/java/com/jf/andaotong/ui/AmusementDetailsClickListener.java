/*
 * Click handler on the entertainment page that opens the amusement details screen. It builds the
 * intent from the clicked view's context and starts it through the held page.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 吃住娱购页面，娱详情页面
 *
 */
class AmusementDetailsClickListener implements View.OnClickListener {
    final EntertainmentPage entertainmentPage;

    AmusementDetailsClickListener(EntertainmentPage entertainmentPage) {
        this.entertainmentPage = entertainmentPage;
    }

    @Override
    public void onClick(View v) {
        // 娱详情页面
        Context context = v.getContext();

        Intent intent = new Intent(context, AmusementDetailsPage.class);
        entertainmentPage.startActivity(intent);
    }
}
