/*
 * Applies one settling step per message to the downView and its action button. arg1 is the step
 * and startX on the view is the distance left; each message moves by the step and subtracts it.
 * While the top is below downViewTop, targetView and add-ins move by half the step. The stop
 * branch cancels pressTask and shows the button only when the top is at least upperLimit.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

class VerticalMoveHandler extends Handler {
	/**
	 * 磁性移动的单步处理
	 * @param view 磁性浏览视图
	 */
	VerticalMoveHandler(MagneticBrowsingView view) {
		this.view = view;
	}
	@Override
	public void handleMessage(Message msg) {
		try {
			super.handleMessage(msg);
			int buttonDis = msg.arg1;
			if(view.startX == 0 || buttonDis == 0) { // 剩余距离或步长为0时结束移动
				view.startX = 0;
				view.pressTask.cancel();
				// 根据总视图位置设置按钮可见性
				if(view.downView.getTop() >= view.upperLimit)
					view.actionButton.setVisibility(View.VISIBLE);
				else
					view.actionButton.setVisibility(View.INVISIBLE);
			}
			else{ // 剩余距离不为0
				// 视图顶端坐标
				int downViewTop = view.downView.getTop();
				// 视图左侧坐标
				int downViewLeft = view.downView.getLeft();
				// 视图右侧坐标
				int downViewRight = view.downView.getRight();
				// The overshoot test for a step with the same sign as startX. For example, startX
				// 7 with step 2 moves 2, 2, 2, then a cut move of 1, and stops on the following
				// message.
				if(buttonDis > 0 && buttonDis > view.startX || buttonDis < 0 && buttonDis < view.startX) {
					// 总视图的四个值
					int movedTop = view.downView.getTop() + view.startX;
					int downViewBottom = view.downView.getHeight() + movedTop;
					// 布局总视图
					view.downView.layout(downViewLeft, movedTop, downViewRight, downViewBottom);
					// 底层主体视图
					if(downViewTop > view.downViewTop) { 
						// 布局主体视图
						int targetTop = view.targetView.getTop() + view.startX/2;
						int targetBottom = view.targetView.getHeight() + targetTop;
						view.targetView.layout(view.targetView.getLeft(), targetTop, view.targetView.getRight(), targetBottom);
						// 布局附加视图
						if(view.addInViews != null) {
							for(AddInView tempview: view.addInViews) {
								if(tempview != null) {
									try {
										// 保持附加View相对主体View不变
										int addInLeft = tempview.getLeft();
										int addInTop = tempview.getTop() + view.startX/2;
										tempview.layout(addInLeft, addInTop, tempview.getRight(), tempview.getHeight() + addInTop);
									} catch(Exception ex) {
										Log.e("MagneticBrowsingView", ex.getMessage());
									}
								}
							}
						}
						// 布局按钮
						int buttonLeft = view.actionButton.getLeft();
						int buttonTop = view.actionButton.getTop() + view.startX;
						int buttonRight = view.actionButton.getRight();
						int buttonBottom = buttonTop + view.actionButton.getHeight();
						view.actionButton.layout(buttonLeft, buttonTop, buttonRight, buttonBottom);
						// 根据总视图位置设置按钮可见性
						if(movedTop >= view.upperLimit) {
							view.actionButton.setVisibility(View.VISIBLE);
							
						}
						else {
							view.actionButton.setVisibility(View.INVISIBLE);
						}
						view.startX = 0;
						view.pressTask.cancel();
						return;
					}
					// Otherwise the step below is cut to the remaining distance, so it ends at 0.
					buttonDis = view.startX;
				}
				// 总视图的四个值
				int movedTop = downViewTop + buttonDis;
				int downViewBottom = view.downView.getHeight() + movedTop;
				// 布局总视图
				view.downView.layout(downViewLeft, movedTop, downViewRight, downViewBottom);
				// 底层主体视图
				if(downViewTop >= view.downViewTop) { 
					// 布局主体视图
					int targetTop = view.targetView.getTop() + buttonDis/2;
					int targetBottom = view.targetView.getHeight() + targetTop;
					view.targetView.layout(view.targetView.getLeft(), targetTop, view.targetView.getRight(), targetBottom);
					// 布局附加视图
					if(view.addInViews != null) {
						for(AddInView tempview: view.addInViews) {
							if(tempview != null) {
								// 保持附加View相对主体View不变
								int addInLeft = tempview.getLeft();
								int addInTop = tempview.getTop() + buttonDis/2;
								tempview.layout(addInLeft, addInTop, tempview.getRight(), tempview.getHeight() + addInTop);
							}
						}
					}
				}
				// 布局按钮
				int buttonLeft = view.actionButton.getLeft();
				int buttonTop = view.actionButton.getTop() + buttonDis;
				int buttonRight = view.actionButton.getRight();
				int buttonBottom = buttonTop + view.actionButton.getHeight();
				view.actionButton.layout(buttonLeft, buttonTop, buttonRight, buttonBottom);
				// A normal step leaves visibility alone; it is set once the stop branch runs.
				view.startX = view.startX - buttonDis;
			}						
		} catch(Exception ex) {
	    	String tip = "一步磁性动作失败，" + ex.getMessage();
	    	Log.e("MagneticBrowsingView", tip);
	    }	
	}
	final MagneticBrowsingView view;
}
