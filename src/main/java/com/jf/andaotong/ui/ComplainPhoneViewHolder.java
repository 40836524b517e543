/*
 * Caches one complaint-phone row's name text and select view, so recycled rows skip repeated view
 * lookups.
 */
package com.jf.andaotong.ui;

import android.view.View;
import android.widget.TextView;

class ComplainPhoneViewHolder {
	
	final ComplainPhoneAdapter adapter;

	ComplainPhoneViewHolder(ComplainPhoneAdapter adapter_) {
		adapter = adapter_;
	}

	TextView nameView;
	View selectView;
}
