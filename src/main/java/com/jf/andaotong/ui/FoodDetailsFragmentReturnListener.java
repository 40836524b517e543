/*
 * Return callback for the food details fragment: result code -1 finishes the page held by the
 * animation listener that created it, and other codes are ignored.
 */
package com.jf.andaotong.ui;

class FoodDetailsFragmentReturnListener implements OnReturnListener {
	final FoodDetailsPageAnimationListener animationListener;

	@Override
	public void onReturn(int resultCode) {
		switch (resultCode) {
		case -1:
			animationListener.page.finish();
			break;
		}
	}

	FoodDetailsFragmentReturnListener(
			FoodDetailsPageAnimationListener animationListener) {
		this.animationListener = animationListener;
	}
}
