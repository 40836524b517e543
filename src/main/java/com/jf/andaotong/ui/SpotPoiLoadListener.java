/*
 * Runs when the magnetic browsing view finishes loading, and opens the bubble for spots flagged to
 * start selected. It scans the fragment's add-in views, not the list passed to onLoad. For each
 * spot that is start-selected but not yet selected, it marks the spot selected, copies its details
 * into the shared bubble, places the bubble from the spot's layout position and makes it visible.
 * No show animation is played here.
 */
package com.jf.andaotong.ui;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * 图层加载监听器。<br>
 * <br>
 * 找到处于选中状态的景区子视图，设置气泡子视图的图像、文字、位置等信息并重设大小，显示气泡子视图
 */
class SpotPoiLoadListener implements MagneticBrowsingView.OnLoadListener {

	final IntroductionImageMapHandler handler;

	SpotPoiLoadListener(IntroductionImageMapHandler h) {
		handler = h;
	}

	@Override
	public void onLoad(ImageView rootView, List addedViews, View finalistView) {
		// The rootView, addedViews and finalistView arguments are not used.
		for (final View layer : handler.fragment.addInViews) {
			if (layer == null) continue;

			try {
				if (layer instanceof SpotPOIView) {
					final SpotPOIView spot = (SpotPOIView) layer;
					// The isPOISelected check stops a repeated load from refilling the bubble for
					// a spot that is already selected. If several spots start selected, all of
					// them are selected and the bubble ends up describing the last one in list
					// order.
					if (spot.isStartSelected() && !spot.isPOISelected()) {
						spot.setPOISelected(true);

						// 设置景点 ID
						final String spotId = spot.getSpotId();
						handler.fragment.spotBubbleView.setSpotId(spotId);

						// 设置景区图像
						final Drawable spotImage = spot.getImage();
						handler.fragment.spotBubbleView.setSpotImage(spotImage);

						// 设置景区标题
						handler.fragment.spotBubbleView.setTitle(spot.getTitle());
						// 设置景区介绍
						handler.fragment.spotBubbleView.setFirstMessage(spot.getFirstMessage());
						handler.fragment.spotBubbleView.setSecondMessage(spot.getSecondMessage());

						// 获取景区相对地图的坐标
						final int locX = spot.getLocX();
						final int locY = spot.getLocY();
						handler.fragment.spotBubbleView.setLocX(locX);
						handler.fragment.spotBubbleView.setLocY(locY);

						// 计算气泡相对地图的位置坐标并设置
						final int baseLeft = spot.getLeft();
						final int baseTop = spot.getTop();
						// The position uses the spot's current left and top; before the spot has
						// been laid out, these are 0.
						final int left =
								handler.fragment.spotBubbleView.getViewLeft(spot.getLocX(baseLeft));
						final int top = handler.fragment.spotBubbleView.getViewTop(spot.getLocY(baseTop));
						final int right = left + handler.fragment.spotBubbleView.getWidth();
						final int bottom = top + handler.fragment.spotBubbleView.getHeight();
						// The bubble keeps its current width and height; only its position
						// changes.
						handler.fragment.spotBubbleView.layout(left, top, right, bottom);

						// 显示气泡
						if (handler.fragment.spotBubbleView.getVisibility() != View.VISIBLE)
							handler.fragment.spotBubbleView.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				// A failure on one spot is logged and the scan continues with the next view.
				Log.e("IntroductionFragment", "初始化景点POI失败" + e.getMessage());
			}
		}
	}
}
