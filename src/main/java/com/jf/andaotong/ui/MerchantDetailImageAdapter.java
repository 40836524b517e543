/*
 * Backs the merchant picture pager with one image fragment per non-null picture, built in advance
 * and kept index-aligned with a filtered copy of the picture list. When the pager instantiates a
 * page, the fragment at that position receives its picture together with the shared thread pool
 * and the bitmap map that the owning detail fragment recycles on destroy.
 */
package com.jf.andaotong.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jf.andaotong.entity.MerchantPict;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class MerchantDetailImageAdapter extends FragmentStatePagerAdapter {
	private List fragments = null;
	private List picts = null;
	private ExecutorService executor = null;
	private Map pictBitmaps = null;

	public MerchantDetailImageAdapter(FragmentManager fm,List picts,ExecutorService executor,Map pictBitmaps){
		super(fm);
		// A null or empty list is rejected, so the pager always has at least one entry to start
		// with.
		if((picts == null || picts.size() <= 0))
			throw new IllegalArgumentException("MerchantPicts无效");
		this.picts = new ArrayList();
		this.executor = executor;
		this.pictBitmaps = pictBitmaps;
		
		fragments = new ArrayList();
		Iterator it = picts.iterator();
		while(it.hasNext()){
			MerchantPict merchantPict = (MerchantPict)it.next();
			if(merchantPict != null){
				Fragment fragment = new MerchantDetailImageFragment();
				fragments.add(fragment);
				this.picts.add(merchantPict);
			}
		}
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int index) {
		return (Fragment) fragments.get(index);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The base class returns either the fragment from getItem or a restored one; initial runs
		// on every instantiation, so both kinds receive their picture and the executor.
		Object item = super.instantiateItem(container, position);
		MerchantDetailImageFragment imageFragment = (MerchantDetailImageFragment)item;
		MerchantPict merchantPict = (MerchantPict)picts.get(position);
		if(imageFragment != null){
			imageFragment.initial(merchantPict, executor,pictBitmaps);
		}
		return item;
	}
}
