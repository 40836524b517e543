package com.jf.andaotong.ui;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * 布局完成后的加载回调接口
 *
 */
public abstract interface MagneticBrowsingView$OnLoadListener {
	/**
	 * Called from onLayout once the image, overlays and button are placed.
	 */
	public abstract void onLoad(ImageView paramImageView, List paramList,
			View paramView);
}
