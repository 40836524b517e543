/*
 * When the page's animation ends, lazily creates the restaurant spec details fragment, gives it a
 * return listener that can finish the page and places it in the restaurants spec container. A
 * fragment that already exists is left in place.
 */
package com.jf.andaotong.ui;

import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;

import com.jf.andaotong.R;

class RestaurantSpecAnimationListener implements Animation.AnimationListener {
	final FoodDetailsPage page;

	@Override
	public void onAnimationEnd(Animation animation) {
		if (page.specFragment == null) {
			page.specFragment = new RestaurantSpecDetailsFragment(
					);
			page.specFragment
					.setOnReturnListener(new RestaurantSpecReturnListener(this));
			FragmentTransaction ft = page.fragmentManager
					.beginTransaction();
			ft.replace(R.id.restaurants_spec_detail_layout, page.specFragment);
			ft.commit();
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	RestaurantSpecAnimationListener(FoodDetailsPage foodDetailsPage) {
		page = foodDetailsPage;
	}
}
