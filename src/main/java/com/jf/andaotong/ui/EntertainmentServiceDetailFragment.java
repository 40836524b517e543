/*
 * Abstract fragment showing one food, accommodation, amusement or shopping service: its
 * specification, brief text, a recommend icon and a picture, plus collapse, expand, retry and
 * merchant-search actions handled by separate listener classes. The host calls initial with the
 * service, a thread pool and a shared image map before the view is created. The picture is looked
 * up first in that map, keyed by the service, then in a cached file that is not older than the
 * service's update time. Otherwise it is fetched over HTTP by an ImageGetter wrapped in a Getting
 * task that reports to ServiceImageHandler. Subclasses supply the search label and the search
 * action, and onDestroyView stops pending work and releases the image client.
 */
package com.jf.andaotong.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.EntertainmentService;
import com.jf.andaotong.util.ADTFolder;
import com.jf.andaotong.util.AccessHandler;
import com.jf.andaotong.util.Getting;
import com.jf.andaotong.util.ImageCaching;
import com.jf.andaotong.util.ImageClient;
import com.jf.andaotong.util.ImageGetter;

import java.io.File;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 显示吃、住、娱、购服务明细片段
 *
 */
public abstract class EntertainmentServiceDetailFragment extends Fragment {
	
	/**
	 * Divisor for the drawable's target density, densityDpi * (density / 2). For example,
	 * densityDpi 480 with density 3.0 gives 480 * 1.5 = 720, while 320 with 2.0 gives 320.
	 */
	private final float ratio = 2f;
	
	/**
	 * Taken from the inflated view in onCreateView, so it is null before the view exists.
	 */
	protected Context mContext = null;
	
	/**
	 * 吃、住、娱、购服务
	 */
	EntertainmentService service = null;
	
	/**
	 * 已缓存的图片
	 */
	Map cachedImages = null;
	
	/**
	 * 图片客户端
	 */
	private ImageClient imageClient = null;
	
	/**
	 * 获取器
	 */
	private Getting getting = null;
	
	/**
	 * 服务图片获取器
	 */
	private ImageGetter imageGetter = null;
	
	/**
	 * 获取图片线程池
	 */
	ExecutorService executor = null;
	
	/**
	 * 获取图片请求
	 */
	private Future future = null;
	
	/**
	 * 图片缓存存储
	 */
	ImageCaching imageCaching = null;
	
	/**
	 * 图片存储请求
	 */
	Future imageFuture = null;
	
	/**
	 * 根视图
	 */
	private RelativeLayout rootLayout = null;
	
	/**
	 * 加载视图
	 */
	View loadingView = null;
	
	/**
	 * 错误视图
	 */
	View failView = null;
	
	/**
	 * 重试文本
	 */
	TextView retryText = null;
	
	/**
	 * 服务图片
	 */
	ImageView picture = null;
	
	/**
	 * 淡入动画
	 */
	Animation fadeIn = null;
	
	/**
	 * 底部布局
	 */
	LinearLayout bottomLayout = null;
	
	/**
	 * 搜索布局
	 */
	LinearLayout searchLayout = null;
	
	/**
	 * 重试布局
	 */
	LinearLayout retryLayout = null;
	
	/**
	 * 服务明细
	 */
	private TextView specText = null;
	
	/**
	 * 简介
	 */
	TextView briefText = null;
	
	/**
	 * 价格
	 */
	TextView priceText = null;
	
	/**
	 * 推荐标识
	 */
	private ImageView recommendIcon = null;
	
	/**
	 * 详细信息布局
	 */
	private RelativeLayout detailLayout = null;
	
	/**
	 * 设置获取吃、住、娱、购服务图片所需参数
	 * @param service                   吃、住、娱、购服务
	 * @param executor                  获取图片线程池
	 * @param cachedImages              已缓存的图片
	 */
	public void initial(EntertainmentService service, ExecutorService executor, Map cachedImages) {
		if (service == null) {
			throw new NullPointerException("吃住娱购服务无效");
		}
		if (executor == null) {
			throw new NullPointerException("吃住娱购服务获取线程池无效");
		}
		if (cachedImages == null) {
			throw new NullPointerException("图片内存缓存CachedImages无效");
		}
		this.service = service;
		this.executor = executor;
		if (this.cachedImages != null) {
			cachedImages.putAll(this.cachedImages);
		}
		this.cachedImages = cachedImages;
	}
	
	/**
	 * 返回商户搜索文本，由派生类实现
	 * @return
	 */
	protected abstract String getMerchantsSearchingText();
	
	/**
	 * 显示吃住娱购服务图片
	 */
	final void loadImage() {
		// Returns without effect when initial has not supplied a pool.
		if (executor == null) {
			return;
		}
		picture.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		failView.setVisibility(View.GONE);
		
		// 异步HTTP加载吃住娱购服务图片
		if (imageClient == null) {
			imageClient = new ImageClient();
		}
		// A new request is submitted only when none is pending, that is when there is no task or
		// future yet, or the last future was cancelled or finished. Repeated retry taps during a
		// running fetch therefore do not queue duplicates, and the image client is reused.
		if ((getting == null) || (future == null) || future.isCancelled() || future.isDone()) {
			imageGetter = new ImageGetter(imageClient, service.getUrlJpg());
			getting = new Getting(imageGetter, handler);
			future = executor.submit(getting);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		try {
			view = inflater.inflate(R.layout.entertainmentdetailsui, null);
			mContext = view.getContext();
			
			// 获取屏幕像素密度
			DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
			int densityDpi = displayMetrics.densityDpi;
			float density = displayMetrics.density;
			
			// 初始化控件
			rootLayout = (RelativeLayout)view.findViewById(R.id.entertainmentDetailsRoot);
			loadingView = view.findViewById(R.id.entertainmentDetailsLoadingView);
			failView = view.findViewById(R.id.entertainmentDetailsFailView);
			retryText = (TextView)failView.findViewById(R.id.imageFailText);
			picture = (ImageView)view.findViewById(R.id.entertainmentDetailsPicture);
			bottomLayout = (LinearLayout)view.findViewById(R.id.entertainmentDetailsBottomLayout);
			searchLayout = (LinearLayout)view.findViewById(R.id.entertainmentSearchingLayout);
			retryLayout = (LinearLayout)view.findViewById(R.id.entertainmentImageRetryLayout);
			specText = (TextView)view.findViewById(R.id.entertainmentDetailsServiceText);
			briefText = (TextView)view.findViewById(R.id.entertainmentDetailsBriefText);
			priceText = (TextView)view.findViewById(R.id.entertainmentDetailsPriceText);
			recommendIcon = (ImageView)view.findViewById(R.id.entertainmentRecommendIcon);
			detailLayout = (RelativeLayout)view.findViewById(R.id.detailLayout);
			
			TextView searchingText = (TextView)view.findViewById(R.id.entertainmentDetailsSearchingText);
			// The subclass hook is called during view creation, so it must work before any other
			// subclass callback.
			String searching = this.getMerchantsSearchingText();
			searchingText.setText(searching);
			
			// 初始化布局
			rootLayout.setVisibility(View.VISIBLE);
			// The view starts with the search and bottom bars hidden and the detail arrow shown as
			// disabled. The listeners below switch between these states.
			searchLayout.setVisibility(View.INVISIBLE);
			retryLayout.setBackgroundResource(R.drawable.arrow_details_disable);
			bottomLayout.setVisibility(View.INVISIBLE);
			priceText.setVisibility(View.VISIBLE);
			
			// 展开/收缩吃住娱购服务明细
			retryLayout.setOnClickListener(new ServiceDetailShowListener(this));
			briefText.setOnClickListener(new ServiceDetailOpenListener(this));
			bottomLayout.setOnClickListener(new ServiceDetailCollapseListener(this));
			
			// 搜索吃住娱购服务商户
			detailLayout.setOnClickListener(new ServiceMerchantsSearchListener(this));
			
			// 重试加载吃住娱购服务图片
			String u = getResources().getString(R.string.retry);
			retryText.setText(Html.fromHtml("<u>" + u + "</u>"));
			retryText.setOnClickListener(new ServiceImageRetryListener(this));
			
			// A saved service replaces the one given through initial. A failed cast is logged and
			// the current value is kept.
			if (savedInstanceState != null) {
				try {
					service = (EntertainmentService)savedInstanceState.getSerializable("EntertainmentService");
				} catch (Exception e) {
					Log.e("EntertainmentServiceDetailFragment", "恢复吃住娱购服务失败，" + e.getMessage());
				}	
			}
			// Without a service the view is returned with no text filled in and no image request.
			if (service == null) {
				return view;
			}
			specText.setText(service.getSpecService());		
			briefText.setText(service.getBrief());
			boolean isRecommend = service.isRecommend();
			recommendIcon.setVisibility(isRecommend ? View.VISIBLE : View.GONE);
			
			fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
			
			// 根据规划尺寸的像数密度densityDpi适当放大吃、住、娱、购图片
			if ((cachedImages != null) && cachedImages.containsKey(service)) {
				BitmapDrawable drawable = (BitmapDrawable)cachedImages.get(service);
				picture.setImageDrawable(drawable);
				picture.startAnimation(fadeIn);
				
				loadingView.setVisibility(View.GONE);
				failView.setVisibility(View.GONE);
				picture.setVisibility(View.VISIBLE);
			
			} else {
				try {
					String fileName = service.getPictureFileName();
					if ((fileName != null) && (fileName.length() > 0)) {
						String imagePath = ADTFolder.getInstance(mContext)
								.getEntertainmentImagePath(fileName);
						File file = new File(imagePath);
						if (file.exists()) {
							long modifiedTime = file.lastModified();
							Date servicedUpdatedTime = service.getUpdatedTime();
							// The cached file is used only when the service has an update time and
							// the file is at least that new. For example, a service updated at
							// 1000 ms and a file modified at 900 ms means the file is stale and
							// the picture is fetched again. A null update time also leads to a
							// fetch.
							if ((servicedUpdatedTime != null) 
									&& (servicedUpdatedTime.getTime() <= modifiedTime)) {
								// Any exception here, including one from a failed decode, is
								// logged by the catch below, and the network fetch then runs.
								BitmapDrawable drawable = (BitmapDrawable)BitmapDrawable.createFromPath(imagePath);
								drawable.setTargetDensity((int)(densityDpi*(density/ratio)));
								picture.setImageDrawable(drawable);
								picture.startAnimation(fadeIn);
								
								// 吃、住、娱、购图片内存缓存
								if ((cachedImages != null)
										&& !cachedImages.containsKey(service)) {
									// A drawable read from disk is added to the shared map only if
									// no other fragment added one first.
									cachedImages.put(service, drawable);
								}
								
								loadingView.setVisibility(View.GONE);
								failView.setVisibility(View.GONE);
								picture.setVisibility(View.VISIBLE);
								
								return view;
							}
						}
					}
				} catch (Exception e) {
					Log.e("EntertainmentServiceDetailFragment", "吃住娱购服务文件缓存加载失败，" + e.getMessage());
				}
				
				// Unlike loadImage, this path always creates a new image client and submits a
				// request without checking for a pending one.
				if ((service != null) && (executor != null)) {
					picture.setVisibility(View.GONE);
					failView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					
					// 异步HTTP加载吃住娱购服务图片
					imageClient = new ImageClient();
					imageGetter = new ImageGetter(imageClient, service.getUrlJpg());
					getting = new Getting(imageGetter, handler);
					future = executor.submit(getting);
					return view;
				}
			}
		} catch (Exception e) {
			// Connection and DNS failures and connect timeouts replace the retry text with a
			// specific underlined message. Other exceptions keep the default "retry" text. Every
			// failure hides the spinner and the picture and shows the failure view.
			if (e != null) {
				Log.e("EntertainmentServiceDetailFragment", 
						"获取"	+ service.getSpecService() + "图片失败，" + e.getMessage());
				if (e instanceof ConnectException
						|| e instanceof UnknownHostException) {
					String u = getResources().getString(R.string.no_connected);
					u += "，点击重试";
					retryText.setText(Html.fromHtml("<u>" + u + "</u>"));		
				} else if (e instanceof ConnectTimeoutException) {
					String u = getResources().getString(R.string.request_timeout);
					u += "，点击重试";
					retryText.setText(Html.fromHtml("<u>" + u + "</u>"));				
				}
			}
			loadingView.setVisibility(View.GONE);
			failView.setVisibility(View.VISIBLE);
			picture.setVisibility(View.GONE);
		}
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved for restoring at the savedInstanceState check in onCreateView.
		if ((outState != null) && (service != null)) {
			outState.putSerializable("EntertainmentService", service);
		}
	}
	
	/**
	 * Stops any caching and fetching, releases the image client and clears the ImageView's
	 * drawable. A drawable held in the shared map stays there.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (imageCaching != null) {
			imageCaching.quit();
		}
		if (imageFuture != null) {
			imageFuture.cancel(true);
		}
		if (imageGetter != null) {
			imageGetter.quit();
		}
		if (getting != null) {
			getting.quit();
		}
		if (future != null) {
			future.cancel(true);
		}
		if (imageClient != null) {
			imageClient.release();
		}
		if (picture != null) {
			picture.setImageDrawable(null);
		}
	}
	
	/**
	 * Created when the fragment object is constructed, so it exists before any request is
	 * submitted in onCreateView or loadImage.
	 */
	@SuppressLint("HandlerLeak")
	private AccessHandler handler = new ServiceImageHandler(this);
	
	/**
	 * 执行商户搜索，由派生类实现
	 * @param service
	 */
	protected abstract void onMerchantsSearching(EntertainmentService service);

}
