/*
 * Accommodation variant of the paged detail fragment. It supplies an AccommodationsClient as data
 * source, AccommodationDetailPagerAdapter pages and the accommodation loading messages. The return
 * listener is read when the adapter is built, so setOnReturnListener must run before then for
 * pages to receive it; a later call does not reach an existing adapter.
 */
package com.jf.andaotong.ui;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.AccommodationsClient;
import com.jf.andaotong.entity.EntertainmentService;
import com.jf.andaotong.entity.EntertainmentServicesClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class AccommodationDetailsFragment extends EntertainmentServiceDetailPagesFragment {
	private OnReturnListener returnListener=null;

	@Override
	protected EntertainmentServicesClient initialEntertainmentServicesClient() {
		return new AccommodationsClient();
	}

	@Override
	protected EntertainmentServiceDetailPagerAdapter loadEntertainmentServiceDetailPagerAdapter(FragmentManager fm,
			List<EntertainmentService> items, ExecutorService executorService,
			Map<EntertainmentService, BitmapDrawable> images) {
		return new AccommodationDetailPagerAdapter(fm,items,executorService,images,returnListener);
	}

	@Override
	protected String getLoadingDes() {
		// Returns an empty string when the fragment is not attached, since getResources needs a
		// host activity. All four message getters share this guard.
		return (!this.isAdded())?"":getResources().getString(R.string.sitemap_accommodation_title_loaded_des);
	}

	@Override
	protected String getLoadingFailedDes() {
		return (!this.isAdded())?"":getResources().getString(R.string.sitemap_accommodation_title_loaded_Failed_des);
	}

	@Override
	protected String getLoadingWithConnectEx() {
		return (!this.isAdded())?"":getResources().getString(R.string.sitemap_accommodation_title_loaded_connect_ex_des);
	}

	@Override
	protected String getLoadingWithConnectTimeoutEx() {
		return (!this.isAdded())?"":getResources().getString(R.string.sitemap_accommodation_title_loaded_connect_timeout_ex_des);
	}

	public void setOnReturnListener(OnReturnListener listener) {
		returnListener = listener;
	}

}
