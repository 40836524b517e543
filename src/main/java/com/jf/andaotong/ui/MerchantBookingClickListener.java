/*
 * Booking-button handler for a merchant detail page. It copies the detail fragment's merchant id,
 * name and booking number into a new Hotel. On the first click only, it sets up a
 * HotelBookingReceiver with the device id, that hotel and the number, loads it and registers it
 * for outgoing-call broadcasts on the page. It then opens the phone dialer prefilled with the
 * booking number.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.jf.andaotong.broadcastreceiver.HotelBookingReceiver;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.Hotel;
import com.jf.andaotong.entity.Merchant;

class MerchantBookingClickListener implements View.OnClickListener {
    final CommonMerchantDetailPage merchantDetailPage;

    MerchantBookingClickListener(CommonMerchantDetailPage merchantDetailPage) {
        this.merchantDetailPage = merchantDetailPage;
    }

    @Override
    public void onClick(View v) {
        try {
            // With no fragment, or no merchant loaded yet, the click does nothing.
            if (merchantDetailPage.detailFragment != null) {
                Merchant merchant = merchantDetailPage.detailFragment.getMerchant();
                if (merchant != null) {
                    Hotel hotel = new Hotel();
                    hotel.setMerchantId(merchant.getMerchantId());
                    hotel.setMerchant(merchant.getMerchant());
                    hotel.setBookingTel(merchant.getBookingTel());

                    String merchantBookingTelNo = hotel.getBookingTel();

                    // 统计预订数量
                    if (merchantDetailPage.bookingReceiver == null) {
                        merchantDetailPage.bookingReceiver = new HotelBookingReceiver();
                        merchantDetailPage.bookingReceiver.setDeviceId(GlobalVar.deviceId);
                        merchantDetailPage.bookingReceiver.setHotel(hotel);
                        merchantDetailPage.bookingReceiver.setMerchantBookingTelNo(merchantBookingTelNo);
                        merchantDetailPage.bookingReceiver.load();
                        merchantDetailPage.registerReceiver(merchantDetailPage.bookingReceiver, new IntentFilter(
                                Intent.ACTION_NEW_OUTGOING_CALL));
                    }

                    // 拨打电话
                    String numberToDail = String.format("tel:%s", merchantBookingTelNo);
                    // ACTION_DIAL only fills the number into the dialer; the user still presses
                    // call, which is when an outgoing-call broadcast is sent.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(numberToDail));
                    merchantDetailPage.startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Failures in receiver setup or in starting the dialer are only logged, and the click
            // has no further effect.
            Log.e("HotelDetailPage", "预订Receiver注册失败，" + e.getMessage());
        }
    }
}
