/*
 * Click handler on the accommodation details page that opens the merchant search screen and waits
 * for that screen's result.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

/**
 * 选择商家，选择面板
 */
class AccommodationSearchMerchantsListener implements View.OnClickListener {
    final AccommodationDetailsPage accommodationDetailsPage;

    AccommodationSearchMerchantsListener(AccommodationDetailsPage accommodationDetailsPage) {
        this.accommodationDetailsPage = accommodationDetailsPage;
    }

    @Override
    public void onClick(View v) {
        Intent speicalMerchantDetailPage = new Intent(v.getContext(), SearchedMerchantsPage.class);
        // startActivityForResult with request code 0, not startActivity, so the details page is
        // called back with the search screen's result code when that screen closes.
        accommodationDetailsPage.startActivityForResult(speicalMerchantDetailPage, 0);
    }
}
