/*
 * Polls a ScrollView every 10 ms until its scroll offset stops changing, then tells the activity
 * that the scroll has paused.
 */
package com.jf.andaotong.map;

import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;

class ScrollStopHandlerCallback implements Handler.Callback
{
	final ScrollStopTouchListener scrollStopTouchListener;

	ScrollStopHandlerCallback(ScrollStopTouchListener scrollStopTouchListener){
		super();
		this.scrollStopTouchListener = scrollStopTouchListener;
	}

	public boolean handleMessage(Message msg)
	{
		ScrollView view = (ScrollView) msg.obj;
		int y = view.getScrollY();

		// Two equal reads in a row mean the scroll has stopped; e.g. reads of 40, 95, 95 report a
		// pause on the third.
		if (y == scrollStopTouchListener.lastScrollY)
			this.scrollStopTouchListener.routeListActivity.onScrollPaused();
		else
		{
			scrollStopTouchListener.lastScrollY = y;
			scrollStopTouchListener.handler.sendMessageDelayed(scrollStopTouchListener.handler.obtainMessage(scrollStopTouchListener.highlightColor, view), 10);
		}
		
		return true;
	}
}
