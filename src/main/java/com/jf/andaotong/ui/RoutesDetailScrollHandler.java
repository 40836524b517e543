/*
 * Polls the fragment's scroll position every 200 ms on message 100 until it stops changing.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 滚动事件处理类
 */
class RoutesDetailScrollHandler extends Handler
{
	final RoutesDetailFragment fragment;

	RoutesDetailScrollHandler(RoutesDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{

		super.handleMessage(msg);
		switch (msg.what)
		{
			case 100:
			{

				int scrolly = fragment.scrollView.getScrollY();
				if (scrolly != fragment.savedScrollY)
				{
					fragment.savedScrollY = scrolly;
					fragment.scrollHandler.sendEmptyMessageDelayed(100, 200L);
				}
				else
				{
					// Once scrolling has stopped 20 pixels or less from the top, the indicator is
					// hidden and polling ends. If it stops further down, polling simply stops.
					if (fragment.savedScrollY <= 20)
					{
						fragment.scrollIndicator.setVisibility(View.INVISIBLE);
						fragment.scrollHandler.removeMessages(100);
					}
				}
				break;
			}
			default:
				break;
		}

	}
}
