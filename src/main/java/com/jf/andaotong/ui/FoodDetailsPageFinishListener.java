/*
 * Finishes the food details page when a return callback reports result code -1; other codes do
 * nothing.
 */
package com.jf.andaotong.ui;

class FoodDetailsPageFinishListener implements OnReturnListener {
	final FoodDetailsPage page;

	@Override
	public void onReturn(int resultCode) {
		switch (resultCode) {
		case -1:
			page.finish();
			break;
		}
	}

	FoodDetailsPageFinishListener(FoodDetailsPage page) {
		this.page = page;
	}
}
