/*
 * Updates the booking-phone container of the hotel detail page once a merchant has loaded.
 * Visibility depends only on the detail fragment's current merchant, cast to Hotel. The container
 * is made visible when that hotel has a booking number of length one or more, and is hidden in
 * every other case.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.Hotel;
import com.jf.andaotong.entity.Merchant;
import com.jf.andaotong.util.HotelListener;

class HotelBookingVisibilityListener implements HotelListener {

	final HotelDetailPage page;

	HotelBookingVisibilityListener(HotelDetailPage p) {
		page = p;
	}

	/**
	 * The argument is ignored and the fragment's merchant is read instead. For example, a number
	 * "" hides the container, while "12345" shows it.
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
		// A merchant that is not a Hotel fails this cast with ClassCastException.
		updateBookingVisibility((Hotel) merchant);
	}

}
