/*
 * Shows or hides the booking-phone container on the hotel detail page when a merchant finishes
 * loading. The choice comes from the hotel held by the page's detail fragment, not from the
 * argument passed in. The container is visible only when that fragment, its merchant and a
 * non-empty booking number all exist.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.Hotel;
import com.jf.andaotong.entity.Merchant;
import com.jf.andaotong.util.HotelListener;

class HotelBookingLayoutListener implements HotelListener {

	final HotelDetailPage page;

	HotelBookingLayoutListener(HotelDetailPage p) {
		page = p;
	}

	/**
	 * The hotel parameter is never read. A null detail fragment, a null merchant, or a booking
	 * number of null or "" all give GONE.
	 */
	public void updateBookingVisibility(Hotel hotel) {
		final LinearLayout container = (LinearLayout) page.findViewById(R.id.booking_phone_container);
		if (page.detailFragment == null) {
			container.setVisibility(View.GONE);
		} else {
			final Hotel detailedHotel = (Hotel) page.detailFragment.getMerchant();
			if (detailedHotel == null) {
				container.setVisibility(View.GONE);
			} else {
				final String bookingTelNo = detailedHotel.getBookingTel();
				if (bookingTelNo == null || bookingTelNo.length() <= 0) {
					container.setVisibility(View.GONE);
				} else {
					container.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onMerchantLoaded(Merchant merchant) {
		// The cast expects a Hotel; any other Merchant subtype throws ClassCastException here.
		updateBookingVisibility((Hotel) merchant);
	}

}
