/*
 * Click handler that hands the fragment's current service to the fragment's onMerchantsSearching.
 * It uses whichever service the fragment holds at click time.
 */
package com.jf.andaotong.ui;

import android.view.View;

class ServiceMerchantsSearchListener implements View.OnClickListener {
    final EntertainmentServiceDetailFragment serviceDetailFragment;

    ServiceMerchantsSearchListener(EntertainmentServiceDetailFragment serviceDetailFragment) {
        this.serviceDetailFragment = serviceDetailFragment;

    }

    @Override
    public void onClick(View v) {
        serviceDetailFragment.onMerchantsSearching(serviceDetailFragment.service);
    }
}
