/*
 * Holds the icon, text, price and root layout views of one record row.
 */
package com.jf.andaotong.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class RecordViewHolder
{
	ImageView iconView;
	
	TextView titleView;
	TextView timeView;

	TextView subtitleView;
	TextView extraView;

	TextView priceView;

	LinearLayout rootLayout;
}
