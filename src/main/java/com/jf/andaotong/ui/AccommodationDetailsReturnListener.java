package com.jf.andaotong.ui;

/**
 * Finishes the accommodation page on return code -1. Other codes are ignored.
 */
class AccommodationDetailsReturnListener implements OnReturnListener {
	final AccommodationDetailsPage page;

	@Override
	public void onReturn(int i) {
		switch (i) {
		case -1:
			page.finish();
			break;
		}
	}

	AccommodationDetailsReturnListener(
			AccommodationDetailsPage paramAccommodationDetailsPage) {
		this.page = paramAccommodationDetailsPage;
	}
}
