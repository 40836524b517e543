/*
 * Once the page's animation ends, lazily creates the food details fragment, wires its return
 * listener and puts it into the foods detail container with a fragment transaction.
 */
package com.jf.andaotong.ui;

import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;

import com.jf.andaotong.R;

class FoodDetailsPageAnimationListener implements
		Animation.AnimationListener {
	final FoodDetailsPage page;

	@Override
	public void onAnimationEnd(Animation animation) {
		
		// Because of the null check, a later animation end reuses the existing fragment instead of
		// creating and replacing it again.
		if (page.foodsFragment == null) {
			page.foodsFragment = new FoodDetailsFragment();
			page.foodsFragment
					.setOnReturnListener(new FoodDetailsFragmentReturnListener(this));
			FragmentTransaction ft = page.fragmentManager
					.beginTransaction();
			ft.replace(R.id.foods_detail_layout, page.foodsFragment);
			ft.commit();

		}
	}
	public void onAnimationRepeat(Animation animation) {
	}

	
	public void onAnimationStart(Animation animation) {
	}

	FoodDetailsPageAnimationListener(FoodDetailsPage page) {
		this.page = page;
	}


}
