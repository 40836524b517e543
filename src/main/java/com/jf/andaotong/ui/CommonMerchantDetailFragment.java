/*
 * Specialises MerchantDetailFragment for an ordinary merchant: it supplies loading messages,
 * service image ids, a CommonMerchantClient for the merchant id and a CommonMerchantCallReceiver
 * carrying the device id and key. Those three values come from the setters, the fragment arguments
 * or a restored state bundle, and onSaveInstanceState writes them back under the same Id, DeviceId
 * and Key names so a recreated fragment gets them again.
 */
package com.jf.andaotong.ui;

import android.os.Bundle;

import com.jf.andaotong.R;
import com.jf.andaotong.broadcastreceiver.CommonMerchantCallReceiver;
import com.jf.andaotong.broadcastreceiver.MerchantCallReceiver;
import com.jf.andaotong.entity.CommonMerchantClient;
import com.jf.andaotong.entity.Merchant;
import com.jf.andaotong.entity.MerchantClient;

public class CommonMerchantDetailFragment extends MerchantDetailFragment {

    /**
     * -1 means unset; initialMerchantClient returns no client while the id stays negative.
     */
    private long merchantId = -1;

    private String deviceId = null;

    private String key = null;

    @Override
    protected int getAgencyServiceImgId() {

        Merchant merchant = getMerchant();
        // -1 signals no image until a merchant with a category is loaded.
        if (merchant == null || merchant.getCategory() == null) {
            return -1;
        } else {
            return R.drawable.yl_oper_yuding_img;
        }
    }

    @Override
    protected String getLoadingDes() {

        return getResources().getString(R.string.briefInfo_loading_description);
    }

    @Override
    protected String getLoadingFailedDes() {

        return getResources().getString(R.string.briefInfo_loading_failed_description);
    }

    @Override
    protected String getLoadingWithConnectEx() {

        return getResources().getString(R.string.briefInfo_loading_with_connect_ex);
    }

    @Override
    protected String getLoadingWithConnectTimeoutEx() {

        return getResources().getString(R.string.briefInfo_loading_with_connect_timeout_ex);
    }

    @Override
    protected int getReceptionistServiceImgId() {

        Merchant merchant = getMerchant();
        if (merchant == null || merchant.getCategory() == null) {
            return -1;
        } else {
            return R.drawable.common_merchant_receptionist_service;
        }
    }

    @Override
    protected MerchantCallReceiver initialMerchantCallReceiver(Merchant merchant) {

        // The receiver takes the deviceId and key held at the time of this call.
        CommonMerchantCallReceiver receiver = new CommonMerchantCallReceiver();
        receiver.setDeviceId(deviceId);
        receiver.setKey(key);
        receiver.setMerchant(merchant);
        return receiver;
    }

    @Override
    protected MerchantClient initialMerchantClient(Bundle bundle) {

        // Without saved state, only values not already given through the setters are filled from
        // the arguments, so setter values take precedence.
        if (bundle == null) {

            if (merchantId < 0) {
                Bundle currentBundle = getArguments();
                if (currentBundle != null) {
                    // Bundle.getLong gives 0 when Id is absent from the arguments.
                    merchantId = currentBundle.getLong("Id");
                }
            }

            if (deviceId == null || deviceId.length() <= 0) {
                Bundle currentBundle = getArguments();
                if (currentBundle != null) {
                    deviceId = currentBundle.getString("DeviceId");
                }
            }

            if (key == null || key.length() <= 0) {
                Bundle currentBundle = getArguments();
                if (currentBundle != null) {
                    key = currentBundle.getString("Key");
                }
            }
        } else {
            // Restored state replaces all three values, including any set through the setters.
            merchantId = bundle.getLong("Id");

            deviceId = bundle.getString("DeviceId");

            key = bundle.getString("Key");
        }

        if (merchantId < 0) {
            return null;
        } else {
            return new CommonMerchantClient(merchantId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putLong("Id", merchantId);
            outState.putString("DeviceId", deviceId);
            outState.putString("Key", key);
        }
    }

    public void setDeviceId(String deviceId) {

        this.deviceId = deviceId;
    }

    public void setKey(String key) {

        this.key = key;
    }

    public void setMerchantId(long merchantId) {

        this.merchantId = merchantId;
    }

}
