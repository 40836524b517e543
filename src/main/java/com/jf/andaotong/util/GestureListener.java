/*
 * Turns gestures into calls on the RecommendRoutes activity, which is looked up from CustomApp by
 * name when the listener is created. A horizontal fling of more than 20 pixels switches the
 * recommendation index. A single tap opens the detail item whose index was set through setIndex.
 * Every callback returns false.
 */
package com.jf.andaotong.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jf.andaotong.ui.RecommendRoutes;

public class GestureListener implements GestureDetector.OnGestureListener
{
	/**
	 * Position of the item a tap opens; negative values make taps do nothing.
	 */
	private int				index;
	private RecommendRoutes	recommendRoutes	= (RecommendRoutes) (CustomApp.getInstance()
													.getActivityInstance("RecommendRoutes"));

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	/* 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发 */
	@Override
	public boolean onDown(MotionEvent arg0)
	{
		return false;
	}

	/**
	 * 用户按下触摸屏，快速移动后松开。由1个MotionEvent ACTION_DOWN, 多个ACTION_MOVE,1个ACTION_UP触发
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		int i = 0;
		// 向右滑动
		if ((e2.getX() - e1.getX()) > 20)
		{
			i = 0;
			recommendRoutes.switchRecommendIndex(i);
		}
		else if ((e1.getX() - e2.getX()) > 20)
			// 向左滑动
		{
			i = 1;
			recommendRoutes.switchRecommendIndex(i);
		}
		return false;
	}

	/**
	 * 用户长按触摸屏，由多个MotionEvent ACTION_DOWN触发
	 */
	@Override
	public void onLongPress(MotionEvent arg0)
	{
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3)
	{
		return false;
	}

	/*
	 * 用户按下触摸屏，并且没有移动或松开。ACTION_DOWN后一段时间while触发，也由多个MotionEvent ACTION_DOWN触
	 * 发 MotionEvent ACTION_DOWN->onShowPress->onSingleTapUp
	 * MotionEvent ACTION_DOWN->onShowPress->onLongPress
	 */
	@Override
	public void onShowPress(MotionEvent arg0)
	{

	}

	/* 用户（轻触触摸屏后）松开，由一个1个MotionEvent ACTION_UP触发 */
	@Override
	public boolean onSingleTapUp(MotionEvent arg0)
	{
		if (index >= 0)
		{
			recommendRoutes.gotoRoutesDetailItem(index);
		}
		return false;
	}

}
