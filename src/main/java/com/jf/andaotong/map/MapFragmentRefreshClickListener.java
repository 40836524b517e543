/*
 * Handles the refresh button: calls the fragment's refresh first, then notifies its optional
 * refreshListener; with no listener set, only the refresh happens.
 */
package com.jf.andaotong.map;

import android.view.View;

/**
 * 点击自动刷新定位刷新按钮监听
 * 
 */
class MapFragmentRefreshClickListener implements View.OnClickListener
{
	final BaiduMapFragment fragment;

	MapFragmentRefreshClickListener(BaiduMapFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	
	/**
	 * {@inheritDoc}
	 * Method:onClick(View v)
	 */
	
	public void onClick(View v)
	{
		fragment.refresh();

		if (fragment.refreshListener != null){
			fragment.refreshListener.onRefreshLocationListener();
		}
	}
}
