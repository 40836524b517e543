/*
 * Closes the spot bubble when the map itself is tapped. Every selected spot in the fragment's
 * add-in views is deselected. For each one, the shared bubble is set invisible and the hide
 * animation is started on it. When no spot is selected, nothing changes.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jf.andaotong.R;

/**
 * 主视图点击监听器。<br>
 * <br>
 * 1、取消当前选中的图标，也就是收回弹出窗口子视图；<br>
 * <br>
 * 2、隐藏弹出窗口子视图；<br>
 * <br>
 * 3、显示气泡收缩动画
 */
class SpotTargetViewClickListener implements MagneticBrowsingView.OnTargetViewClickListener {

	final IntroductionImageMapHandler handler;

	SpotTargetViewClickListener(IntroductionImageMapHandler h) {
		handler = h;
	}

	@Override
	public void onTargetViewClick(ImageView rootView) {
		for (final View layer : handler.fragment.addInViews) {
			if (layer == null) continue;

			try {
				if (layer instanceof SpotPOIView) {
					final SpotPOIView spot = (SpotPOIView) layer;
					// Only selected spots trigger the hide, so tapping the map with the bubble
					// already closed plays no animation.
					if (spot.isPOISelected()) {
						spot.setPOISelected(false);
						if (handler.fragment.spotBubbleView.getVisibility() != View.INVISIBLE)
							handler.fragment.spotBubbleView.setVisibility(View.INVISIBLE);

						final Animation bubbleHideAnim =
								AnimationUtils	.loadAnimation(	rootView.getContext(),
																R.anim.region_diagram_spot_hide);
						handler.fragment.spotBubbleView.startAnimation(bubbleHideAnim);
					}
				}
			} catch (Exception e) {
				Log.e("IntroductionFragment", "收回景点POI的弹出窗口失败，" + e.getMessage());
			}
		}
	}

}
