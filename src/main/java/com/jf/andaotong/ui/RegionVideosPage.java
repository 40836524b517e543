/*
 * Shows a region's videos grouped by category. The group whose name matches the course string
 * fills the header slot (title, duration, picture and click tag), and every other group becomes a
 * titled section of two-column table rows. On a fresh start a header getter runs on a cached
 * thread pool and reports back through accessHandler. On a restore, the grouped map and its saved
 * key order are read from the Bundle and drawn directly. The show* methods switch between the
 * loading, failed, loaded and paging states. onDestroy frees the bitmaps held by the header image
 * and by every grid image in videoImages, stops the getters and futures, and shuts the executor
 * down.
 */
package com.jf.andaotong.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.RegionVideo;
import com.jf.andaotong.util.ADTFolder;
import com.jf.andaotong.util.AccessHandler;
import com.jf.andaotong.util.Getting;
import com.jf.andaotong.util.RegionVideosGetter;
import com.jf.andaotong.util.RegionVideosHeaderGetter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

//地区视频列表页
public class RegionVideosPage extends Activity {
	/**
	 * Picture views created by loadVideos, kept so onDestroy can recycle their bitmaps.
	 */
	private List videoImages;
	private final int pageSize = 6;
	private PagingScrollView pagingView;
	private RelativeLayout loadingLayout;
	private RelativeLayout failedLayout;
	private LinearLayout pagingLoadingView;
	private LinearLayout pageClickView;
	Toast toast;
	private ImageView mainVideoImage;
	RegionVideosHeaderGetter headerGetter;
	Getting pagingGetter;
	RegionVideosGetter videosGetter;
	ExecutorService executor;
	Future pageLoadFuture;
	Future videoLoadFuture;
	Getting headerGetting;
	Map groupedVideos;
	@SuppressLint("HandlerLeak")
	AccessHandler accessHandler;
	AccessHandler pagingHandler;
	
	/**
	 * Starts at 1 and is saved and restored with pageCount across instance state.
	 */
	int pageNum;
	int pageCount;
	//是否正在加载
	boolean loading;
	boolean stopped;
	
	public RegionVideosPage(){
		this.videoImages = null;
		this.pagingView = null;
		this.loadingLayout = null;
		this.failedLayout = null;
		this.pagingLoadingView = null;
		this.pageClickView = null;
		this.pageNum = 1;
		this.loading = false;
		this.pageCount = 0;
		this.executor = null;
		this.videoLoadFuture = null;
		this.pageLoadFuture = null;
		this.groupedVideos = null;
		this.videosGetter = null;
		this.pagingGetter = null;
		this.headerGetter = null;
		this.headerGetting = null;
		this.mainVideoImage = null;
		this.stopped = false;
		this.toast = null;
		// Both handlers are built here with this page, so they exist before onCreate submits any
		// background work.
		this.accessHandler = new RegionVideosHandler(this);
		this.pagingHandler = new RegionVideosLoadHandler(this);
	}
	
	/**
	 * Draws every group in the map's iteration order, which is insertion order for the
	 * LinkedHashMap that onCreate rebuilds. A null map throws.
	 */
	protected void loadAllVideos(Map groups) {
		if (groups == null)
			throw new NullPointerException("GroupedRegionVideos无效");
		LayoutInflater inflater = LayoutInflater.from(this);
		ADTFolder adtFolder = ADTFolder.getInstance(this);
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int screenDpi = metrics.densityDpi;
		float density = metrics.density;
		// The header click view gets a fresh listener on each call, and the same view is passed to
		// loadMainVideo to receive the tag.
		ImageView courseVideoClickView = (ImageView)this.findViewById(R.id.courseVideoClick);
		courseVideoClickView.setOnClickListener(new RegionVideosItemClickListener(this));
		//主视频
		this.mainVideoImage = (ImageView)this.findViewById(R.id.rvImage);
		TextView mainTitleView = (TextView)this.findViewById(R.id.rvTitle);
		TextView mainDurationView = (TextView)this.findViewById(R.id.rvDurationText);
		TableLayout typesLayout = (TableLayout)this.findViewById(R.id.types);
		Set keys = groups.keySet();
		String type;
		String courseType = this.getResources().getString(R.string.course);
		for (Object typeObject : keys) {
			type = (String)typeObject;
			if (type == null) {	//空分类
				continue;
			}
			// The course name is compared without regard to case. If several keys match, each call
			// rewrites the header, so the last non-empty one wins.
			if (type.equalsIgnoreCase(courseType)) {	//课程视频是主视频
				List mainVideos = (List)groups.get(type);
				if (mainVideos == null || mainVideos.size() <= 0)
					continue;
				loadMainVideo(mainVideos, mainTitleView, courseVideoClickView, mainDurationView, mainVideoImage, adtFolder, screenDpi, density); 
			} else {
				List videos = (List)groups.get(type);
				if (videos == null || videos.size() <= 0)
					continue;
				// Only the last section is checked, so consecutive keys that differ only by case,
				// such as "Food" then "food", merge into one section. Keys that are not adjacent
				// produce separate sections.
				int count = typesLayout.getChildCount();
				if (count > 0) {
					View tmpView = typesLayout.getChildAt(count - 1);
					if (tmpView != null) {
						TextView titleView = (TextView)tmpView.findViewById(R.id.catagoryTitle);
						if (titleView != null && type.equalsIgnoreCase(titleView.getText().toString())) {
							//追加视频
							loadVideos(videos,tmpView,inflater,adtFolder, screenDpi, density);
							continue;
						}
					}
				}
				//分类
				View loadView = inflater.inflate(R.layout.category, null);
				((TextView)loadView.findViewById(R.id.catagoryTitle)).setText(type);
				//视频
				loadVideos(videos,loadView,inflater,adtFolder, screenDpi, density);
				// A new section is filled before it is attached, so its rows are complete when it
				// appears.
				typesLayout.addView(loadView);
			}
		}
	}
	
	/**
	 * Single-video form that sets the header's title, URL tag, duration and picture. Decoding
	 * errors are not caught here.
	 */
	protected void loadMainVideo(RegionVideo video, TextView mainVideoTitleView, ImageView mainVideoClickView, TextView durationView, ImageView imageView, ADTFolder adtFolder, int screenDpi, float density) {
		if (video == null)
			return;
		mainVideoTitleView.setText(video.getName());
		String loaderUrl = null;
		if ((loaderUrl = video.getMediaUrl()) != null && loaderUrl.length() > 0) {
			mainVideoClickView.setTag(loaderUrl);
		}
		String duration = "未知";
		long duraLong = video.getDuration();
		if (duraLong > 0) {
			// The Date is built from the millisecond duration, and the pattern prints its minute
			// and second fields after the "时长" prefix.
			Date date = new Date(duraLong);
			duration = (new SimpleDateFormat("时长 m:ss")).format(date);
		}
		durationView.setText(duration);
		//主视频图片
		String imageFileName = video.getPicturePathName();
		if (imageFileName != null && imageFileName.length() > 0) {
			String imagePath = adtFolder.getRegionVideoImagePath(imageFileName);
			if (imagePath != null && imagePath.length() > 0) {
				BitmapDrawable bitmap = (BitmapDrawable)BitmapDrawable.createFromPath(imagePath);
				if (bitmap == null) {
					imageView.setImageResource(R.drawable.image_bg);
				} else {
					// Scales the picture for this screen. For example, screenDpi 320, density 2.0
					// and picture density 2 give 320*2.0/2 = 320.
					int targetDensity = (int)((screenDpi * density) / video.getPictureDensity());
					bitmap.setTargetDensity(targetDensity);
					imageView.setImageDrawable(bitmap);
				}
			} else {
				imageView.setImageResource(R.drawable.image_bg);
			}
		} else {
			imageView.setImageResource(R.drawable.image_bg);
		}
	}
	
	/**
	 * Uses only the first non-null video in the list; the break at the end of the loop stops after
	 * it. An empty or all-null list leaves the header unchanged.
	 */
	protected void loadMainVideo(List videos, TextView mainVideoTitleView, ImageView mainVideoClickView, TextView durationView, ImageView imageView, ADTFolder adtFolder, int screenDpi, float density) {
		Object videoObject;
		RegionVideo video;
		for (Object object : videos) {
			videoObject = object;
			if (videoObject == null)
				continue;
			video = (RegionVideo)videoObject;
			String videoName = video.getName();
			mainVideoTitleView.setText(videoName);
			String courseVideoPath = null;
			String loaderUrl = null;
			// The remote URL is preferred. Otherwise the local file path from adtFolder is used,
			// and if neither is available the click view keeps its previous tag.
			if ((loaderUrl = video.getMediaUrl()) != null && loaderUrl.length() > 0) {
				mainVideoClickView.setTag(loaderUrl);
			} else {
				if ((courseVideoPath = adtFolder.getRegionVideoPath(video.getMediaFileName())) != null 
					&& courseVideoPath.length() > 0)
					mainVideoClickView.setTag(courseVideoPath);
			}
			String duration = "未知";
			long duraLong = video.getDuration();
			if (duraLong > 0) {
				// 125000 ms gives 125 s, which prints as "时长 2:05"; the seconds are zero-padded
				// below 10.
				long seconds = duraLong / 1000;
				duration = "时长 " + (seconds / 60) + ":" + (seconds % 60 < 10 ? "0" : "") + (seconds % 60);
			}
			durationView.setText(duration);
			//主视频图片
			String imageFileName = video.getPicturePathName();
			if (imageFileName != null && imageFileName.length() > 0) {
				String imagePath = adtFolder.getRegionVideoImagePath(imageFileName);
				if (imagePath != null && imagePath.length() > 0) {
					BitmapDrawable bitmap = null;
					// Both Exception and Error are caught, so a failed decode, out-of-memory
					// included, falls back to the placeholder image instead of ending onCreate.
					try {
						bitmap = (BitmapDrawable)BitmapDrawable.createFromPath(imagePath);
					} catch (Exception e) {
						Log.e("RegionVideosPage","加载" + videoName + "视频截图失败，" + e.getMessage());
						bitmap = null;
					} catch (Error e) {
						Log.e("RegionVideosPage","加载" + videoName + "视频截图失败，" + e.getMessage());
						bitmap = null;
					}
					if (bitmap == null) {
						try {
							imageView.setImageResource(R.drawable.image_bg);
						} catch (Exception e) {
							Log.e("RegionVideosPage","加载" + videoName + "视频截图失败，" + e.getMessage());
						} catch (Error e) {
							Log.e("RegionVideosPage","加载" + videoName + "视频截图失败，" + e.getMessage());
						}
					} else {
						int targetDensity = (int)((screenDpi * density) / video.getPictureDensity());
						bitmap.setTargetDensity(targetDensity);
						imageView.setImageDrawable(bitmap);
					}
				} else {
					imageView.setImageResource(R.drawable.image_bg);
				}
			} else {
				imageView.setImageResource(R.drawable.image_bg);
			}
			// Stops after the first usable video.
			break;
		}
	}

	/**
	 * Adds one grid cell per non-null video to loadView's catagoryGrid. Appending to an existing
	 * section first fills its half-empty last row.
	 */
	protected void loadVideos(List videos, View loadView, LayoutInflater inflater, ADTFolder adtFolder, int screenDpi, float density){
		Object videoObject;
		RegionVideo video;
		for (Object object : videos) {
			videoObject = object;
			if (videoObject == null)
				continue;
			video = (RegionVideo)videoObject;
			// If the grid can't be found, every video is skipped, and none is recorded in
			// videoImages.
			TableLayout gridLayout = (TableLayout)loadView.findViewById(R.id.catagoryGrid);
			if (gridLayout == null)
				continue;
			View gridView = inflater.inflate(R.layout.catagory_grid_innerview, null);
			ImageView listItemImageView = (ImageView)gridView.findViewById(R.id.gridItemImage);
			listItemImageView.setOnClickListener(new RegionVideosPlayClickListener(this));
			TextView listItemTitle = (TextView)gridView.findViewById(R.id.gridItemTitle);
			String videoName = video.getName();
			listItemTitle.setText(videoName);
			// Unlike the header, a grid cell's tag is only the remote URL, with no local-file
			// fallback. The click listener is on gridItemImage, while the picture goes to
			// gridItemImageView.
			String loaderUrl = null;
			if ((loaderUrl = video.getMediaUrl()) != null && loaderUrl.length() > 0) {
				listItemImageView.setTag(loaderUrl);
			}
			TextView listItemDuration = (TextView)gridView.findViewById(R.id.gridItemDuration);
			String duration = "未知";
			long duraLong = video.getDuration();
			if (duraLong > 0) {
				// 65000 ms gives 65 s, which prints as "1:05", with no prefix here.
				long seconds = duraLong / 1000;
				duration = (seconds / 60) + ":" + (seconds % 60 < 10 ? "0" : "") + (seconds % 60);
			}
			listItemDuration.setText(duration);
			ImageView gridItemImageView = (ImageView)gridView.findViewById(R.id.gridItemImageView);
			// The view is recorded before decoding, so onDestroy also visits cells that show the
			// placeholder.
			this.videoImages.add(gridItemImageView);
			String imageFileName = video.getPicturePathName();
			if (imageFileName != null && imageFileName.length() > 0) {
				String imagePath = adtFolder.getRegionVideoImagePath(imageFileName);
				if (imagePath != null && imagePath.length() > 0) {
					BitmapDrawable bitmap = null;
					try {
						bitmap = (BitmapDrawable)BitmapDrawable.createFromPath(imagePath);
					} catch (Exception e) {
						Log.e("RegionVideosPage","加载" + videoName + "视频截图失败，" + e.getMessage());
					} catch (Error e) {
						Log.e("RegionVideosPage","加载" + videoName + "视频截图失败，" + e.getMessage());
					}
					if (bitmap == null) {
						try {
							gridItemImageView.setImageResource(R.drawable.course_image_bg);
						} catch (Exception e) {
							Log.e("RegionVideosPage","加载" + videoName + "视频截图失败，" + e.getMessage());
						} catch (Error e) {
							Log.e("RegionVideosPage","加载" + videoName + "视频截图失败，" + e.getMessage());
						}
					} else {
						// Gives the same value as the header formula. For example, density 1.5,
						// picture density 1.5 and screenDpi 240 give (1.5/1.5)*240 = 240.
						int targetDensity = (int)((density / video.getPictureDensity()) * screenDpi);
						bitmap.setTargetDensity(targetDensity);
						gridItemImageView.setImageDrawable(bitmap);
					}
				} else {
					try {
						gridItemImageView.setImageResource(R.drawable.course_image_bg);
					} catch (Exception e) {
						Log.e("RegionVideosPage","加载" + videoName + "视频截图失败，" + e.getMessage());
					} catch (Error e) {
						Log.e("RegionVideosPage","加载" + videoName + "视频截图失败，" + e.getMessage());
					}
				}
			} else {
				try {
					gridItemImageView.setImageResource(R.drawable.course_image_bg);
				} catch (Exception e) {
					Log.e("RegionVideosPage","加载" + videoName + "视频截图失败，" + e.getMessage());
				} catch (Error e) {
					Log.e("RegionVideosPage","加载" + videoName + "视频截图失败，" + e.getMessage());
				}
			}
			//每两个一组
			int rowCount = gridLayout.getChildCount();
			// A row holds at most two cells. A row with 0 or 1 child takes the new cell; otherwise
			// a new row is added. For example, five videos give rows of 2, 2 and 1.
			TableRow row = null;
			if (rowCount > 0){
				Object rowObject = gridLayout.getChildAt(rowCount - 1);
				row = (TableRow)rowObject;
				if (row != null && row.getChildCount() <= 1) {
					row.addView(gridView);
				} else {
					row = new TableRow(this);
					row.addView(gridView);
					gridLayout.addView(row);
				}
			} else {	
				row = new TableRow(this);
				row.addView(gridView);
				gridLayout.addView(row);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Created before anything that can throw, because onDestroy iterates this list without
			// a null check.
			this.videoImages = new ArrayList();
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_keypincourselist);
			RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.courseListBack);
			backLayout.setOnClickListener(new RegionVideosCloseListener(this));
			this.pagingView = (PagingScrollView)findViewById(R.id.courseListScroll);
			this.loadingLayout = (RelativeLayout)findViewById(R.id.loadingLayout);
			this.failedLayout = (RelativeLayout)findViewById(R.id.failedLayout);
			this.pagingLoadingView = (LinearLayout)findViewById(R.id.pageLoadingView);
			this.pageClickView = (LinearLayout)findViewById(R.id.pageClickView);
			TextView retryTextView = (TextView)this.failedLayout.findViewById(R.id.retryText);
			retryTextView.setText(Html.fromHtml("<u>" + this.getResources().getString(R.string.refresh) + "</u>"));
			retryTextView.setOnClickListener(new RegionVideosRefreshClickListener(this));
			TextView loadingTextView = (TextView)pagingLoadingView.findViewById(R.id.loadingTextView);
			loadingTextView.setTextColor(this.getResources().getColor(R.color.clickingPageText));
			TextView pageClickTextView = (TextView)pageClickView.findViewById(R.id.clickingTextView);
			pageClickTextView.setTextColor(this.getResources().getColor(R.color.clickingPageClickText));
			this.pagingView.setOnPagingListener(new RegionVideosPagingListener(this));	
			this.pageClickView.setOnClickListener(new RegionVideosMoreClickListener(this));
			this.executor = Executors.newCachedThreadPool();
			// On a fresh start the header is loaded in the background and results arrive through
			// accessHandler, as it is on a restore without a saved map. Otherwise on restore the
			// page is rebuilt from the Bundle without loading again.
			if (savedInstanceState == null || savedInstanceState.getSerializable("GroupRegionVideos") == null) {
				// The page stays in the loading state until accessHandler receives the header
				// result.
				this.showLoading();
				//加载头部主视频
				this.headerGetter = new RegionVideosHeaderGetter(this);
				headerGetting = new Getting(headerGetter,accessHandler);
				videoLoadFuture = executor.submit(headerGetting);
				this.loading = true;
			} else {
				try	{				
					this.pageCount = savedInstanceState.getInt("PageCount");
					this.pageNum = savedInstanceState.getInt("PageNum");
					Map regionVideosMap = (Map)savedInstanceState.getSerializable("GroupRegionVideos");
					String[] types = savedInstanceState.getStringArray("Types");
					if (types != null && types.length > 0) {
						// Rebuilt in the saved key order. Types missing from the map, and null or
						// empty names, are dropped.
						this.groupedVideos = new LinkedHashMap();
						for (String type : types) {
							if (type != null && type.length() > 0) {
								if (regionVideosMap.containsKey(type)) {
									this.groupedVideos.put(type, (List)regionVideosMap.get(type));
								}
							}
						}
					} else {
						// Without a saved order the restored map is used as is. That map is not
						// null here, since a missing map starts a new load instead.
						this.groupedVideos = regionVideosMap;
					}
					// Any failure while redrawing switches to the failed layout, where the retry
					// link is shown.
					this.loadAllVideos(this.groupedVideos);
					this.showLoaded();
				} catch (Exception e) {
					Log.e("RegionVideosPage","加载地区视频失败，" + e.getMessage());
					this.showLoadingFailed();
				} catch (Error e) {
					Log.e("RegionVideosPage","加载地区视频失败，" + e.getMessage());
					this.showLoadingFailed();
				}
			}
		} catch (Exception e) {
			Log.e("RegionVideosPage","加载地区视频失败，" + e.getMessage());
			this.showLoadingFailed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each bitmap is recycled and its view then cleared, so no view is left holding a recycled
		// bitmap.
		if (this.mainVideoImage != null) {
			Drawable drawable = this.mainVideoImage.getDrawable();
			if (drawable != null && drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
				if (bitmap != null)
					bitmap.recycle();
			}
			this.mainVideoImage.setImageDrawable(null);
		}
		for (Object imageObject : this.videoImages) {
			ImageView category = (ImageView)imageObject;
			if (category != null) {
				Drawable drawable = category.getDrawable();
				if (drawable != null && drawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
					if (bitmap != null)
						bitmap.recycle();	
				}
				category.setImageDrawable(null);
			}
		}
		// The getters are told to quit, and their futures are then cancelled with interruption.
		if (this.headerGetter != null)
			this.headerGetter.quit();
		if (this.headerGetting != null)
			this.headerGetting.quit();
		if (this.videoLoadFuture != null) {
			this.videoLoadFuture.cancel(true);
		}
		if (this.videosGetter != null)
			this.videosGetter.quit();
		if (this.pagingGetter != null)
			this.pagingGetter.quit();
		if (this.pageLoadFuture != null)
			this.pageLoadFuture.cancel(true);
		// shutdown refuses new tasks but does not wait for the running ones.
		if (this.executor != null)
			this.executor.shutdown();
		if (this.toast != null)
			this.toast.cancel();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.stopped = false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			if(this.groupedVideos != null) {
				// The map is stored only when it is a HashMap; a LinkedHashMap qualifies. The key
				// order is stored separately in Types so onCreate can restore it.
				if (this.groupedVideos instanceof HashMap) {
					outState.putSerializable("GroupRegionVideos",(HashMap)this.groupedVideos);
				}
				Set keys = this.groupedVideos.keySet();
				if (keys != null) {
					outState.putStringArray("Types", (String[])keys.toArray(new String[keys.size()]));
				}
			}
			outState.putInt("PageCount", this.pageCount);
			outState.putInt("PageNum", this.pageNum);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		this.stopped = false;
	}
	
	/**
	 * Each show* method sets all five views. The two paging footers use INVISIBLE rather than
	 * GONE, so they keep their space.
	 */
	protected void showLoaded() {
		this.pagingView.setVisibility(View.VISIBLE);
		this.loadingLayout.setVisibility(View.GONE);
		this.failedLayout.setVisibility(View.GONE);
		this.pagingLoadingView.setVisibility(View.INVISIBLE);
		this.pageClickView.setVisibility(View.INVISIBLE);
	}
	
	protected void showLoading() {
		this.pagingView.setVisibility(View.GONE);
		this.failedLayout.setVisibility(View.GONE);
		this.loadingLayout.setVisibility(View.VISIBLE);
		this.pagingLoadingView.setVisibility(View.INVISIBLE);
		this.pageClickView.setVisibility(View.INVISIBLE);
	}
	
	protected void showLoadingFailed() {
		this.pagingView.setVisibility(View.GONE);
		this.loadingLayout.setVisibility(View.GONE);
		this.failedLayout.setVisibility(View.VISIBLE);
		this.pagingLoadingView.setVisibility(View.INVISIBLE);
		this.pageClickView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The "more" footer is shown for clicking, while the paging-loading footer stays hidden.
	 */
	protected void showPageLoadingClicking() {
		this.pagingView.setVisibility(View.VISIBLE);
		this.loadingLayout.setVisibility(View.GONE);
		this.failedLayout.setVisibility(View.GONE);
		this.pagingLoadingView.setVisibility(View.INVISIBLE);
		this.pageClickView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The opposite of showPageLoadingClicking: the paging-loading footer is shown and the click
	 * footer is hidden.
	 */
	protected void showPagingLoading() {
		this.pagingView.setVisibility(View.VISIBLE);
		this.loadingLayout.setVisibility(View.GONE);
		this.failedLayout.setVisibility(View.GONE);
		this.pagingLoadingView.setVisibility(View.VISIBLE);
		this.pageClickView.setVisibility(View.INVISIBLE);
	}
}
