package com.jf.andaotong.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Plain holder of one guide pack row's child views, with no behaviour of its own.
 */
class GuideItemHolder {
	View divider;
	ImageView thumbImage,deleteImage;
	RelativeLayout rootLayout;
	TextView titleText,sizeText,statusText,percentText;
	ProgressBar downloadProgressBar,unzipProgressBar;
	Button actionButton;
}
