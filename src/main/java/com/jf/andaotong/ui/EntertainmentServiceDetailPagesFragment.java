/*
 * Shows one category of services as a swipeable pager with dot indicators and switches among the
 * loading, error and content views. On a fresh start, onCreateView submits a Getting task to a
 * cached thread pool; the task fetches the list through the subclass's client and reports to the
 * handler built in the constructor. pagingServices builds the pager once a list is available, and
 * loadingFailed shows a tappable message whose click listener receives this fragment; loadServices
 * starts a new fetch. On recreation the list is read from the saved Bundle instead of being
 * fetched again. onDestroyView recycles the cached bitmaps and stops the client, getter, loader,
 * task and executor.
 */
package com.jf.andaotong.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.EntertainmentService;
import com.jf.andaotong.entity.EntertainmentServicesClient;
import com.jf.andaotong.util.AccessHandler;
import com.jf.andaotong.util.EntertainmentServicesGetter;
import com.jf.andaotong.util.Getting;
import com.jf.andaotong.util.ResponseException;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 吃住娱购服务细图列表页面Fragment<br>
 * 
 * 该Fragment为吃住娱购某一类别服务的详细图列表的滑动页面。
 * 
 */

public abstract class EntertainmentServiceDetailPagesFragment extends Fragment {

	/**
	 * 默认页面编号
	 */
	private final int defaultPage = 1;
	
	/**
	 * 显示加载状态的视图
	 */
	private View loadingView; 
	
	/**
	 * 显示错误信息的视图
	 */
	private View errorView;
	
	/**
	 * 显示页面内容的视图
	 */
	private View contentView;
	
	/**
	 * 显示图片切换的视图
	 */
	private ViewPager viewPager;
	
	/**
	 * 显示图片切换引导点
	 */
	List<LinearLayout> indicatorViews;
	
	/**
	 * 显示错误信息的文本视图
	 */
	private TextView errorText;
	
	/**
	 * Fragment管理器
	 */
	private FragmentManager fragmentManager;
	
	/**
	 * 吃住娱购某一类别服务的客户端
	 */
	private EntertainmentServicesClient servicesClient;
	
	/**
	 * 吃住娱购某一类别服务获取器
	 */
	private EntertainmentServicesGetter servicesGetter;
	
	/**
	 * 吃住娱购某一类别服务加载器
	 */
	private Getting servicesLoader;
	
	/**
	 * 任务执行管理器
	 */
	private ExecutorService executor;
	
	/**
	 * 具体某一类别吃住娱购服务列表的加载任务
	 */
	private Future loadingTask;
	
	/**
	 * 具体某一类别吃住娱购服务
	 */
	List<EntertainmentService> services;
	
	/**
	 * 图片缓存字典
	 */
	private Map<EntertainmentService,BitmapDrawable> imageCache = null;
	
	/**
	 * 具体某一类别吃住娱购服务列表加载处理器
	 */
	@SuppressLint("HandlerLeak")
	private AccessHandler servicesHandler;
	
	/**
	 * 初始化吃住娱购服务客户端<br>
	 * 该客户端用于向服务端获取具体子服务列表
	 * @return 返回具体的吃住娱购服务客户端
	 */
	protected abstract EntertainmentServicesClient initialEntertainmentServicesClient();
	
	/**
	 * 返回吃住娱购服务详细视图的辅助Fragment页面切换器
	 * @param fm 当前Activity的Fragment管理器
	 * @param services 具体子服务列表
	 * @param executor 任务执行器
	 * @param imageCache 图片缓存
	 * @return 返回吃住娱购服务详细视图的辅助Fragment页面切换器
	 */
	protected abstract EntertainmentServiceDetailPagerAdapter loadEntertainmentServiceDetailPagerAdapter(
			FragmentManager fm,List<EntertainmentService> services,ExecutorService executor,
			Map<EntertainmentService,BitmapDrawable> imageCache);
	
	/**
	 * 返回正在获取具体某一类别吃住娱购服务时的状态描述文本
	 * @return 正在获取状态描述文本
	 */
	protected abstract String getLoadingDes();
	
	/**
	 * 返回获取具体某一类别吃住娱购服务失败状态描述文本
	 * @return 具体某一类别吃住娱购服务失败状态描述文本
	 */
	protected abstract String getLoadingFailedDes();

	/**
	 * 返回连接不到网关时提示信息
	 * @return 连接不到网关时提示信息
	 */
	protected abstract String getLoadingWithConnectEx();
	
	/**
	 * 返回连接网关超时时提示信息
	 * @return 连接网关超时时提示信息
	 */
	protected abstract String getLoadingWithConnectTimeoutEx();
	
	/**
	 * 吃住娱购服务详细视图根视图
	 */
	private View rootView = null;
	
	/**
	 * Activity上下文
	 */
	protected Context mContext = null;
	
	/**
	 * 构造函数
	 */
	public EntertainmentServiceDetailPagesFragment() {
		super();
		loadingView = null;
		errorView = null;
		contentView = null;
		viewPager = null;
		indicatorViews = null;
		errorText = null;
		fragmentManager = null;
		servicesClient = null;
		servicesGetter = null;
		servicesLoader = null;
		executor = null;
		loadingTask = null;
		services = null;
		// The handler is created once per fragment instance, so it already exists when
		// onCreateView and loadServices pass it to a new loader.
		servicesHandler = new ServicePagesHandler(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		try {
			// Inflated without a parent, so layout attributes that depend on a parent are not
			// applied; rootView is returned on both the success path and the failure path.
			rootView = inflater.inflate(R.layout.service_detail_pages, null);
			// mContext comes from the inflated view and is used later by pagingServices and by
			// subclasses.
			mContext = rootView.getContext();
			loadingView = rootView.findViewById(R.id.loading_detail_layout);
			errorView = rootView.findViewById(R.id.load_detail_faied_layout);
			contentView = rootView.findViewById(R.id.detail_layout);
			viewPager = (ViewPager)rootView.findViewById(R.id.detail_pager);
			errorText = (TextView)errorView.findViewById(R.id.error_message);
			TextView loadingMessage = (TextView)loadingView.findViewById(R.id.loading_message);
			loadingMessage.setText(getLoadingDes());
			// The default failure text is underlined so it looks tappable; loadingFailed replaces
			// it with a more specific text for known exception types.
			errorText.setText(Html.fromHtml("<u>"+getLoadingFailedDes()+"</u>"));
			errorText.setOnClickListener(new ServicePagesRetryListener(this));
			fragmentManager = getFragmentManager();
			servicesClient = initialEntertainmentServicesClient();
			// A new pool is made each time the view is created; onDestroyView shuts it down.
			executor = Executors.newCachedThreadPool();
			// With no saved state the loading view is shown and the fetch runs in the background.
			// Otherwise the list saved by onSaveInstanceState is reused and shown at once.
			if(savedInstanceState == null) {
				loadingView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
				servicesGetter = new EntertainmentServicesGetter(servicesClient);
				servicesLoader = new Getting(servicesGetter, servicesHandler);
				loadingTask = executor.submit(servicesLoader);
			}else {
				// If the key is missing, services is null. The food adapter's constructor then
				// calls initial, which throws IllegalArgumentException; the catch below turns that
				// into the error view.
				services = (List<EntertainmentService>)savedInstanceState.getSerializable("EntertainmentServices");
				pagingServices(services);
			}
			return rootView;
		}catch(Exception e) {
			Log.e("EntertainmentServiceDetailPagesFragment","加载吃住娱购服务失败，" + e.getMessage());
			loadingFailed(e);
			return rootView;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Every cached bitmap is recycled, and each recycle has its own try so that one failure
		// does not stop the rest; pagingServices makes a new map the next time content is shown.
		if(imageCache != null) {
			Set<EntertainmentService> keys = imageCache.keySet();
			for(EntertainmentService service : keys) {
				try {
					BitmapDrawable bd = imageCache.get(service);
					if(bd != null) {
						Bitmap bi = bd.getBitmap();
						if(bi != null) {
							bi.recycle();
						}
					}
				}catch(Exception e) {
					Log.e("EntertainmentServiceDetailPagesFragment","回收吃住娱购服务图像失败，" + e.getMessage());
				}
			}
		}
		// Shutdown order is: release the client, stop the getter and loader, cancel the task, then
		// shut down the pool so it accepts no new tasks.
		if(servicesClient != null) {
			servicesClient.release();
		}
		if(servicesGetter != null) {
			servicesGetter.quit();
		}
		if(servicesLoader != null) {
			servicesLoader.quit();
		}
		if(loadingTask != null) {
			// cancel(true) interrupts the thread if the loader is still running.
			loadingTask.cancel(true);
		}
		if(executor != null) {
			executor.shutdown();
		}
	}
	
	/**
	 * Resets to the loading view and submits a new fetch only when no fetch is in progress. For
	 * example, while a task is still running, isDone and isCancelled are both false, so repeated
	 * retry taps submit nothing extra.
	 */
	final void loadServices() {
		loadingView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		// The client is recreated if it is missing, before a new getter is built around it.
		if(servicesClient == null) {
			servicesClient = initialEntertainmentServicesClient();
		}
		if(servicesLoader == null 
				|| loadingTask == null
				|| loadingTask.isCancelled()
				|| loadingTask.isDone()) {
			// Each attempt gets a new getter and loader, which replace the previous ones.
			servicesGetter = new EntertainmentServicesGetter(servicesClient);
			servicesLoader = new Getting(servicesGetter, servicesHandler);
			loadingTask = executor.submit(servicesLoader);
		}
	}

	/**
	 * 显示吃住娱购服务子服务列表获取失败时提示视图
	 * @param e 吃住娱购服务子服务列表获取失败时的错误信息
	 */
	void loadingFailed(Exception e) {
		// Hides the loading view, shows the error view and hides the content. ResponseException
		// shows its own message; ConnectException or UnknownHostException shows the subclass
		// connect text; ConnectTimeoutException shows the timeout text. A null or any other
		// exception keeps whatever text is already set.
		loadingView.setVisibility(View.GONE);
		if(e != null) {
			if(e instanceof ResponseException){
				String errorMessageTxt = e.getMessage() + "，点击重试";
				errorText.setText(Html.fromHtml("<u>"+errorMessageTxt+"</u>"));
			}else if(e instanceof ConnectException || e instanceof UnknownHostException) {
				String errorMessageTxt = getLoadingWithConnectEx() + "，点击重试";
				errorText.setText(Html.fromHtml("<u>"+errorMessageTxt+"</u>"));
			}else if(e instanceof ConnectTimeoutException) {
				String errorMessageTxt = getLoadingWithConnectTimeoutEx() + "，点击重试";
				errorText.setText(Html.fromHtml("<u>"+errorMessageTxt+"</u>"));
			}
		}
		errorView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);
	}
	
	/**
	 * 显示具体某一类别吃住娱购服务子服务列表
	 * @param services 具体某一类别吃住娱购服务子服务列表
	 */
	void pagingServices(List<EntertainmentService> services) {
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);
		// A new cache for each display, shared by the adapter and every detail fragment and
		// recycled in onDestroyView.
		imageCache = new HashMap<EntertainmentService,BitmapDrawable>();
		EntertainmentServiceDetailPagerAdapter adapter = 
				loadEntertainmentServiceDetailPagerAdapter(fragmentManager, services, executor, imageCache);
		viewPager.setAdapter(adapter);
		// The page-change listener receives this fragment, whose indicatorViews list is filled
		// below in page order.
		viewPager.setOnPageChangeListener(new ServicePageIndicatorListener(this));
		LinearLayout indicatorLayout = (LinearLayout)rootView.findViewById(R.id.detail_svcs_indicate);
		// Read back from the adapter, so it is one per service.
		int pageCount = viewPager.getAdapter().getCount();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		indicatorViews = new ArrayList<LinearLayout>();
		// The first dot is turned on because the pager starts at page 0, and the loop from 1 adds
		// dots that are off. For example, 3 services give one on dot and two off dots, so
		// indicatorViews has size 3.
		LinearLayout indicatorLayoutEx = (LinearLayout)inflater.inflate(R.layout.service_page_indicator, null);
		ImageView indicator = (ImageView)indicatorLayoutEx.findViewById(R.id.panelIndicator);
		indicator.setImageResource(R.drawable.service_page_dot_on);
		indicatorViews.add(indicatorLayoutEx);
		indicatorLayout.addView(indicatorLayoutEx);
		for(int index = 1;index < pageCount;index ++) {
			indicatorLayoutEx = (LinearLayout)inflater.inflate(R.layout.service_page_indicator, null);
			indicator = (ImageView)indicatorLayoutEx.findViewById(R.id.panelIndicator);
			indicator.setImageResource(R.drawable.service_page_dot_off);
			indicatorViews.add(indicatorLayoutEx);
			indicatorLayout.addView(indicatorLayoutEx);
		}
		// The content becomes visible only after the adapter and the dots exist.
		loadingView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		if(outState != null) {
			// Only an ArrayList is saved, because putSerializable needs a Serializable type. Any
			// other list type is not saved, and restoring then reads null.
			if(services != null && services instanceof ArrayList<?>) {
				outState.putSerializable("EntertainmentServices", (ArrayList<EntertainmentService>)services);
			}
		}
	}

}
