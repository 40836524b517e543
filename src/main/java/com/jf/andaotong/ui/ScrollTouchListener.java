/*
 * Records the scroll offset, visible height and content height on every touch. It starts loading
 * more spots when a drag reaches the bottom. On release it starts the ScrollHandler's 200 ms poll,
 * so scrolling that continues after the finger lifts is also checked.
 */
package com.jf.andaotong.ui;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener
{
	final Mp3Fm_jingdianlist list;

	ScrollTouchListener(Mp3Fm_jingdianlist list)
	{
		this.list = list;
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		list.anchorIndex = v.getScrollY();
		list.visibleCount = v.getHeight();
		list.spotIndex = list.scrollView.getChildAt(0).getMeasuredHeight();

		switch (event.getAction())
		{
		case MotionEvent.ACTION_MOVE:
			if ((list.anchorIndex + list.visibleCount) == list.spotIndex
					&& (list.spotLoader == null || !list.spotLoader.isAlive()))
			{
				list.footer.setVisibility(View.VISIBLE);

				list.spotLoader = new LoadVisitedSpotsThread(list);
				list.spotLoader.start();
			}
			break;

		case MotionEvent.ACTION_UP:
			list.scrollHandler.sendEmptyMessageDelayed(200, 200);
			break;
		}

		// Returning false leaves the event to the scroll view, so it still scrolls.
		return false;
	}
}
