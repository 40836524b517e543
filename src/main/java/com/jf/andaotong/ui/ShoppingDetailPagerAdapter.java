/*
 * Pager adapter whose pages are ShoppingDetailFragment instances. Each page gets the same
 * OnReturnListener, so a store-search result from any page reaches the owner.
 */
package com.jf.andaotong.ui;

import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class ShoppingDetailPagerAdapter extends
		EntertainmentServiceDetailPagerAdapter {
	private OnReturnListener returnListener = null;
	
	public ShoppingDetailPagerAdapter(FragmentManager fm, List entIdList,
			ExecutorService thread, Map entTypeMap, OnReturnListener returnListener) {
		super(fm);
		
		this.returnListener = returnListener;
		this.initial(entIdList, thread, entTypeMap);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The cast expects fragments made by loadEntertainmentServiceDetailFragment below. Setting
		// the listener here also delivers any result the fragment kept while it had no listener.
		ShoppingDetailFragment fragment = (ShoppingDetailFragment)super.instantiateItem(container, position);
		if (fragment != null){
			fragment.setOnReturnListener(returnListener);
		}
		
		return fragment;
	}
	
	@Override
	protected EntertainmentServiceDetailFragment loadEntertainmentServiceDetailFragment(){
		return new ShoppingDetailFragment();
	}
}
