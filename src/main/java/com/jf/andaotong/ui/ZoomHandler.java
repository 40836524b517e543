/*
 * Applies one resize step per message to targetView and re-places its add-ins to match. arg1 and
 * arg2 carry width and height steps, while leftBound and rightBound on the view hold the width and
 * height change still to apply. Each message changes size by the step, or by the remainder when
 * the step would overshoot, then subtracts what it applied. Position and an add-in box are derived
 * from the new size, and targetWidth and targetHeight get the box size. With both remainders or
 * both steps at zero, it zeroes the remainders and cancels resetTask.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;

class ZoomHandler extends Handler {
	
	ZoomHandler(MagneticBrowsingView view) {
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);	
		int stepX = msg.arg1;
		int stepY = msg.arg2;
		// 剩余距离或步长都为0，取消定时任务
		if(view.leftBound == 0 && view.rightBound == 0 
				|| stepX == 0 && stepY == 0){
			view.leftBound = 0;
			view.rightBound = 0;
			if(view.resetTask != null)
				view.resetTask.cancel();
		}	
		// X方向步长超过剩余距离
		else if(stepX > 0 && stepX > view.leftBound || stepX < 0 && stepX < view.leftBound){ 
			// 主体视图宽度和高度
			int childWidth = view.targetView.getWidth();
			int childHeight = view.targetView.getHeight();
			// 主体视图左侧，顶端，右侧和底端坐标
			int childLeft = childWidth + view.leftBound;
			double percentLeft = (double)childLeft/view.targetRight;
			int addTop = (int)((1-percentLeft) * view.targetLeft);
			int childTop = addTop + view.topBound;
			int childRight = childTop + childLeft;	
			
			// Y方向步长超过剩余距离
			if(stepY > 0 && stepY > view.rightBound || stepY < 0 && stepY < view.rightBound){
				// 主体视图左侧，顶端，右侧和底端坐标
				int childYheight = childHeight + view.rightBound;
				// Height and top follow the same rule with targetBottom, targetTop and
				// bottomBound. Height 300, targetBottom 600, targetTop 100 and bottomBound 20 give
				// top 70.
				double percentHeight = (double)childYheight/view.targetBottom;
				int addLeft = (int)((1-percentHeight) * view.targetTop);
				int childY = addLeft + view.bottomBound;
				// 布局主体视图和所有的附加视图
				view.targetView.layout(childTop, childY, childRight, childY + childYheight);
				
				//计算出附加视图相对于应该要改变的主体视图的比例
				double changeWidthPercent = percentLeft*view.downViewLeft;
				double changeHeightPercent = percentHeight*view.downViewRight;
				// 获得偏离中心一定距离的起点
				int changeWidth = (int)(changeWidthPercent);
				int changeHeight = (int)(changeHeightPercent);
				int changeTop = childTop + (childLeft-changeWidth)/2;
				int changeBottom = childY + (childYheight - changeHeight)/2;

				// These ratios scale each add-in's getLocX and getLocY from intrinsicWidth and
				// intrinsicHeight units into the box. getViewLeft and getViewTop of the scaled
				// gaps are then added to the box's left and top.
				double percentChangeWidth = (double)changeWidth/view.intrinsicWidth;		
				double percentChangeHeight = (double)changeHeight/view.intrinsicHeight;
		
				// 如果附加视图存在的话，重新布局
				if(view.addInViews != null) {
					for(AddInView addIn : view.addInViews){
						if(addIn == null)
							continue;
						int gapLeft = (int)(addIn.getLocX()*percentChangeWidth);
						int gapbottom = (int)(addIn.getLocY()*percentChangeHeight);
						int addInLeft = changeTop + addIn.getViewLeft(gapLeft);
						int addInTop = changeBottom + addIn.getViewTop(gapbottom);
						addIn.layout(addInLeft, addInTop, addInLeft + addIn.getWidth(), addInTop + addIn.getHeight());
					}
				}
				// These record the add-in box size, not the laid-out size of targetView.
				view.targetWidth = changeWidth;
				view.targetHeight = changeHeight;
				view.rightBound = 0;
				// Both remainders end in this message, so the task stops here.
				if(view.resetTask != null)
					view.resetTask.cancel();
			} else {
				// 主体视图左侧，顶端，右侧和底端坐标
				int childYheight = childHeight + stepY;
				double percentHeight = (double)childYheight/view.targetBottom;
				int addLeft = (int)((1-percentHeight) * view.targetTop);
				int childY = addLeft + view.bottomBound;
				// 布局主体视图和所有的附加视图
				view.targetView.layout(childTop, childY, childRight, childY + childYheight);
				
				//计算出附加视图相对于应该要改变的主体视图的比例
				double changeWidthPercent = percentLeft*view.downViewLeft;
				double changeHeightPercent = percentHeight*view.downViewRight;
				// 获得偏离中心一定距离的起点
				int changeWidth = (int)(changeWidthPercent);
				int changeHeight = (int)(changeHeightPercent);
				int changeTop = childTop + (childLeft-changeWidth)/2;
				int changeBottom = childY + (childYheight - changeHeight)/2;

				double percentChangeWidth = (double)changeWidth/view.intrinsicWidth;		
				double percentChangeHeight = (double)changeHeight/view.intrinsicHeight;
		
				// 如果附加视图存在的话，重新布局
				if(view.addInViews != null) {
					for(AddInView addIn : view.addInViews){
						if(addIn == null)
							continue;
						int gapLeft = (int)(addIn.getLocX()*percentChangeWidth);
						int gapbottom = (int)(addIn.getLocY()*percentChangeHeight);
						int addInLeft = changeTop + addIn.getViewLeft(gapLeft);
						int addInTop = changeBottom + addIn.getViewTop(gapbottom);
						addIn.layout(addInLeft, addInTop, addInLeft + addIn.getWidth(), addInTop + addIn.getHeight());
					}
				}
				view.targetWidth = changeWidth;
				view.targetHeight = changeHeight;
				view.rightBound = view.rightBound - stepY;
			}
			// Once leftBound is 0, any nonzero stepX comes to this branch, which adds 0, so width
			// stays put while height finishes.
			view.leftBound = 0;	
		// X方向按步长缩放
		} else {
			// 主体视图宽度和高度
			int childWidth = view.targetView.getWidth();
			int childHeight = view.targetView.getHeight();
			// 主体视图左侧，顶端，右侧和底端坐标
			int childLeft = childWidth + stepX;
			double percentLeft = (double)childLeft/view.targetRight;
			int addTop = (int)((1-percentLeft) * view.targetLeft);
			int childTop = addTop + view.topBound;
			int childRight = childTop + childLeft;
			// Y方向步长超过剩余距离
			if(stepY > 0 && stepY > view.rightBound || stepY < 0 && stepY < view.rightBound){
				// 主体视图左侧，顶端，右侧和底端坐标
				int childYheight = childHeight + view.rightBound;
				double percentHeight = (double)childYheight/view.targetBottom;
				int addLeft = (int)((1-percentHeight) * view.targetTop);
				int childY = addLeft + view.bottomBound;
				// 布局主体视图和所有的附加视图
				view.targetView.layout(childTop, childY, childRight, childY + childYheight);
				
				//计算出附加视图相对于应该要改变的主体视图的比例
				double changeWidthPercent = percentLeft*view.downViewLeft;
				double changeHeightPercent = percentHeight*view.downViewRight;
				// 获得偏离中心一定距离的起点
				int changeWidth = (int)(changeWidthPercent);
				int changeHeight = (int)(changeHeightPercent);
				int changeTop = childTop + (childLeft-changeWidth)/2;
				int changeBottom = childY + (childYheight - changeHeight)/2;

				double percentChangeWidth = (double)changeWidth/view.intrinsicWidth;		
				double percentChangeHeight = (double)changeHeight/view.intrinsicHeight;
		
				// 如果附加视图存在的话，重新布局
				if(view.addInViews != null) {
					for(AddInView addIn : view.addInViews){
						if(addIn == null)
							continue;
						int gapLeft = (int)(addIn.getLocX()*percentChangeWidth);
						int gapbottom = (int)(addIn.getLocY()*percentChangeHeight);
						int addInLeft = changeTop + addIn.getViewLeft(gapLeft);
						int addInTop = changeBottom + addIn.getViewTop(gapbottom);
						addIn.layout(addInLeft, addInTop, addInLeft + addIn.getWidth(), addInTop + addIn.getHeight());
					}
				}
				view.targetWidth = changeWidth;
				view.targetHeight = changeHeight;
				view.rightBound = 0;
			} else{
				// 主体视图左侧，顶端，右侧和底端坐标
				int childYheight = childHeight + stepY;
				double percentHeight = (double)childYheight/view.targetBottom;
				int addLeft = (int)((1-percentHeight) * view.targetTop);
				int childY = addLeft + view.bottomBound;
				// 布局主体视图和所有的附加视图
				view.targetView.layout(childTop, childY, childRight, childY + childYheight);
				
				//计算出附加视图相对于应该要改变的主体视图的比例
				double changeWidthPercent = percentLeft*view.downViewLeft;
				double changeHeightPercent = percentHeight*view.downViewRight;
				// 获得偏离中心一定距离的起点
				int changeWidth = (int)(changeWidthPercent);
				int changeHeight = (int)(changeHeightPercent);
				int changeTop = childTop + (childLeft-changeWidth)/2;
				int changeBottom = childY + (childYheight - changeHeight)/2;

				double percentChangeWidth = (double)changeWidth/view.intrinsicWidth;		
				double percentChangeHeight = (double)changeHeight/view.intrinsicHeight;
		
				// 如果附加视图存在的话，重新布局
				if(view.addInViews != null) {
					for(AddInView addIn : view.addInViews){
						if(addIn == null)
							continue;
						int gapLeft = (int)(addIn.getLocX()*percentChangeWidth);
						int gapbottom = (int)(addIn.getLocY()*percentChangeHeight);
						int addInLeft = changeTop + addIn.getViewLeft(gapLeft);
						int addInTop = changeBottom + addIn.getViewTop(gapbottom);
						addIn.layout(addInLeft, addInTop, addInLeft + addIn.getWidth(), addInTop + addIn.getHeight());
					}
				}
				view.targetWidth = changeWidth;
				view.targetHeight = changeHeight;
				view.rightBound = view.rightBound - stepY;
			}
			view.leftBound = view.leftBound - stepX;		
		}	
	}
	final MagneticBrowsingView view;
}
