/*
 * Drives the spot list's paging on the handler's thread. Message 100 adds the loaded views, and
 * 300 hides the loading footer. Message 200 polls the scroll offset every 200 ms until it stops
 * changing. If scrolling has stopped at the bottom and no loader thread is alive, it starts a new
 * LoadVisitedSpotsThread.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScrollHandler extends Handler
{
	final Mp3Fm_jingdianlist list;

	ScrollHandler(Mp3Fm_jingdianlist list)
	{
		this.list = list;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
		case 100:
			list.addViews(list.layoutInflater);
			break;

		case 200:
			int newCheck = list.scrollView.getScrollY();
			// Still moving: remember this offset and check again in 200 ms.
			if (newCheck != list.anchorIndex)
			{
				list.anchorIndex = newCheck;
				list.scrollHandler.sendEmptyMessageDelayed(200, 200);
			}
			else
			{
				// Bottom test: scroll offset plus view height equals content height, as recorded
				// by ScrollTouchListener, e.g. 800 + 600 == 1400.
				if ((list.anchorIndex + list.visibleCount) == list.spotIndex
						&& (list.spotLoader == null || !list.spotLoader.isAlive()))
				{
					list.footer.setVisibility(View.VISIBLE);

					list.spotLoader = new LoadVisitedSpotsThread(list);
					list.spotLoader.start();
				}
				// 清除handler队列
				list.scrollHandler.removeMessages(200);
			}
			break;

		case 300:
			// 隐藏加载进度条
			list.footer.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
