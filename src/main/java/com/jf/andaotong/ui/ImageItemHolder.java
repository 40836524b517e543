/*
 * Groups the icon, title, subtitle and picture views of one image list row.
 */
package com.jf.andaotong.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ImageItemHolder
{
	// 图标
	public ImageView icon;

	// 标题
	public TextView title;

	// 副标题
	public TextView subtitle;

	// 图片
	public ImageView picture;
}
