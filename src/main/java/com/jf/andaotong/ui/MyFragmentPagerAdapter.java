/*
 * Serves pager pages from a caller-supplied list of fragments: the count is the list size, and
 * each position returns the element at that index. The single-argument constructor leaves the list
 * null, so the list constructor must be used before the pager asks for the count.
 */
package com.jf.andaotong.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList fragments;

	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int arg0) {
		return (Fragment) fragments.get(arg0);
	}

	@Override
	public int getItemPosition(Object object) {
		// Defers to the default result, which keeps every page at its current position.
		return super.getItemPosition(object);
	}
}
