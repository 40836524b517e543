/*
 * Feeds RoutesDetail's ViewPager with one new RoutesDetailFragment per route entry. Each page is
 * given its index, the route day type and the pager's current item as arguments. It reads
 * viewPager and tourdaysType directly from the owning activity, so both must be set before pages
 * are created.
 */
package com.jf.andaotong.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jf.andaotong.entity.RoutesDetailEntity;

import java.util.List;

// 循环页卡数据适配器
public class RoutesDetail$RoutesDetailPagerAdapter extends
		FragmentPagerAdapter {
	final RoutesDetail detail;	
	private List<RoutesDetailEntity> routesItems;

	public RoutesDetail$RoutesDetailPagerAdapter(RoutesDetail detail,FragmentManager fm) {
		super(fm);
		this.detail = detail;
	}
	
	public RoutesDetail$RoutesDetailPagerAdapter(RoutesDetail detail,FragmentManager fm, List<RoutesDetailEntity> detailItems){
		super(fm);
		this.detail = detail;
		this.routesItems = detailItems;
	}
	
	@Override
	public int getCount() {	
		// Only the constructor that takes a list sets routesItems, and getCount needs it to be
		// non-null.
		return routesItems.size();
	}
	
	@Override
	public Fragment getItem(int i) {
		RoutesDetailFragment routesDetailFragment = new RoutesDetailFragment();
		Bundle bundle = new Bundle();
		// "current" is the pager's selection at the moment this page is built, which need not
		// equal the page's own position.
		bundle.putInt("current", detail.viewPager.getCurrentItem());
		bundle.putInt("tourdaysType", detail.tourdaysType);
		bundle.putInt("position", i);
		
		routesDetailFragment.setArguments(bundle);
		
		return routesDetailFragment;
	}
	
	@Override
	public int getItemPosition(Object object){
		return super.getItemPosition(object);
	}
}
