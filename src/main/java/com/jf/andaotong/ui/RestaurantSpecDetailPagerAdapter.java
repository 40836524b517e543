/*
 * Pager adapter that builds RestaurantSpecDetailFragment pages from the base adapter's data and
 * wires each page to one OnReturnListener given at construction.
 */
package com.jf.andaotong.ui;

import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class RestaurantSpecDetailPagerAdapter extends
		EntertainmentServiceDetailPagerAdapter {
	private OnReturnListener returnListener = null;
	
	public RestaurantSpecDetailPagerAdapter(FragmentManager fm,
			List entertainmentServices, ExecutorService taskExecutor,
			Map imageCache, OnReturnListener returnListener) {
		super(fm);
		
		this.returnListener = returnListener;
		initial(entertainmentServices, taskExecutor, imageCache);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The listener is set on every instantiateItem call because
		// loadEntertainmentServiceDetailFragment creates pages without one, and the base may hand
		// back an existing page as well as a new one.
		RestaurantSpecDetailFragment fragment = (RestaurantSpecDetailFragment)super.instantiateItem(container, position);
		if(fragment != null){
			fragment.setOnReturnListener(this.returnListener);
		}
		return fragment;
	}

	@Override
	protected EntertainmentServiceDetailFragment loadEntertainmentServiceDetailFragment() {
		return new RestaurantSpecDetailFragment();
	}
}
