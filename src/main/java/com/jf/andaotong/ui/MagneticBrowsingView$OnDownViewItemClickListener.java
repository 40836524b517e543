package com.jf.andaotong.ui;

import android.view.View;

/**
 * 下方磁性拖动View按钮点击事件接口
 *
 */
public abstract interface MagneticBrowsingView$OnDownViewItemClickListener {
	/**
	 * Receives the tapped view inside the bottom drag view.
	 */
	public abstract void onDownViewItemClick(View paramView);
}
