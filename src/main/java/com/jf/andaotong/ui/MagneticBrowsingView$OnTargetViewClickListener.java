package com.jf.andaotong.ui;

import android.widget.ImageView;

/**
 * 浏览大图点击事件接口
 *
 */
public abstract interface MagneticBrowsingView$OnTargetViewClickListener {
	/**
	 * Receives the big image view when it is tapped.
	 */
	public abstract void onTargetViewClick(ImageView paramImageView);
}
