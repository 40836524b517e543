/*
 * Handles taps on views layered over the region map. A tap on a spot icon walks every add-in view.
 * The tapped spot, if not already selected, is selected; its id, image, title, messages and map
 * coordinates are copied into the shared bubble, which is placed from the spot's layout position,
 * shown and animated. Every other selected spot is deselected. A tap on the bubble opens the spot
 * detail page, with the bubble's spot id passed as the "SpotId" extra. Taps on other view types do
 * nothing.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jf.andaotong.R;

/**
 * 叠加图标点击监听器。<br>
 * <br>
 * 1、激活被点击的景区，设置气泡子视图的图像、文字、位置等信息并显示气泡子视图；<br>
 * <br>
 * 2、取消其他图标的选中状态；<br>
 * <br>
 * 3、点击气泡子视图时跳转到景点详情页面
 */
class SpotAddInViewClickListener implements MagneticBrowsingView.OnAddInViewClickListener {

	final IntroductionImageMapHandler handler;

	SpotAddInViewClickListener(IntroductionImageMapHandler h) {
		handler = h;
	}

	@Override
	public void onAddInViewClick(View addedView) {
		// 如果被点击的叠加视图无效，则直接退出
		if (addedView == null) return;

		// 景区图标点击事件
		if (addedView instanceof SpotPOIView) {
			// Iterates the fragment's list, so it depends on the list built by the image-map
			// handler. Each view is handled in its own try, so a failure on one spot does not stop
			// the others from being deselected.
			for (final View layer : handler.fragment.addInViews) {
				if (layer == null) continue;

				try {
					if (layer instanceof SpotPOIView) {
						final SpotPOIView spot = (SpotPOIView) layer;
						// 当前处理的图标就是被点击的图标
						if (spot.equals(addedView)) {
							// Tapping a spot that is already selected does nothing, so the bubble
							// is not refilled or animated again.
							if (!spot.isPOISelected()) {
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
								// The bubble's box comes from the spot's current left and top,
								// passed through the spot's converters and then the bubble's. The
								// size stays the bubble's current width and height.
								final int left =
										handler.fragment.spotBubbleView.getViewLeft(spot.getLocX(baseLeft));
								final int top =
										handler.fragment.spotBubbleView.getViewTop(spot.getLocY(baseTop));
								final int right = left + handler.fragment.spotBubbleView.getWidth();
								final int bottom = top + handler.fragment.spotBubbleView.getHeight();
								// layout is called directly, so the bubble takes this box at once.
								handler.fragment.spotBubbleView.layout(left, top, right, bottom);

								// 显示气泡
								if (handler.fragment.spotBubbleView.getVisibility() != View.VISIBLE)
									handler.fragment.spotBubbleView.setVisibility(View.VISIBLE);

								// The show animation runs on every new selection, even when the
								// bubble was already visible for another spot.
								final Animation bubbleShowAnim =
										AnimationUtils	.loadAnimation(	addedView.getContext(),
																		R.anim.region_diagram_spot_show);
								handler.fragment.spotBubbleView.startAnimation(bubbleShowAnim);
							}
						} else {
							if (spot.isPOISelected()) {
								// Deselecting only clears the flag. The bubble stays visible and
								// is reused for the spot selected in this same pass.
								spot.setPOISelected(false);
							}
						}
					}
				} catch (Exception e) {
					Log.e("IntroductionFragment", "点击景点POI弹出窗口失败：" + e.getMessage());
				}
			}
		} else if (addedView instanceof SpotBubbleView) {
			// 跳转到景点详情页面
			final Intent detailsPage =
					new Intent(addedView.getContext(), MustGoSpotDetailAct.class);
			// The id comes from the bubble, so it belongs to whichever spot a selection or the
			// load listener last copied in.
			detailsPage.putExtra("SpotId", ((SpotBubbleView) addedView).getSpotId());
			handler.fragment.startActivity(detailsPage);
		}
	}

}
