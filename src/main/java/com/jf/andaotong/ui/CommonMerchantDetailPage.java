/*
 * Hosts a CommonMerchantDetailFragment in the commonmerchant_detail_fragment container and wires
 * the back, close and booking controls to their listeners. On first creation it builds and commits
 * a new fragment; after recreation it looks up the fragment the FragmentManager restored. Both
 * paths attach a merchant listener and pass the merchant Id and Key from the intent extras, plus
 * GlobalVar.deviceId, to the fragment. onDestroy releases and unregisters bookingReceiver when it
 * has been set.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jf.andaotong.R;
import com.jf.andaotong.broadcastreceiver.HotelBookingReceiver;
import com.jf.andaotong.communal.GlobalVar;

public class CommonMerchantDetailPage extends FragmentActivity {

    CommonMerchantDetailFragment detailFragment = null;

    HotelBookingReceiver bookingReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_merchantdetail_page);

        RelativeLayout backView = (RelativeLayout) findViewById(R.id.common_merchant_detail_back_rlyt);
        backView.setOnClickListener(new MerchantBackListener(this));
        LinearLayout closeView = (LinearLayout) findViewById(R.id.common_merchant_detail_close_layout);
        closeView.setOnClickListener(new MerchantDetailCloseListener(this));
        LinearLayout bookingView = (LinearLayout) findViewById(R.id.common_merchant_detial_btn_lit);
        bookingView.setOnClickListener(new MerchantBookingClickListener(this));

        FragmentManager manager = getSupportFragmentManager();

        if (savedInstanceState == null) {

            detailFragment = new CommonMerchantDetailFragment();
            detailFragment.setOnMerchantListener(new BookingTelVisibilityListener(this));
            // bundle is null in this branch and takes the intent extras; without extras the
            // fragment keeps merchant id -1 and so builds no merchant client.
            Bundle bundle = savedInstanceState;
            Intent intent = this.getIntent();
            if (intent != null) {
                bundle = intent.getExtras();
            }
            if (bundle != null) {
                long merchantId = bundle.getLong("Id");
                String key = bundle.getString("Key");

                detailFragment.setMerchantId(merchantId);
                detailFragment.setDeviceId(GlobalVar.deviceId);
                detailFragment.setKey(key);
            }
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.commonmerchant_detail_fragment, detailFragment);
            transaction.commit();
        } else {
            this.detailFragment = (CommonMerchantDetailFragment) manager
                    .findFragmentById(R.id.commonmerchant_detail_fragment);
            this.detailFragment.setOnMerchantListener(new BookingTelVisibilityCheckListener(this));
            // Intent extras replace the saved bundle whenever an intent exists, so after
            // recreation the Id and Key come from the launching intent again.
            Bundle bundle = savedInstanceState;
            Intent intent = this.getIntent();
            if (intent != null) {
                bundle = intent.getExtras();
            }
            if (bundle != null) {
                long merchantId = bundle.getLong("Id");
                String key = bundle.getString("Key");

                detailFragment.setMerchantId(merchantId);
                detailFragment.setDeviceId(GlobalVar.deviceId);
                detailFragment.setKey(key);
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Release runs before unregisterReceiver, and both only when a receiver was set.
        if (bookingReceiver != null) {
            bookingReceiver.release();
            unregisterReceiver(bookingReceiver);
        }
        super.onDestroy();
    }
}
