/*
 * Shows one merchant picture, taking it first from a map of drawables, then from a file on
 * storage, then from a network download. initial() must run before the view is created, because it
 * supplies the picture, the executor for background work and the map. A download runs as a Getting
 * task on that executor and is handed accessHandler. showImage() and showImageLoadingFailed()
 * switch between the loading, image and failure views. A shown image is added to the map and
 * written to storage by an ImageCaching task, and onDestroyView() stops and cancels both kinds of
 * task.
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
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.MerchantPict;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.http.conn.ConnectTimeoutException;

//商家图片详情Fragment
public class MerchantDetailImageFragment extends Fragment {
	MerchantPict merchantPict = null;
	/**
	 * Drawables keyed by MerchantPict. This is the same map object passed to initial(), so entries
	 * added here are visible to whoever passed it in.
	 */
	private Map cachedImages = null;
	private ExecutorService executor = null;
	private ImageClient imageClient = null;
	private Getting gettingTask = null;
	private ImageGetter imageGetter = null;
	/**
	 * Pending download; loadImage() starts a new one only when this is null, cancelled or done.
	 */
	private Future loadFuture = null;
	private ImageCaching imageCaching = null;
	private Future cacheFuture = null;
	/**
	 * Divisor in the target density, densityDpi * density / 2.0; for example 480 dpi at density
	 * 3.0 gives 720.
	 */
	private final float baseScale = 2.0f;
	private View rootView = null;
	private View loadingView = null;
	private ImageView imageView = null;
	private View failedView = null;
	private TextView retryText = null;
	private Context context = null;
	private Animation animation = null;

	/**
	 * A null argument throws NullPointerException before any field changes. If an earlier call
	 * already set a map, its entries are copied into the new one before it is replaced, so
	 * drawables loaded so far are kept.
	 */
	public void initial(MerchantPict merchantPict,
			ExecutorService executorService, Map cachedImages) {
		if (merchantPict == null) {
			throw new NullPointerException("商家图片无效");
		}
		if (executorService == null) {
			throw new NullPointerException("ExecutorService无效");
		}
		if (cachedImages == null) {
			throw new NullPointerException("图片内存缓存CachedImages无效");
		}
		this.merchantPict = merchantPict;
		this.executor = executorService;
		if (this.cachedImages != null) {
			cachedImages.putAll(this.cachedImages);
		}
		this.cachedImages = cachedImages;
	}

	/**
	 * Built around this fragment and passed to every Getting task created in this class.
	 */
	@SuppressLint("HandlerLeak")
	private AccessHandler accessHandler = new MerchantImageLoadHandler(this);

	/**
	 * Submits a download only when none is still running; a second call during a download just
	 * shows the loading view again. The ImageClient is created once and reused across retries.
	 * Nothing happens if initial() never set an executor.
	 */
	protected void loadImage() {
		if (executor != null) {
			this.loadingView.setVisibility(View.VISIBLE);
			this.imageView.setVisibility(View.GONE);
			this.failedView.setVisibility(View.GONE);
			if (imageClient == null) {
				imageClient = new ImageClient();
			}
			if (gettingTask == null || loadFuture == null
					|| loadFuture.isCancelled() || loadFuture.isDone()) {
				imageGetter = new ImageGetter(imageClient,
						merchantPict.getUrlPictute());
				gettingTask = new Getting(imageGetter, accessHandler);
				loadFuture = executor.submit(gettingTask);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		try {
			rootView = inflater.inflate(R.layout.merchants_images_layout, null);
			this.context = rootView.getContext();
			this.loadingView = rootView.findViewById(R.id.imageLoading);
			this.imageView = (ImageView) rootView.findViewById(R.id.image2);
			this.failedView = rootView.findViewById(R.id.imageLoadingFailed);
			this.retryText = (TextView) this.failedView
					.findViewById(R.id.reRequest);
			String reload = this.getResources().getString(R.string.layer_retry);
			this.retryText.setText(Html.fromHtml("<u>" + reload + "</u>"));
			this.retryText.setOnClickListener(new ImageReloadClickListener(
					this));
			this.animation = AnimationUtils.loadAnimation(this.context,
					R.anim.layer_fadein);
			// Restores the picture saved by onSaveInstanceState(). The executor and the map are
			// not in the bundle and stay as initial() left them.
			if (savedInstanceState != null) {
				try {
					this.merchantPict = (MerchantPict) savedInstanceState
							.getSerializable("MerchantPict");
				} catch (Exception ex) {
					Log.e("MerchantDetailImageFragment", "恢复MerchantPict失败，"
							+ ex.getMessage());
				}
			}
			// First choice: a drawable already in the map, shown with the fade-in and no
			// background work.
			if (cachedImages != null
					&& cachedImages.containsKey(merchantPict)) {
				BitmapDrawable drawable = (BitmapDrawable) cachedImages
						.get(merchantPict);
				this.imageView.setImageDrawable(drawable);
				this.imageView.startAnimation(this.animation);
				this.loadingView.setVisibility(View.GONE);
				this.imageView.setVisibility(View.VISIBLE);
				this.failedView.setVisibility(View.GONE);
				view = rootView;
			} else {
				DisplayMetrics metrics = this.getResources()
						.getDisplayMetrics();
				int densityDpi = metrics.densityDpi;
				float density = metrics.density;
				try {
					// Second choice: the picture's file, used only if it exists, the picture has
					// an update time, and that time is not later than the file's last change. For
					// example, an update time of 2000 ms with a file time of 1500 ms falls through
					// to a download.
					String fileName = merchantPict.getPictureFileName();
					if (fileName != null && fileName.length() > 0) {
						String filePath = ADTFolder.getInstance(context)
								.getEntertainmentImagePath(fileName);
						File file = new File(filePath);
						if (file.exists()) {
							Date updateDate = merchantPict.getUpdatedTime();
							if (updateDate != null) {
								if (updateDate.getTime() <= file
										.lastModified()) {
									BitmapDrawable drawable = (BitmapDrawable) BitmapDrawable
											.createFromPath(filePath);
									drawable
											.setTargetDensity((int) (densityDpi * (density / baseScale)));
									this.imageView.setImageDrawable(drawable);
									this.imageView
											.startAnimation(this.animation);

									// Stores the file-loaded drawable so the next view for this
									// picture takes the map path; returning afterwards skips the
									// download.
									if (cachedImages != null
											&& !cachedImages
													.containsKey(merchantPict)) {
										cachedImages.put(merchantPict,
												drawable);
									} else {
										cachedImages = new HashMap();
										cachedImages.put(merchantPict,
												drawable);
									}
									this.loadingView
											.setVisibility(View.GONE);
									this.failedView.setVisibility(View.GONE);
									this.imageView
											.setVisibility(View.VISIBLE);
									view = rootView;
									return view;
								}
							}
						}
					}
				} catch (Exception ex) {
					// A failure while reading the file falls through to a download instead of
					// ending the view setup.
					Log.e("EntertainmentServiceDetailFragment", "吃住娱购服务文件缓存加载失败，"
							+ ex.getMessage());
				}
				// Third choice: a download, started only when both the picture and the executor
				// are set. Otherwise the inflated layout is returned unchanged.
				if (merchantPict != null && executor != null) {
					this.loadingView.setVisibility(View.VISIBLE);
					this.imageView.setVisibility(View.GONE);
					this.failedView.setVisibility(View.GONE);
					// A new client is created here because onDestroyView() releases the previous
					// one.
					this.imageClient = new ImageClient();
					this.imageGetter = new ImageGetter(this.imageClient,
							merchantPict.getUrlPictute());
					this.gettingTask = new Getting(this.imageGetter,
							this.accessHandler);
					this.loadFuture = this.executor.submit(gettingTask);
					view = rootView;
				} else {
					view = rootView;
				}
			}
		} catch (Exception ex) {
			Log.e("MerchantDetailImageFragment", "创建MerchantDetailImageFragment失败，"
					+ ex.getMessage());
			// Any setup failure switches to the failure view, so the retry link is offered.
			showImageLoadingFailed(ex);
			view = rootView;
		}
		return view;
	}

	/**
	 * Each worker's quit() runs before its future is cancelled, and the client is released only
	 * after the download using it has been stopped.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (imageCaching != null) {
			imageCaching.quit();
		}
		if (cacheFuture != null) {
			cacheFuture.cancel(true);
		}
		if (imageGetter != null) {
			imageGetter.quit();
		}
		if (gettingTask != null) {
			gettingTask.quit();
		}
		if (loadFuture != null) {
			loadFuture.cancel(true);
		}
		if (imageClient != null) {
			imageClient.release();
		}
		if (imageView != null) {
			imageView.setImageDrawable(null);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Stored under the key that onCreateView() reads back.
			outState.putSerializable("MerchantPict", merchantPict);
		}
	}

	/**
	 * Takes a decoded image from a download. Nothing happens once the fragment is no longer added,
	 * since getResources() needs an attached fragment. A null drawable goes to the failure view.
	 */
	protected void showImage(BitmapDrawable imageDrawable) {
		if (this.isAdded()) {
			if (imageDrawable == null) {
				Log.e("EntertainmentServiceDetailFragment", "获取"
						+ this.merchantPict.getUrlPictute() + "失败，图像无效");
				this.showImageLoadingFailed(null);
			} else {
				DisplayMetrics metrics = this.getResources()
						.getDisplayMetrics();
				float density = metrics.density;
				imageDrawable.setTargetDensity((int) (metrics.densityDpi
						* density / baseScale));
				this.imageView.setImageDrawable(imageDrawable);
				this.imageView.startAnimation(this.animation);
				// Adds the drawable only if the key is absent, so an existing entry is not
				// overwritten.
				if (cachedImages != null
						&& !cachedImages.containsKey(merchantPict)) {
					cachedImages.put(merchantPict, imageDrawable);
				}
				try {
					String fileName = merchantPict.getPictureFileName();
					if (fileName != null && fileName.length() > 0) {
						String imagesDirPath = ADTFolder.getInstance(
								this.context).getEntertainmentImagesDirPath();
						// An earlier file write that is still running is stopped and cancelled
						// before a new one is submitted for this drawable.
						if (this.imageCaching != null
								&& this.cacheFuture != null
								&& !this.cacheFuture.isCancelled()
								&& !this.cacheFuture.isDone()) {
							this.imageCaching.quit();
							this.cacheFuture.cancel(true);
						}
						this.imageCaching = new ImageCaching(imageDrawable,
								imagesDirPath, fileName);
						this.cacheFuture = executor.submit(this.imageCaching);
					}
				} catch (Exception ex) {
					Log.e("EntertainmentServiceDetailFragment", "缓存吃住娱购图像到文件失败，"
							+ ex.getMessage());
				}
				this.loadingView.setVisibility(View.GONE);
				this.imageView.setVisibility(View.VISIBLE);
				this.failedView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Accepts null when the image itself was invalid. ConnectException and UnknownHostException
	 * set the server-failure text, and ConnectTimeoutException sets the image-request text. Any
	 * other exception, or null, leaves the retry text as it was.
	 */
	protected void showImageLoadingFailed(Exception ex) {
		if (ex != null) {
			Log.e("MerchantDetailImage", "加载商家图片失败，" + ex.getMessage());
			if (ex instanceof ConnectException
					|| ex instanceof UnknownHostException) {
				String reload = getResources().getString(
						R.string.req_server_failed)
						+ "，点击重试";
				this.retryText.setText(Html.fromHtml("<u>" + reload + "</u>"));
			} else if (ex instanceof ConnectTimeoutException) {
				String reload = getResources().getString(R.string.img_req_failed)
						+ "，点击重试";
				this.retryText.setText(Html.fromHtml("<u>" + reload + "</u>"));
			}
		}
		this.loadingView.setVisibility(View.GONE);
		this.imageView.setVisibility(View.GONE);
		this.failedView.setVisibility(View.VISIBLE);
	}
}
