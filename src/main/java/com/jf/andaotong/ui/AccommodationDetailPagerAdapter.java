/*
 * Pager adapter that builds AccommodationDetailFragment pages and hands each page the
 * OnReturnListener given by its creator. The listener is stored before initial runs and is set on
 * every instantiated page, which also covers fragments the fragment manager restored.
 */
package com.jf.andaotong.ui;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.jf.andaotong.entity.EntertainmentService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class AccommodationDetailPagerAdapter extends EntertainmentServiceDetailPagerAdapter {
	private OnReturnListener returnListener=null;

	public AccommodationDetailPagerAdapter(FragmentManager fm,List<EntertainmentService> items,ExecutorService executorService,Map<EntertainmentService, BitmapDrawable> images,OnReturnListener returnListener) {
		super(fm);
		this.returnListener = returnListener;
		initial(items, executorService, images);
	}

	@Override
	protected EntertainmentServiceDetailFragment loadEntertainmentServiceDetailFragment() {
		return new AccommodationDetailFragment();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		AccommodationDetailFragment acmFragment=(AccommodationDetailFragment)super.instantiateItem(container, position);
		if(acmFragment!=null){
			// This may at once replay a result the page received while it had no listener.
			acmFragment.setOnReturnListener(returnListener);
		}
		return acmFragment;
	}
	
	
}
