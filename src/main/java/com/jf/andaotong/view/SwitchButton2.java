/*
 * Segmented selector built from the group_member_labels array, with one TextView per label. A
 * click repaints every segment, leaving only the clicked one highlighted, then reports its index
 * to the listener.
 */
package com.jf.andaotong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jf.andaotong.R;

/**
 * 功能：拼车人数切换按钮控件，四段（3、5、8、10人），默认选中第一段
 */
public class SwitchButton2 extends LinearLayout implements View.OnClickListener {

	private SwitchListener switchListener;

	public SwitchButton2(Context context) {
		this(context, null);
	}

	public SwitchButton2(Context context, AttributeSet attrs) {
		super(context, attrs);
		String[] labels = getResources().getStringArray(R.array.group_member_labels);
		for (int i = 0; i < labels.length; i++) {
			TextView segment = new TextView(context);
			segment.setText(labels[i]);
			segment.setGravity(Gravity.CENTER);
			// The tag is the index that onClick reads back and casts to Integer.
			segment.setTag(i);
			segment.setOnClickListener(this);
			// Zero width with weight 1 splits the row equally between all segments.
			addView(segment, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// The first segment starts highlighted; no listener is set yet, so nobody is told.
		select(0);
	}

	private void select(int index) {
		// Expects every child to be a TextView segment.
		for (int i = 0; i < getChildCount(); i++) {
			TextView segment = (TextView) getChildAt(i);
			segment.setBackgroundResource(i == index ? R.color.blue : R.color.background_color);
			segment.setTextColor(getResources().getColor(i == index ? R.color.white : R.color.black));
		}
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		select(index);
		// The listener is optional, and a click on the segment already selected is still reported.
		if (switchListener != null) {
			switchListener.onSwitchIndex(index);
		}
	}

	public void setListener(SwitchListener listener) {
		switchListener = listener;
	}
}
