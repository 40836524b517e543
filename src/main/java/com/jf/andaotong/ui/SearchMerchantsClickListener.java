/*
 * Click handler on the entertainment page that opens the merchant search screen.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

/**
 * 吃住娱购页面，搜索商家
 */
class SearchMerchantsClickListener implements View.OnClickListener {
    final EntertainmentPage entertainmentPage;

    SearchMerchantsClickListener(EntertainmentPage entertainmentPage) {
        this.entertainmentPage = entertainmentPage;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), SearchedMerchantsPage.class);
        // Plain startActivity, so unlike the details pages' search buttons, no result code comes
        // back to this page.
        entertainmentPage.startActivity(intent);
    }
}
