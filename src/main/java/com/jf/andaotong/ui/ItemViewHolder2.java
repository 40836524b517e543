/*
 * Holds the icon, title and arrow views of one list row.
 */
package com.jf.andaotong.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表项视图持有者
 *
 */
	class ItemViewHolder2
	{
		ImageView iconView;
		TextView titleView;
		ImageView arrowView;
	}
