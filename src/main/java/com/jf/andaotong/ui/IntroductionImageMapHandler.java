/*
 * Receives, through onGot, the map of region-diagram images and builds the introduction fragment's
 * interactive region map. The background drawable is keyed by the fragment's region diagram, and
 * each spot's images are keyed by the spot itself. Each spot with usable images becomes a
 * SpotPOIView, and one hidden bubble view is added after them. All of these go to a new
 * MagneticBrowsingView, inserted first in the header layout. The four listeners attached to that
 * view reach the fragment through this handler, so they share its addInViews list and its bubble.
 */
package com.jf.andaotong.ui;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.RegionDiagramSpot;
import com.jf.andaotong.util.AccessHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class IntroductionImageMapHandler extends AccessHandler {

	final IntroductionFragment fragment;

	IntroductionImageMapHandler(IntroductionFragment f) {
		fragment = f;
	}

	/**
	 * Expected map layout: the RegionDiagram object maps to its background BitmapDrawable. Each
	 * RegionDiagramSpot maps to a nested Map holding "Icon", "Text" and "Image" drawables.
	 */
	private void buildSpotViews(Map imageMap) {
		if (imageMap == null) {
			Log.e("IntroductionFragment", "读取地区示意图图像失败，imageMap无效");
			// On failure the loading and error views stay or become visible and the weather view
			// is hidden. The early return below and the catch at the end set the same state.
			fragment.loadingView.setVisibility(View.VISIBLE);
			fragment.weatherView.setVisibility(View.GONE);
			fragment.errorView.setVisibility(View.VISIBLE);
			return;
		}

		try {
			final Object regionDiagramBg = imageMap.get(fragment.regionDiagram);
			// Without a bitmap background there is nothing to overlay, so the whole build stops
			// here.
			if (regionDiagramBg == null || !(regionDiagramBg instanceof BitmapDrawable)) {
				Log.e("IntroductionFragment", "获取地区示意图背景图像失败，regionDiagramBg无效");
				fragment.loadingView.setVisibility(View.VISIBLE);
				fragment.weatherView.setVisibility(View.GONE);
				fragment.errorView.setVisibility(View.VISIBLE);
				return;
			}
			final BitmapDrawable bgdDrawable = (BitmapDrawable) regionDiagramBg;
			fragment.regionImageView.setImageDrawable(bgdDrawable);

			final List<RegionDiagramSpot> spots = fragment.regionDiagram.getSpots();
			// A fresh list replaces any earlier one. The spot listeners iterate this list, so they
			// only see the views from the latest build.
			fragment.addInViews = new ArrayList<View>();
			for (final RegionDiagramSpot spot : spots) {
				if (spot == null) continue;

				final Object spotImageMap = imageMap.get(spot);
				// Spots without a nested image map are skipped silently, so the map can show fewer
				// icons than the diagram has spots.
				if (spotImageMap == null || !(spotImageMap instanceof Map)) continue;

				try {
					final Map spotImages = (Map) spotImageMap;
					// A wrong type for one of these entries throws ClassCastException. The inner
					// catch handles it, so only that spot is dropped. A missing key gives null,
					// which is passed to SpotPOIView as is.
					final BitmapDrawable spotIcon = (BitmapDrawable) spotImages.get("Icon");
					final BitmapDrawable spotTitle = (BitmapDrawable) spotImages.get("Text");
					final BitmapDrawable spotImage = (BitmapDrawable) spotImages.get("Image");
					final SpotPOIView spotView =
							new SpotPOIView(fragment.context, spotIcon, spotTitle, spotImage, spot);
					fragment.addInViews.add(spotView);
				} catch (Exception e) {
					Log.e("IntroductionFragment", "创建地区示意图景区图标失败，" + e.getMessage());
				}
			}

			// One bubble serves every spot. It starts invisible and is added to the same list as
			// the spot icons.
			fragment.spotBubbleView =
					new SpotBubbleView(fragment.context, R.layout.region_diagram_image_popup_content, 0, 0);
			fragment.spotBubbleView.setVisibility(View.INVISIBLE);
			fragment.addInViews.add(fragment.spotBubbleView);

			fragment.magneticBrowsingView =
					new MagneticBrowsingView(	fragment.context,
												fragment.regionImageView,
												fragment.addInViews,
												fragment.weatherPanel,
												30,
												5L);
			// Each listener receives this handler, which is how it reaches the fragment's
			// addInViews and spotBubbleView.
			fragment.magneticBrowsingView.setOnLoadListener(new SpotPoiLoadListener(this));
			fragment.magneticBrowsingView.setOnAddInViewClickListener(new SpotAddInViewClickListener(this));
			fragment.magneticBrowsingView.setOnTargetViewClickListener(new SpotTargetViewClickListener(this));
			fragment.magneticBrowsingView.setOnDownViewItemClickListener(new IntroductionDownViewItemListener(this));
			// Index 0 places the browsing view before the header layout's existing children.
			fragment.headerLayout.addView(fragment.magneticBrowsingView, 0);

			// All three status views are hidden only after the whole build has succeeded.
			fragment.loadingView.setVisibility(View.GONE);
			fragment.weatherView.setVisibility(View.GONE);
			fragment.errorView.setVisibility(View.GONE);
		} catch (Exception e) {
			// This catch covers the background lookup, view construction and listener setup, and
			// ends in the same error state as the early returns.
			Log.e("IntroductionFragment", "初始化介绍页面失败，" + e.getMessage());
			fragment.loadingView.setVisibility(View.VISIBLE);
			fragment.weatherView.setVisibility(View.GONE);
			fragment.errorView.setVisibility(View.VISIBLE);
		}
	}

	public void handleImageMap(Map imageMap) {
		buildSpotViews(imageMap);
	}

	@Override
	public void onGettingFailed(Exception e) {
		// The exception is not inspected. Any retrieval failure shows the same error state as an
		// invalid image map.
		fragment.loadingView.setVisibility(View.VISIBLE);
		fragment.weatherView.setVisibility(View.GONE);
		fragment.errorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onGot(Object o) {
		// A null result reaches buildSpotViews and takes its null branch. Any type other than Map
		// throws ClassCastException from here.
		handleImageMap((Map) o);
	}

}
