/*
 * Dials the booking number of the hotel shown by the detail page. On the first click it creates a
 * booking receiver, gives it the device id, the hotel and the number, loads it and registers it on
 * the page for outgoing-call broadcasts. Later clicks find that receiver in place and skip the
 * setup. It then opens the dialer with a tel: URI. Any exception is logged and swallowed, so a
 * click never propagates an error.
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

class HotelBookingDialListener implements View.OnClickListener {

	final HotelDetailPage page;

	HotelBookingDialListener(HotelDetailPage p) {
		page = p;
	}

	@Override
	public void onClick(View v) {
		try {
			// 请求拨打电话并接受广播
			if (page.detailFragment != null) {
				final Hotel hotel = (Hotel) page.detailFragment.getMerchant();
				if (hotel != null) {
					// 获取预订电话号码
					String telNo = hotel.getBookingTel();
					// 注册电话拨打广播并标记酒店码
					if (page.bookingReceiver == null) {
						// The receiver is stored on the page, so later clicks skip this block and
						// do not register a second receiver.
						page.bookingReceiver = new HotelBookingReceiver();
						page.bookingReceiver.setDeviceId(GlobalVar.deviceId);
						page.bookingReceiver.setHotel(hotel);
						page.bookingReceiver.setMerchantBookingTelNo(telNo);
						page.bookingReceiver.load();
						page.registerReceiver(	page.bookingReceiver,
												new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
					}

					// 拨打预订电话
					final String telUri = String.format("tel:%s", telNo);
					// ACTION_DIAL only fills in the dialer and the user still places the call. A
					// booking number of 12345 gives the URI tel:12345.
					final Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse(telUri));
					page.startActivity(dial);
				}
			}
		} catch (Exception e) {
			Log.e("HotelDetailPage", "预订Receiver注册失败，" + e.getMessage());
		}
	}

}
