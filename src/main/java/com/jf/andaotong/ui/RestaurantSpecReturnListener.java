/*
 * Return callback for the restaurant spec fragment: result code -1 finishes the food details page
 * reached through the animation listener, and other codes are ignored.
 */
package com.jf.andaotong.ui;

class RestaurantSpecReturnListener implements OnReturnListener {

	final RestaurantSpecAnimationListener animationListener;

	@Override
	public void onReturn(int resultCode) {
		switch (resultCode) {
		case -1:
			animationListener.page.finish();
			break;
		}
	}

	RestaurantSpecReturnListener(
			RestaurantSpecAnimationListener animationListener) {

		this.animationListener = animationListener;
	}
}
