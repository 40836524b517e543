package com.jf.andaotong.ui;

/**
 * Closes the page when the return code is -1. Other codes are ignored.
 */
class FoodDetailsPageFinishListener implements OnReturnListener {
	final FoodDetailsPage page;

	@Override
	public void onReturn(int i) {
		switch (i) {
		case -1:
			page.finish();
			break;
		}
	}

	FoodDetailsPageFinishListener(FoodDetailsPage paramFoodDetailsPage) {
		this.page = paramFoodDetailsPage;
	}
}
