/*
 * Starts the scroll-stop polling when a finger lifts from the view; the touch is never consumed,
 * so the view still scrolls itself.
 */
package com.jf.andaotong.map;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class ScrollStopTouchListener implements View.OnTouchListener
{
	final RouteListActivity routeListActivity;
	/**
	 * lastScrollY persists between gestures, so a lift with no scroll reports a pause on the first
	 * check.
	 */
	int lastScrollY;
	Handler handler;
	int highlightColor;

	ScrollStopTouchListener(RouteListActivity activity){
		super();
		routeListActivity = activity;
		lastScrollY = 0;
		highlightColor = 0xff67a8ef;
		handler = new Handler(new ScrollStopHandlerCallback(this));
	}
	
	public boolean onTouch(View view, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP)
			handler.sendMessageDelayed(handler.obtainMessage(highlightColor, view), 10);
		
		return false;
	}
}
