/*
 * Activity listing the food, accommodation, amusement and shopping categories, with a close action
 * and a merchant search. Each click is handled by a separate listener that receives this activity.
 * When a current region is known, a leisure video for it is fetched in the background: a Getting
 * task wraps a LeisureVideoGetter, runs on a cached thread pool and reports to a
 * LeisureVideoHandler. A loading table is shown in place of the result table until then. The video
 * survives recreation through the saved-instance Bundle, and onDestroy stops the fetch and the
 * pool.
 */
package com.jf.andaotong.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.RegionVideo;
import com.jf.andaotong.util.AccessHandler;
import com.jf.andaotong.util.Getting;
import com.jf.andaotong.util.LeisureVideoGetter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class EntertainmentPage extends FragmentActivity {
	
	/**
	 * 显示出错信息
	 */
	private Toast toast = null;
	/**
	 * Package-visible and final, so the listener and handler classes in this package can report
	 * errors through the same reused toast.
	 */
	final void showError(String text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
	
	/**
	 * 加载中表格和休闲视频结果表格
	 */
	TableLayout loadingTable = null;
	TableLayout resultTable = null;
	
	/**
	 * 休闲视频
	 */
	RegionVideo regionVideo = null;
	
	/**
	 * 获取休闲视频的线程池和请求
	 */
	private ExecutorService executor = null;
	private Future future = null;
	
	/**
	 * 休闲视频获取器
	 */
	private LeisureVideoGetter leisureVideoGetter = null;
	
	/**
	 * 获取器
	 */
	private Getting getting = null;
	
	/**
	 * 休闲视频获取处理器
	 */
	@SuppressLint("HandlerLeak")
	private AccessHandler handler = new LeisureVideoHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.entertainmentpage);
			
			// 设置关闭监听
			RelativeLayout close = (RelativeLayout)findViewById(R.id.couponPageCloseLayout);
			close.setOnClickListener(new EntertainmentPageCloseListener(this));
			
			// 设置商户搜索监听
			RelativeLayout merchantSearch = (RelativeLayout)findViewById(R.id.entertainmentSearchLayout);
			merchantSearch.setOnClickListener(new SearchMerchantsClickListener(this));
			
			// 设置美食详情按钮监听
			LinearLayout food = (LinearLayout)findViewById(R.id.entertainmentFoodLayout);
			food.setOnClickListener(new FoodDetailsClickListener(this));
			
			// 设置住房详情按钮监听
			LinearLayout accommodation = (LinearLayout)findViewById(R.id.entertainmentAccommodationLayout);
			accommodation.setOnClickListener(new AccommodationDetailsClickListener(this));
			
			// 设置娱乐详情按钮监听
			LinearLayout amusement = (LinearLayout)findViewById(R.id.entertainmentAmusementLayout);
			amusement.setOnClickListener(new AmusementDetailsClickListener(this));
			
			// 设置购物详情按钮监听
			LinearLayout shopping = (LinearLayout)findViewById(R.id.entertainmentShoppingLayout);
			shopping.setOnClickListener(new ShoppingDetailsClickListener(this));
			
			// 搜索和显示休闲视频
			loadingTable = (TableLayout)findViewById(R.id.entertainmentLoadingTable);
			resultTable = (TableLayout)findViewById(R.id.entertainmentResultTable);
			
			// 播放休闲视频
			resultTable.setOnClickListener(new LeisureVideoPlayClickListener(this));
			
			// Without a region document no fetch is started, and both tables keep their
			// layout-defined visibility.
			if (GlobalVar.regionDoc != null) {
				// 加载休闲视频
				String text = "休闲在" + GlobalVar.regionDoc.getName();
				TextView desc = (TextView)resultTable.findViewById(R.id.leisureVideoDescText);
				desc.setText(text);
				
				loadingTable.setVisibility(View.VISIBLE);
				resultTable.setVisibility(View.GONE);
		
				// The pool is created in both branches below, so onDestroy always has it to shut
				// down when a region exists.
				executor = Executors.newCachedThreadPool();
				
				// A fresh start submits the fetch. On recreation the saved video is reused and the
				// result table is shown at once, with no new request, even if the saved value is
				// null.
				if (savedInstanceState == null) {
					leisureVideoGetter = new LeisureVideoGetter(this);
					getting = new Getting(leisureVideoGetter, handler);
					future = executor.submit(getting);	
				} else {
					regionVideo = (RegionVideo)savedInstanceState.getSerializable("LeisureVideo");
					loadingTable.setVisibility(View.GONE);
					resultTable.setVisibility(View.VISIBLE);
				}
			}
			
		} catch (Exception e) {
			String errMessage = "加载吃住娱购页面失败，" + e.getMessage();
			Log.e("EntertainmentPage", errMessage);
			showError(errMessage);
		}
	}

	/**
	 * The getter and the Getting task are told to quit before the future is cancelled with
	 * interruption. The pool is then shut down, so it accepts no new tasks.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (toast != null) {
			toast.cancel();
		}
		if (leisureVideoGetter != null) {
			leisureVideoGetter.quit();
		}
		if (getting != null) {
			getting.quit();
		}
		if (future != null) {
			future.cancel(true);
		}
		if (executor != null) {
			executor.shutdown();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Stores regionVideo even when it is null; the restore path in onCreate then reads
			// back null.
			outState.putSerializable("LeisureVideo", regionVideo);
		}
	}

	
}
