/*
 * Plain holder for the image, text, button, layout and divider views of one list row; it has no
 * behaviour of its own.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ItemViewHolder {
	ImageView thumbImage;
	TextView nameText;
	TextView priceText;
	TextView dateText;
	ImageView statusImage;
	Button   actionButton;
	RelativeLayout topLayout,bottomLayout;
	View divider;
}
