/*
 * Shopping version of the paged entertainment service detail: the base class loads and pages, and
 * this class supplies a ShoppingsClient, the shopping loading and error texts, and a
 * ShoppingDetailPagerAdapter that carries the return listener.
 */
package com.jf.andaotong.ui;

import android.support.v4.app.FragmentManager;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.EntertainmentServicesClient;
import com.jf.andaotong.entity.ShoppingsClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Pages through the shopping services, one ShoppingDetailFragment each.
 */
public class ShoppingDetailsFragment extends EntertainmentServiceDetailPagesFragment {
	/**
	 * Read when the pager adapter is built, so it must be set before the fragment loads.
	 */
	private OnReturnListener returnListener = null;

	public ShoppingDetailsFragment() {
	}

	@Override
	protected String getLoadingDes() {
		// The texts are read from resources only while the fragment is attached; otherwise each of
		// these getters returns an empty string and never calls getResources.
		if (!isAdded()) return "";
		return getResources().getString(R.string.shoppings_loading);
	}

	@Override
	protected String getLoadingFailedDes() {
		if (!isAdded()) return "";
		return getResources().getString(R.string.shoppings_loading_failed);
	}

	@Override
	protected String getLoadingWithConnectEx() {
		if (!isAdded()) return "";
		return getResources().getString(R.string.shoppings_loading_with_connect_ex);
	}

	@Override
	protected String getLoadingWithConnectTimeoutEx() {
		if (!isAdded()) return "";
		return getResources().getString(R.string.shoppings_loading_with_connect_timeout_ex);
	}

	@Override
	protected EntertainmentServicesClient initialEntertainmentServicesClient() {
		// Returns a new client on each call.
		return new ShoppingsClient();
	}

	@Override
	protected EntertainmentServiceDetailPagerAdapter loadEntertainmentServiceDetailPagerAdapter(
			FragmentManager fm, List entertainmentServices, ExecutorService taskExecutor, Map imageCache) {
		// Passes the listener set at this moment; a later setOnReturnListener does not reach an
		// adapter that has already been built.
		return new ShoppingDetailPagerAdapter(fm, entertainmentServices, taskExecutor, imageCache, returnListener);
	}

	public void setOnReturnListener(OnReturnListener returnListener) {
		this.returnListener = returnListener;
	}
}
