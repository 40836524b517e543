package com.jf.andaotong.ui;

import android.view.View;

/**
 * 浏览大图上层View点击事件接口
 *
 */
public abstract interface MagneticBrowsingView$OnAddInViewClickListener {
	/**
	 * Receives the overlay view that was tapped.
	 */
	public abstract void onAddInViewClick(View paramView);
}
