/*
 * Click handler on the entertainment page that opens the accommodation details screen. It builds
 * the intent from the clicked view's context and launches it through the page it holds.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 吃住娱购页面，住详情页面
 *
 */
class AccommodationDetailsClickListener implements View.OnClickListener {
    final EntertainmentPage entertainmentPage;

    AccommodationDetailsClickListener(EntertainmentPage entertainmentPage) {
        this.entertainmentPage = entertainmentPage;
    }

    @Override
    public void onClick(View v) {
        // 住详情页面
        Context context = v.getContext();

        Intent intent = new Intent(context, AccommodationDetailsPage.class);
        entertainmentPage.startActivity(intent);
    }
}
