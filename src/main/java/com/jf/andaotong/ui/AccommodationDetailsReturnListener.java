/*
 * Finishes the accommodation details page when its return callback reports result code -1; any
 * other code is ignored.
 */
package com.jf.andaotong.ui;

class AccommodationDetailsReturnListener implements OnReturnListener {
	final AccommodationDetailsPage page;

	@Override
	public void onReturn(int resultCode) {
		switch (resultCode) {
		case -1:
			page.finish();
			break;
		}
	}

	AccommodationDetailsReturnListener(
			AccommodationDetailsPage page) {
		this.page = page;
	}
}
