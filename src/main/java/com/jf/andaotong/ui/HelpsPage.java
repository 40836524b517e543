/*
 * Shows a swipeable guide of five screen-wide pages in one layer of a PagedViewScroller: four
 * static layouts, then a last page with the current region name and a start button. A row of dots
 * matches the page count, with the first dot marked current, and PageIndicatorListener receives
 * page changes. finish() only acts on the last page, where it opens MainActivity with a fade and
 * stores a "Started" flag in the package-named preferences. stopAnimation() closes the activity
 * without those steps.
 */
package com.jf.andaotong.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.andaotong.R;
import com.jf.andaotong.communal.GlobalVar;

public class HelpsPage extends Activity
{
	/**
	 * Screen width in pixels, set in onCreate before any page is inflated; every page and the
	 * region layer are sized to it so each one fills exactly one screen.
	 */
	private int screenWidth = 0;
	private RelativeLayout rootLayout = null;

	private PagedViewScroller pagedScroller = null;
	LinearLayout pageIndicator = null;
	View regionView = null;

	/**
	 * Builds the final page. The inner layer gets the screen width, not the inflated root, and the
	 * start button and region name are filled in here; a null inflater throws.
	 */
	private View createRegionView(LayoutInflater layoutInflater)
	{
		if (layoutInflater == null)
			throw new NullPointerException("LayoutInflater\u65e0\u6548");

		regionView = layoutInflater.inflate(R.layout.helps_page_region, null);

		RelativeLayout layerlayout = (RelativeLayout) regionView.findViewById(R.id.helps_page_layer_123);
		ViewGroup.LayoutParams layoutParam = layerlayout.getLayoutParams();
		if (layoutParam == null)
			layoutParam = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.FILL_PARENT);
		else
		{
			layoutParam.width = screenWidth;
			layoutParam.height = ViewGroup.LayoutParams.FILL_PARENT;
		}
		layerlayout.setLayoutParams(layoutParam);

		LinearLayout startLayout = (LinearLayout) regionView.findViewById(R.id.help_page_mainfrag_btn_start);
		startLayout.setOnClickListener(new HelpsPageStartListener(this));

		TextView currentRegionName = (TextView) startLayout.findViewById(R.id.help_page_mainfrag_text);
		// The label reads the name from GlobalVar.regionDoc, so that document must be loaded
		// before onCreate runs.
		currentRegionName.setText(GlobalVar.regionDoc.getName());

		((TextView) regionView.findViewById(R.id.helps_page_txt_change_region)).setVisibility(View.GONE);
		startLayout.setVisibility(View.VISIBLE);
		return regionView;
	}

	private View inflatePage(LayoutInflater layoutInflater, int resourceId)
	{
		if (layoutInflater == null)
			throw new NullPointerException("LayoutInflater\u65e0\u6548");

		View pageView = layoutInflater.inflate(resourceId, null);
		ViewGroup.LayoutParams layoutParam = pageView.getLayoutParams();
		// Inflating with a null parent leaves the root without layout parameters, so this branch
		// normally creates them; either way the width becomes screenWidth and the height fills the
		// parent.
		if (layoutParam == null)
			layoutParam = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.FILL_PARENT);
		else
		{
			layoutParam.width = screenWidth;
			layoutParam.height = ViewGroup.LayoutParams.FILL_PARENT;
		}
		pageView.setLayoutParams(layoutParam);
		return pageView;
	}

	@Override
	public void finish()
	{
		// Ignores calls until the last page is showing. With five pages only index 4 passes, so
		// back presses on pages 0 to 3 leave the guide open.
		if (pagedScroller.getCurPageIndex() >= (pagedScroller.getPageCount() - 1))
		{
			startActivity(new Intent(HelpsPage.this, MainActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			// The flag is saved with commit(), which writes synchronously before the activity
			// ends.
			SharedPreferences preferences = getSharedPreferences(getPackageName(), Activity.MODE_PRIVATE);
			if (preferences != null)
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("Started", true);
				editor.commit();
			}
			super.finish();
		}
	}

	/**
	 * Ends the guide after the start button has opened the main screen; finish() would open it
	 * again.
	 */
	void stopAnimation()
	{
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 获取屏幕宽度
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		setContentView(R.layout.helps_page);

		rootLayout = (RelativeLayout) findViewById(R.id.helps_page_root);
		pagedScroller = (PagedViewScroller) findViewById(R.id.helps_page_paged_scroller);
		LayoutInflater layoutInflater = getLayoutInflater();
		// All five pages go into this one layer in display order, so the region page comes last
		// and is the page on which finish() proceeds.
		PagedViewScrollLayer scrollLayer = new PagedViewScrollLayer(this);
		View pageView;

		pageView = inflatePage(layoutInflater, R.layout.helps_page_1);
		scrollLayer.addView(pageView);

		pageView = inflatePage(layoutInflater, R.layout.helps_page_2);
		scrollLayer.addView(pageView);

		pageView = inflatePage(layoutInflater, R.layout.helps_page_3);
		scrollLayer.addView(pageView);

		pageView = inflatePage(layoutInflater, R.layout.helps_page_4);
		scrollLayer.addView(pageView);

		pageView = createRegionView(layoutInflater);
		scrollLayer.addView(pageView);

		pagedScroller.addLayer(scrollLayer);

		pageIndicator = (LinearLayout) findViewById(R.id.helps_page_page_indicator);
		View indicatorView = layoutInflater.inflate(R.layout.cur_page_image, null);
		ImageView indicatorImg = (ImageView) indicatorView.findViewById(R.id.cur_page_image);
		indicatorImg.setImageResource(R.drawable.helps_page_dot_current);
		pageIndicator.addView(indicatorView);

		int cnt = pagedScroller.getPageCount();
		// Starts at 1 because the current dot is already added; with five pages this adds four
		// plain dots, one for each remaining page.
		for (int i = 1; i < cnt; i++)
		{
			indicatorView = layoutInflater.inflate(R.layout.cur_page_image, null);
			indicatorImg = (ImageView) indicatorView.findViewById(R.id.cur_page_image);
			indicatorImg.setImageResource(R.drawable.helps_page_dot_other);
			pageIndicator.addView(indicatorView);
		}

		pagedScroller.setOnPagedListener(new PageIndicatorListener(this));
	}
}
