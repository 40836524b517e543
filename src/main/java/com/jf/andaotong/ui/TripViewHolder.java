/*
 * Caches one trip row's layout and text views, sparing repeated findViewById calls when rows are
 * recycled.
 */
package com.jf.andaotong.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

class TripViewHolder {
	
	LinearLayout layout;
	TextView timeView;
	TextView departureView;
	TextView arrivalView;
	TextView priceView;
	TextView statusView;
}
