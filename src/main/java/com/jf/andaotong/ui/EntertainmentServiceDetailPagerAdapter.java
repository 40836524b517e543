/*
 * Builds a FragmentStatePagerAdapter whose pages are detail fragments, one for each service in the
 * list passed to initial. initial must run before the pager asks for pages. It stores the list,
 * executor and image cache, then fills the fragment list by calling the subclass factory once per
 * service. When the pager instantiates a page, the fragment it gets back is bound to the service
 * at the same index and is given the shared executor and cache.
 */
package com.jf.andaotong.ui;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.jf.andaotong.entity.EntertainmentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 吃住娱购服务细图列表页面切换器<br>
 * 
 * 该切换器用于吃住娱购服务的详细图片页面内容填充，结构上充当吃住娱购<br>
 * 服务细图列表页面的内容控制器，用于管理具体各个类型吃住娱购服务的详细页面。<br>
 * 切换器用于管理每一个实体子服务的图片详细视图，用于切换浏览
 * 
 */

public abstract class EntertainmentServiceDetailPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Fragment缓存列表
	 */
	private List<Fragment> fragments = null;
	
	/**
	 * 具体某一类别吃住娱购服务列表
	 */
	private List<EntertainmentService> services = null;
	
	/**
	 * 任务执行器
	 */
	private ExecutorService executor = null;
	
	/**
	 * 图片缓存字典
	 */
	private Map<EntertainmentService,BitmapDrawable> imageCache = null;
	
	/**
	 * 构造函数
	 * @param fm Activity的Fragment管理器
	 */
	public EntertainmentServiceDetailPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int pos) {
		// Returns a fragment that was built ahead of time; fragments stays null until initial
		// runs, so a call before that throws NullPointerException.
		return fragments.get(pos);
	}

	@Override
	public int getCount() {
		// Equals the number of services, because initial adds exactly one fragment per service.
		return fragments.size();
	}
	
	/**
	 * 加载一个新Fragment
	 * @return 返回一个新的吃住娱购服务详细Fragment
	 */
	protected abstract EntertainmentServiceDetailFragment loadEntertainmentServiceDetailFragment();
	
	public void initial(List<EntertainmentService> services,ExecutorService executor,
			Map<EntertainmentService,BitmapDrawable> imageCache) {
		// A null or empty list throws IllegalArgumentException, so a built adapter always has at
		// least one page.
		if(services == null || services.size() <= 0) {
			throw new IllegalArgumentException("吃住娱购服务列表为空");
		}
		this.services = services;
		this.executor = executor;
		this.imageCache = imageCache;
		fragments = new ArrayList<Fragment>();
		// The loop variable is unused; only the number of services decides how many fragments are
		// made.
		for(EntertainmentService service : services) {
			fragments.add(loadEntertainmentServiceDetailFragment());
		}
	}
	
	@Override
	public Object instantiateItem(ViewGroup container,int pos) {
		// The base class may return a fragment that the FragmentManager restored instead of the
		// one from getItem, so the service is bound again here on every instantiation; the cast
		// relies on the subclass factory returning EntertainmentServiceDetailFragment.
		EntertainmentServiceDetailFragment fragment = (EntertainmentServiceDetailFragment)super.instantiateItem(container, pos);
		EntertainmentService service = services.get(pos);
		if(fragment != null) {
			fragment.initial(service, executor, imageCache);
		}
		return fragment;
	}

}
