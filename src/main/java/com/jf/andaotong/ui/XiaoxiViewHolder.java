/*
 * Caches the views of one message row (its three texts, status image, layout and divider), so
 * recycled rows are rebound without repeated lookups.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class XiaoxiViewHolder {
	
	final XiaoxiListAdapter adapter;

	XiaoxiViewHolder(XiaoxiListAdapter adapter_) {
		adapter = adapter_;
	}

	TextView nicknameView;
	TextView timeView;
	TextView infoView;
	ImageView statusImage;
	LinearLayout itemLayout;
	View dividerView;
}
