/*
 * A ListView that stops intercepting a gesture once it has moved more sideways than up or down,
 * which leaves the move to its children; otherwise ListView decides as usual.
 */
package com.jf.andaotong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CustomSlidingListView extends ListView {

	private float totalDx = 0.0f;
	private float totalDy = 0.0f;
	private float lastY;
	private float lastX;

	public CustomSlidingListView(Context context) {
		super(context);
	}

	public CustomSlidingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSlidingListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalDy = 0.0f;
			totalDx = 0.0f;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = ev.getX();
			float curY = ev.getY();
			// Sums absolute steps since the last down: moves of (5,2) then (4,1) give 9 across and
			// 3 down, so the list returns false.
			totalDx += Math.abs(curX - lastX);
			totalDy += Math.abs(curY - lastY);
			lastX = curX;
			lastY = curY;
			if (totalDx > totalDy) {
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}
}
