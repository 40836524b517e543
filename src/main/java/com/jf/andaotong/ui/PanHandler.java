/*
 * Applies one pan step per message to targetView and its add-ins. arg1 and arg2 carry stepX and
 * stepY, while offsetX and offsetY on the view hold the distance still to travel. Each message
 * moves by the step, or by the remaining distance when the step would overshoot, then subtracts
 * what it moved. With nothing left, or with zero steps, it zeroes both offsets and cancels
 * scrollTask.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

class PanHandler extends Handler {
	
	PanHandler(MagneticBrowsingView view) {
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);	
		// 移动单步步长
		int stepX = msg.arg1;
		int stepY = msg.arg2;
		// An axis with zero distance left and no step on the other axis also counts as done, for
		// example offsetX 0 with stepY 0.
		if(view.offsetX == 0 && view.offsetY == 0 
			|| stepX == 0 && stepY == 0
			|| view.offsetX == 0 && stepY == 0
			|| view.offsetY == 0 && stepX == 0) { // 剩余距离或步长为0，取消定时任务
			view.offsetX = 0;
			view.offsetY = 0;
			if(view.scrollTask != null)
				view.scrollTask.cancel();
		}
		// X方向步长超过剩余距离
		else if(stepX > 0 && stepX > view.offsetX || stepX < 0 && stepX < view.offsetX){ 
			// 主体视图宽度和高度
			int childWidth = view.targetView.getWidth();
			int childHeight = view.targetView.getHeight();
			// 主体视图左侧，顶端，右侧和底端坐标
			int childLeft = view.targetView.getLeft() + view.offsetX;
			int childRight = childLeft + childWidth;
			// Same overshoot test for Y. Here it also cancels scrollTask, since both axes end in
			// this message.
			if(stepY > 0 && stepY > view.offsetY || stepY < 0 && stepY < view.offsetY) {
					// 主体视图左侧，顶端，右侧和底端坐标
					int childY = view.targetView.getTop() + view.offsetY;
					int childBottom = childY + childHeight;
					// 布局当前主体视图
					view.targetView.layout(childLeft, childY, childRight, childBottom);	
					// 如果附加视图存在的话，重新布局
					if(view.addInViews != null) {
						for(View addIn : view.addInViews){
							if(addIn == null)
								continue;
							try{
								// addInTop holds the new left edge and addInLeft the new top, as
								// the layout call uses them. Add-ins shift by the same amounts as
								// targetView.
								int addInTop = addIn.getLeft() + view.offsetX;
								int addInLeft = addIn.getTop() + view.offsetY;
								int addInWidth = addIn.getWidth();
								int addInHeight = addIn.getHeight();
								addIn.layout(addInTop, addInLeft, addInTop + addInWidth, addInLeft + addInHeight);
							} catch(Exception ex) {
								// Only this loop catches a failing add-in layout; it logs the
								// failure and continues with the next add-in.
								Log.e("MagneticBrowsingView", ex.getMessage());
							}
						}
					}
					view.offsetY = 0;
					if(view.scrollTask != null)
						view.scrollTask.cancel();
			} else {
					int childY = view.targetView.getTop() + stepY;
					int childBottom = childY + childHeight;
					// 布局当前主体视图
					view.targetView.layout(childLeft, childY, childRight, childBottom);	
					// 如果附加视图存在的话，重新布局
					if(view.addInViews != null) {
						for(View addIn : view.addInViews){
							if(addIn == null)
								continue;
							int addInTop = addIn.getLeft() + view.offsetX;
							int addInLeft = addIn.getTop() + stepY;
							int addInWidth = addIn.getWidth();
							int addInHeight = addIn.getHeight();
							addIn.layout(addInTop, addInLeft, addInTop + addInWidth, addInLeft + addInHeight);
						}
					}
					view.offsetY = view.offsetY - stepY;
			}		
			view.offsetX = 0;	
		} else {
			// 主体视图宽度和高度
			int childWidth = view.targetView.getWidth();
			int childHeight = view.targetView.getHeight();
			// 主体视图左侧，顶端，右侧和底端坐标
			int childLeft = view.targetView.getLeft() + stepX;
			int childRight = childLeft + childWidth;
			// Unlike the Y-overshoot case above, this does not cancel scrollTask. The next message
			// finds both offsets at zero and stops.
			if(stepY > 0 && stepY > view.offsetY || stepY < 0 && stepY < view.offsetY) {
					// 主体视图左侧，顶端，右侧和底端坐标
					int childY = view.targetView.getTop() + view.offsetY;
					int childBottom = childY + childHeight;
					// 布局当前主体视图
					view.targetView.layout(childLeft, childY, childRight, childBottom);	
					// 如果附加视图存在的话，重新布局
					if(view.addInViews != null) {
						for(View addIn : view.addInViews){
							if(addIn == null)
								continue;
							int addInTop = addIn.getLeft() + stepX;
							int addInLeft = addIn.getTop() + view.offsetY;
							int addInWidth = addIn.getWidth();
							int addInHeight = addIn.getHeight();
							addIn.layout(addInTop, addInLeft, addInTop + addInWidth, addInLeft + addInHeight);
						}
					}
					view.offsetY = 0;
			} else {
					int childY = view.targetView.getTop() + stepY;
					int childBottom = childY + childHeight;
					// 布局当前主体视图
					view.targetView.layout(childLeft, childY, childRight, childBottom);	
					// 如果附加视图存在的话，重新布局
					if(view.addInViews != null) {
						for(View addIn : view.addInViews){
							if(addIn == null)
								continue;
							int addInTop = addIn.getLeft() + stepX;
							int addInLeft = addIn.getTop() + stepY;
							int addInWidth = addIn.getWidth();
							int addInHeight = addIn.getHeight();
							addIn.layout(addInTop, addInLeft, addInTop + addInWidth, addInLeft + addInHeight);
						}
					}
					view.offsetY = view.offsetY - stepY;
			}
			view.offsetX = view.offsetX - stepX;	
		}	
	}
	final MagneticBrowsingView view;
}
