/*
 * Drags the view this listener is attached to, along with the action button, and settles it on
 * release. ACTION_DOWN records the pointer and presses any touched state view. ACTION_MOVE shifts
 * both views by even offsets and clamps how high they go. ACTION_UP or CANCEL either stops at a
 * resting position or starts a SettleTask, then releases the pressed view. startX, startY and
 * pressTask live on the MagneticBrowsingView and are shared with the settle tasks and
 * ButtonPopListener.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class MagneticTouchListener2 implements View.OnTouchListener {	
	final MagneticBrowsingView view;
	
	// 上次移动的Y坐标
	private int lastRawY;
	// 按下的视图
	private View pressedView;
	// 是否仍作为点击处理
	private boolean clickPending;
	/**
	 * 磁性估值移动的拖动响应
	 */
	MagneticTouchListener2(MagneticBrowsingView view) {
		this.view = view;
		lastRawY = 0;
		pressedView = null;
		clickPending = true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		// A null view or event returns false, leaving the touch unconsumed.
		if(v == null || event == null)
			return result;
		try {
			switch(event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastRawY = (int)event.getRawY(); 
				pressedView = view.findTouchedStateView(v, (int) event.getRawX(), lastRawY);
				if(pressedView != null)
					view.pressView(pressedView);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				int viewTop = v.getTop();
				// The two resting positions are upperLimit and downViewTop. A top greater than
				// their midpoint settles to upperLimit; otherwise it settles to downViewTop.
				int areaCenter = (view.upperLimit + view.downViewTop)/2;
				float times = 0;
				if(viewTop == view.downViewTop || viewTop == view.upperLimit) {
					// 在垂直方向上已经到达了顶端或底端
					if(view.pressTask != null)
						view.pressTask.cancel();
				} else { 
					// 开启磁性
					if(viewTop > areaCenter) {
						// 总视图向下发生很大的位移
						view.startX = view.upperLimit - viewTop;
						times = (float)view.startX/view.scrollRange;
					} else { 
						// 向上发生很大的移位
						view.startX = view.downViewTop - viewTop;
						times = (float)view.startX/view.scrollRange;
					}
					// The step keeps the sign of startX, is at least 2 in size and is rounded away
					// from zero to even. For example, times 3.5 truncates to 3, which is odd, so
					// startY becomes 4, while times 0.7 gives 2.
					if(times > 0) {
						if(times < 2)
							view.startY = 2;
						else {
							view.startY = (int) times;
							if(view.startY%2 != 0)
								view.startY ++;
						}
					} else{
						if(times > -2)
							view.startY = -2;
						else {
							view.startY = (int) times;
							if(view.startY%-2 != 0)
								view.startY --;
						}
					}
					if(view.pressTask != null)
						view.pressTask.cancel();
					// Any older task was cancelled just above, so only this one feeds steps. It
					// fires at once and then every scrollPeriod ms.
					view.pressTask = new SettleTask(this);
					view.timer.schedule(view.pressTask, 0, view.scrollPeriod); 
				}
				// 释放点击视图
				if(pressedView != null) {
					// The pressed view is released on both UP and CANCEL, but only an UP with no
					// large move reports a click.
					view.releaseView(pressedView);
					// 视图是否被点击
					if(clickPending && event.getActionMasked() == MotionEvent.ACTION_UP) {
						// 调用点击监听器
						if (view.downItemClickListener != null) {
							view.downItemClickListener.onDownViewItemClick(pressedView);
						}
					} else {
						// A drag or cancel suppressed this click; re-arm for the next press.
						clickPending = true;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:		 
				int rawY = (int)event.getRawY();
				int offsetY = rawY - lastRawY;
				if(offsetY != 0) {
					if(offsetY > 0) {
						// Odd offsets round away from zero, so 5 becomes 6 and -3 becomes -4,
						// which keeps offsetY/2 below exact. lastRawY still stores the raw
						// position.
						if(offsetY%2 != 0)
							offsetY++;
					} else if(offsetY < 0) {
						if(offsetY%(-2) != 0)
							offsetY--;
					}
					// 总视图
					int downLeft = v.getLeft();
					int downTop = v.getTop() + offsetY;
					int downRight = v.getRight();
					int downBottom = downTop + v.getHeight();
					// 总视图起按钮的位置
					int buttonLeft = view.actionButton.getLeft();
					int buttonTop = view.actionButton.getTop() + offsetY;
					int buttonRight = view.actionButton.getRight();
					int buttonBottom = buttonTop + view.actionButton.getHeight();
					// 高度上限
					int upperFlexLimit = view.downViewTop - (int)(v.getHeight()*0.15f);
					if(downTop < upperFlexLimit) {
						downTop = upperFlexLimit; 
						downBottom = downTop +v.getHeight(); 
						// 总视图按钮的位置
						buttonTop = downTop - (int)(26*view.mDensityRatio) - view.actionButton.getHeight();
						buttonBottom = buttonTop + view.actionButton.getHeight();
					}
					v.layout(downLeft, downTop, downRight, downBottom);
					view.actionButton.layout(buttonLeft, buttonTop, buttonRight, buttonBottom);
					// 底层主体视图布局变化
					if(downTop > view.downViewTop) { 
						// Below downViewTop, targetView and each non-null add-in follow at half
						// the offset, so they keep their positions relative to each other.
						int targetLeft = view.targetView.getLeft();
						int targetTop = view.targetView.getTop() + offsetY/2;
						int targetRight = targetLeft + view.targetView.getWidth();
						int targetBottom = targetTop + view.targetView.getHeight();
						view.targetView.layout(targetLeft, targetTop, targetRight, targetBottom);
						// 布局附加视图
						if(view.addInViews != null) {
							for(View addInView : view.addInViews) {
								if(addInView != null) {
									targetLeft = addInView.getLeft();
									targetTop = addInView.getTop() + offsetY/2;
									addInView.layout(targetLeft, targetTop, addInView.getRight(), addInView.getHeight() + targetTop);
								}
							}
						}
					}
					if(pressedView != null) {
						// A single move of 10 or more pixels over a pressed view marks the gesture
						// as a drag, so UP will not click.
						if(Math.abs(offsetY) >= 10)
							clickPending = false;
					}		
					lastRawY = rawY;
				}
				break;
			}
			// Returns true only when no exception occurred; a failure is toasted, logged and
			// reports false.
			result = true;
		} catch(Exception ex) {
	    	String tip = "Touch磁性拖动View失败，" + ex.getMessage();
	    	Toast.makeText(view.getContext(), tip, Toast.LENGTH_LONG).show();
	    	Log.e("MagneticBrowsingView", tip);
	    }
	    return result;
	}
}
