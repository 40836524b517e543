/*
 * Holds one ticket row's layout, icon and text views, so recycled rows skip findViewById lookups.
 */
package com.jf.andaotong.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class TicketViewHolder {
	
	LinearLayout layout;
	ImageView iconView;
	TextView titleView;
	TextView dateView;
	TextView priceView;
	TextView statusView;
}
