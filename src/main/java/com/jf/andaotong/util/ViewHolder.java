package com.jf.andaotong.util;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one TongbanAdapter row; each row kind fills only its own.
 */
class ViewHolder {
	View container;
	TextView titleText, countText;
	LinearLayout countLayout;
	Button addButton;
	TextView nameText, tagText;
	ImageView iconView;
	RelativeLayout rowLayout;
	View divider;
}
