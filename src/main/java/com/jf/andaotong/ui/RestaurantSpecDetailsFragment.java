/*
 * Supplies the restaurant-specialty texts, data client and pager adapter that the generic
 * detail-pages base class needs. Loading and failure messages come from string resources, data
 * comes from a RestaurantSpecsClient, and pages come from a RestaurantSpecDetailPagerAdapter. The
 * OnReturnListener set on this fragment is handed to that adapter, which passes it on to each
 * page.
 */
package com.jf.andaotong.ui;

import android.support.v4.app.FragmentManager;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.EntertainmentServicesClient;
import com.jf.andaotong.entity.RestaurantSpecsClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class RestaurantSpecDetailsFragment extends EntertainmentServiceDetailPagesFragment {		
	private OnReturnListener returnListener = null;

	public RestaurantSpecDetailsFragment(){
	}

	@Override
	protected String getLoadingDes() {
		return getResources().getString(R.string.loading_restaurantspec_detailspages_txt);
	}

	@Override
	protected String getLoadingFailedDes() {
		return getResources().getString(R.string.restaurantspecs_loading_failed_txt);
	}

	@Override
	protected String getLoadingWithConnectEx() {
		return getResources().getString(R.string.restaurantspecs_loading_withconnectex_txt);
	}

	@Override
	protected String getLoadingWithConnectTimeoutEx() {
		return getResources().getString(R.string.restaurantspecs_loading_withconnecttimeoutex_txt);
	}

	@Override
	protected EntertainmentServicesClient initialEntertainmentServicesClient() {
		return new RestaurantSpecsClient();
	}

	@Override
	protected EntertainmentServiceDetailPagerAdapter loadEntertainmentServiceDetailPagerAdapter(
			FragmentManager fm,
			List entertainmentServices,
			ExecutorService taskExecutor,
			Map imageCache) {
		// The listener is read only when the adapter is built, so setOnReturnListener must be
		// called before the base class asks for the adapter. A later call does not reach an
		// adapter that already exists.
		return new RestaurantSpecDetailPagerAdapter(fm, entertainmentServices, taskExecutor, imageCache, returnListener);
	}
	
	public void setOnReturnListener(OnReturnListener returnListener){
		this.returnListener = returnListener;
	}
}
