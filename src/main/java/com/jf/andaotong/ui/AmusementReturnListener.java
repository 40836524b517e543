/*
 * Closes the detail page when a return callback reports result code -1; every other result code is
 * ignored.
 */
package com.jf.andaotong.ui;

class AmusementReturnListener implements OnReturnListener {
	
	final AmusementDetailsPage page;

	AmusementReturnListener(AmusementDetailsPage page_) {
		page = page_;
	}

	@Override
	public void onReturn(int resultCode) {
		switch (resultCode) {
		case -1:
			page.finish();
			break;

		default:
			break;
		}
	}
}
