/*
 * Drives touch on the magnetic browsing view. One finger drags the target view and its add-in
 * views together, and two fingers scale them about the pinch midpoint. On release, the listener
 * either fires a click or schedules a timer task that moves the size back within limits. If a down
 * lands while the pull-down view is above its upper limit, the listener schedules a
 * MagneticScaleTask instead and marks the gesture as zooming until the next up. Pinch start state
 * is captured on pointer-down and read on each move, and all results are written into fields of
 * the shared MagneticBrowsingView.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * 磁浮窗口触摸监听器
 * 
 * 
 */
class MagneticTouchListener implements View.OnTouchListener
{
	final MagneticBrowsingView view; // 视图

	private int downX; // 手指的下落X
	private int downY; // 手指的下落Y

	/**
	 * Holds NaN when no pinch has happened since the last release; on up this chooses click or
	 * drag handling over the size check, and on move it allows one-finger drag.
	 */
	private double pinchDistance; // 双指距离

	private int pivotX; // 双指的中心X
	private int pivotY; // 双指的中心Y

	private int startLeft; // 缩放前的左边界
	private int startTop; // 缩放前的上边界
	private int startWidth; // 缩放前的宽度
	private int startHeight; // 缩放前的高度
	private int offsetX; // 双指中心与缩放前左边界之间的X
	private int offsetY; // 双指中心与缩放前上边界之间的Y

	private int startScaleWidth; // 缩放前的宽度
	private int startScaleHeight; // 缩放前的高度

	/**
	 * Cleared when a single drag step moves 10 px or more on either axis; set back to true on
	 * release.
	 */
	private boolean clickable; // 是否可以单击
	/**
	 * Set when a down starts the pull-down return. While it is set, pointer-down and move do
	 * nothing, and the next up only clears it.
	 */
	private boolean zooming; // 是否正在[ 缩放 ]
	private boolean touching; // 是否正在[ 触点 ]

	private View touchedView; // 触点的视图

	MagneticTouchListener(MagneticBrowsingView pView)
	{
		view = pView;
		downX = 0;
		downY = 0;
		// NaN rather than 0 so that no pinch can be told apart from a real spacing; it must be
		// tested with Double.isNaN because NaN never equals itself.
		pinchDistance = Double.NaN;
		pivotX = 0;
		pivotY = 0;
		startLeft = 0;
		startTop = 0;
		startWidth = 0;
		startHeight = 0;
		offsetX = 0;
		offsetY = 0;
		startScaleWidth = 0;
		startScaleHeight = 0;
		clickable = true;
		zooming = false;
		touching = false;
		touchedView = null;
	}

	/** 触摸监听 */
	@Override
	public boolean onTouch(View pView, MotionEvent event)
	{

		// 视图无效（2）
		if (pView == null || event == null)
			return false;

		// 处理触摸
		try
		{
			// 获得活动的动作
			final int action = event.getActionMasked();
			int left, top, right, bottom, w, h;

			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					// A downView top above upperLimit means the pull-down view has not returned,
					// so this down starts its return instead of a normal touch.
					int toboard = view.downView.getTop();
					// 下拉视图尚未归位
					if (toboard < view.upperLimit)
					{
						view.startX = view.upperLimit - toboard;
						// Example: upperLimit 300, top 100 and scrollRange 40 give startX 200 and
						// step 5.0, so startY is 5, raised to 6; any step under 2 uses 2.
						float step = (float) view.startX / view.scrollRange;
						// 拉下距离过小
						if (step < 2)
						{
							view.startY = 2;
						}
						else
						{
							view.startY = (int) step;
							// 保证两次归位同样快
							if (view.startY % 2 != 0)
								view.startY++;
						}
						// 释放现有的任务
						if (view.pressTask != null)
							view.pressTask.cancel();
						// 创建显示任务
						view.pressTask = new MagneticScaleTask(this);

						// No delay, repeating every scrollPeriod ms; any earlier pressTask was
						// cancelled just above, so only the new task keeps firing.
						view.timer.schedule(view.pressTask, 0, view.scrollPeriod);
						zooming = true;
						// Returns before downX, downY and touching are set, so the moves of this
						// gesture are skipped.
						return true;
					}
					// 记录点击的位置
					downX = (int) event.getRawX();
					downY = (int) event.getRawY();
					// A non-null result is pressed now and released when the gesture ends.
					touchedView = view.findTouchedStateView(pView, downX, downY);
					if (touchedView != null)
					{
						view.pressView(touchedView);
					}
					touching = true;
					break;

				case MotionEvent.ACTION_UP:
				// Lifting either finger of a pinch ends the whole gesture here, the same as a full
				// up or a cancel.
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_CANCEL:
					if (zooming)
					{
						zooming = false;
						break;
					}
					if (touching)
					{
						// 释放视图
						if (touchedView != null)
						{
							view.releaseView(touchedView);
						}

						// With no pinch, the gesture counts as a drag or tap; after a pinch, the
						// size limits are checked instead.
						if (Double.isNaN(pinchDistance))
						{
							// 拖动内部景点
							view.updateScrollOffset();

							// 触发单击
							if (clickable)
							{
								// 检查触点视图的位置
								if (touchedView != null)
								{
									// Only a touched view whose parent is an AddInView fires an
									// add-in click, and only when a listener is set; any other
									// case leaves the switch here.
									final ViewParent parent = touchedView
											.getParent();
									// 不是景点或没有监听器时直接结束
									if (parent == null
											|| !(parent instanceof AddInView)
											|| view.addInClickListener == null)
										break;
									// 触发磁浮视图（景点）上的单击事件
									final AddInView addInView = (AddInView) parent;
									view.addInClickListener
											.onAddInViewClick(addInView);
								}
								// 触发磁浮视图上的单击事件
								else
								{
									view.targetClickListener
											.onTargetViewClick(view.targetView);
								}
							}
						}
						// 缩放目标视图
						else
						{
							// 获取该景点的最大最小宽高（像素）
							int maxWidth = (int) ((double) view.targetView.getWidth()
									* view.largeWidth / view.targetWidth);
							// Limits scale the current pixel size by the large or small content
							// size over the current content size. Example: width 800, targetWidth
							// 400 and largeWidth 600 give maxWidth 1200.
							int maxHeight = (int) ((double) view.targetView.getHeight()
									* view.largeHeight / view.targetHeight);
							int minWidth = (int) ((double) view.targetView.getWidth()
									* view.smallWidth / view.targetWidth);
							int minHeight = (int) ((double) view.targetView.getHeight()
									* view.smallHeight / view.targetHeight);
							// 取当前景点长宽
							int viewWidth = view.targetView.getWidth();
							int viewHeight = view.targetView.getHeight();
							if (viewWidth > maxWidth || viewHeight > maxHeight)
							{
								// 回弹到最大尺寸
								view.leftBound = maxWidth - viewWidth;
								// Here leftBound takes the width delta and rightBound the height
								// delta; both are negative when shrinking back to the maximum.
								view.rightBound = maxHeight - viewHeight;
								// 计算左右归位拉下的最大量
								float step = (float) view.leftBound
										/ view.scrollRange;
								// Sets the per-tick step of the return: its magnitude is at least
								// 1 and it keeps the delta's sign, otherwise it is truncated.
								// Example: delta -300 with scrollRange 40 gives -7.5, so -7; delta
								// -20 gives -0.5, so -1.
								if (step > 0)
								{
									if (step < 1)
										view.downViewLeft = 1;
									else
										view.downViewLeft = (int) step;
								}
								else if (step < 0)
								{
									if (step > -1)
										view.downViewLeft = -1;
									else
										view.downViewLeft = (int) step;
								}
								step = (float) view.rightBound
										/ view.scrollRange;
								if (step > 0)
								{
									if (step < 1)
										view.downViewRight = 1;
									else
										view.downViewRight = (int) step;
								}
								else if (step < 0)
								{
									if (step > -1)
										view.downViewRight = -1;
									else
										view.downViewRight = (int) step;
								}
								// 记录当前景点的位置
								view.topBound = view.targetView.getLeft();
								// Snapshots the target's left, top, width and height, the pivot
								// offset and the content size into view fields before the reset
								// task is scheduled.
								view.bottomBound = view.targetView.getTop();
								view.targetRight = view.targetView.getWidth();
								view.targetBottom = view.targetView.getHeight();
								view.targetLeft = pivotX - view.topBound;
								view.targetTop = pivotY - view.bottomBound;
								// 记录当前内部景点位置
								view.downViewBottom = view.targetWidth;
								view.downViewCenter = view.targetHeight;
							}
							else if (viewWidth < minWidth
									|| viewHeight < minHeight)
							{
								// 回弹到最小尺寸
								view.leftBound = minWidth - viewWidth;
								// Mirrors the oversize branch, with positive deltas that grow the
								// view up to its minimum.
								view.rightBound = minHeight - viewHeight;
								// 计算左右归位拉下的最大量
								float step = (float) view.leftBound
										/ view.scrollRange;
								if (step > 0)
								{
									if (step < 1)
										view.downViewLeft = 1;
									else
										view.downViewLeft = (int) step;
								}
								else if (step < 0)
								{
									if (step > -1)
										view.downViewLeft = -1;
									else
										view.downViewLeft = (int) step;
								}
								step = (float) view.rightBound
										/ view.scrollRange;
								if (step > 0)
								{
									if (step < 1)
										view.downViewRight = 1;
									else
										view.downViewRight = (int) step;
								}
								else if (step < 0)
								{
									if (step > -1)
										view.downViewRight = -1;
									else
										view.downViewRight = (int) step;
								}
								// 记录当前景点的位置
								view.topBound = view.targetView.getLeft();
								view.bottomBound = view.targetView.getTop();
								view.targetRight = view.targetView.getWidth();
								view.targetBottom = view.targetView.getHeight();
								view.targetLeft = pivotX - view.topBound;
								view.targetTop = pivotY - view.bottomBound;
								// 记录当前内部景点位置
								view.downViewBottom = view.targetWidth;
								view.downViewCenter = view.targetHeight;
							}
							else
							{
								// 保持当前大小，且如果出了界限的话使其左右两边出现空隙
								view.leftBound = 0;
								// Zero deltas mean the check below schedules no reset task.
								view.rightBound = 0;
							}

							if (view.leftBound != 0 || view.rightBound != 0)
							{
								// 释放现有的任务
								if (view.resetTask != null)
									view.resetTask.cancel();

								// 创建归位任务
								view.resetTask = new MagneticOffsetTask(this);

								// Any previous resetTask was cancelled above; the new
								// MagneticOffsetTask posts downViewLeft and downViewRight every
								// scrollPeriod ms.
								view.timer.schedule(view.resetTask, 0,
										view.scrollPeriod);
							}
						}

						// 重置单击标志
						clickable = true;

						// 重置双指距离
						pinchDistance = Double.NaN;

						// 重置触摸标志
						touching = false;
					}
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					// Skipped while the pull-down return runs. With two or more pointers, only the
					// first two define the pinch.
					if (!zooming)
					{
						if (event.getPointerCount() > 1)
						{
							// 获得双指间距离
							pinchDistance = view
									.distanceBetweenPointers(event);
							final int firstIndex = 0, secondIndex = 1; // 只处理前2指
							final int firstId = event.getPointerId(firstIndex); // 指1的ID
							final int secondId = event.getPointerId(secondIndex); // 指2的ID
							final int xInPinch1 = (int) event.getX(firstIndex); // 指1X
							final int xInPinch2 = (int) event.getX(secondIndex); // 指2X
							final int yInPinch1 = (int) event.getY(firstIndex); // 指1Y
							final int yInPinch2 = (int) event.getY(secondIndex);// 指2Y

							// 记录双指中心
							pivotX = ((xInPinch1 + xInPinch2) / 2)
									+ pView.getLeft();
							// The midpoint is in pView's local coordinates, shifted by pView's
							// left and top into its parent's coordinates.
							pivotY = ((yInPinch1 + yInPinch2) / 2)
									+ pView.getTop();

							// 记录缩放前大小
							startLeft = view.targetView.getLeft();
							startTop = view.targetView.getTop();
							startWidth = view.targetView.getWidth();
							startHeight = view.targetView.getHeight();

							// 记录双指中心和View的当前偏移局
							offsetX = pivotX - startLeft;
							// Offsets of the pivot from the target's starting corner; moves use
							// them to keep the pivot fixed while scaling.
							offsetY = pivotY - startTop;

							// 记录缩放前大小
							startScaleWidth = view.targetWidth;
							startScaleHeight = view.targetHeight;
						}

						// 设置触摸标志
						touching = true;
					}
					break;

				case MotionEvent.ACTION_MOVE:
					// 如果不是缩放归位
					if (!zooming && touching)
					{
						// 双指缩放
						if (event.getPointerCount() > 1)
						{

							// 计算缩放率
							final double scale = view
									.distanceBetweenPointers(event)
									/ pinchDistance;

							// Scale is the current finger spacing over pinchDistance, and left
							// moves by offsetX*(1-scale) so the pivot stays put. Example:
							// startLeft 100, pivot 300, startWidth 400 and scale 1.5 give left 0
							// and width 600, with the pivot still at 300.
							int newViewLeft = startLeft + (int) (offsetX
									* (1 - scale));
							int newViewTop = startTop + (int) (offsetY
									* (1 - scale));
							int newViewWidth = (int) (startWidth * scale);
							int newViewHeight = (int) (startHeight * scale);
							int newViewRight = newViewLeft + newViewWidth;
							int newViewBottom = newViewTop + newViewHeight;

							int newScaleWidth = (int) (startScaleWidth * scale);
							int newScaleHeight = (int) (scale * startScaleHeight);

							view.targetWidth = newScaleWidth;
							view.targetHeight = newScaleHeight;

							// Origin of the scaled content, centred within the new view bounds;
							// the add-ins below are placed relative to it.
							int newPause_x = newViewLeft
									+ (newViewWidth - newScaleWidth) / 2;
							int newPause_y = newViewTop
									+ (newViewHeight - newScaleHeight) / 2;

							if (view.targetView != null)
								view.targetView.layout(newViewLeft, newViewTop,
										newViewRight, newViewBottom);

							// 根据缩放比例，改变内部景点的位置和大小
							if (view.addInViews != null)
							{
								int scaledX, scaledY;
								for (AddInView tv : view.addInViews)
								{
									if (tv != null)
									{
										// Add-in coordinates are scaled by content size over
										// intrinsicWidth/Height, so they are unchanged at full
										// size.
										double xScale = (double) newScaleWidth / view.intrinsicWidth;
										double yScale = (double) newScaleHeight / view.intrinsicHeight;
										scaledX = (int) (xScale * tv.getLocX());
										scaledY = (int) (tv.getLocY() * yScale);
										left = tv.getViewLeft(scaledX) + newPause_x;
										top = tv.getViewTop(scaledY) + newPause_y;
										right = left + tv.getWidth();
										bottom = top + tv.getHeight();
										tv.layout(left, top, right, bottom);
									}
								}
							}
						}
						// 单指拖动
						else
						{
							// 仅更新未进入缩放时的拖动
							if (Double.isNaN(pinchDistance))
							{
								// 获取x,y变换和当前w,h
								int xLess = (int) event.getRawX();
								// After a pinch, the remaining finger does not drag until a
								// release resets pinchDistance.
								int yLess = (int) event.getRawY();
								// Offsets are measured from the last seen raw point, so each move
								// applies only its own delta.
								int xOffset = xLess - downX;
								int yOffset = yLess - downY;
								w = view.targetView.getWidth();
								h = view.targetView.getHeight();
								left = view.targetView.getLeft() + xOffset;
								top = view.targetView.getTop() + yOffset;
								right = left + w;
								bottom = top + h;
								if (view.targetView != null)
									view.targetView
											.layout(left, top, right, bottom);
								// Add-ins shift by the same offset so they stay aligned with the
								// target.
								if (view.addInViews != null)
								{
									int xx,yy;
									for (View tv : view.addInViews)
									{
										if (tv != null)
										{
											xx = tv.getLeft() + xOffset;
											yy = tv.getTop() + yOffset;
											tv.layout(xx,	yy, xx + tv.getWidth(), yy + tv.getHeight());
										}
									}
								}
								// 移动距离超过10则不再触发单击事件
								if (Math.abs(xOffset) >= 10l
										|| Math.abs(yOffset) >= 10l)
									clickable = false;

								// Because of this reset, the 10 px click test above measures each
								// move step, not the total travel from the down point.
								downX = xLess;
								downY = yLess;
							}
						}
					}
					break;

				default:
					break;
			}
			// Every event that gets here is consumed, including ones the branches skipped.
			return true;
		}
		// 处理触摸失败
		catch (Exception e)
		{
			// Any exception during layout or a listener call is logged, and the event is reported
			// as unhandled.
			Log.e("MagneticBrowsingView", "Touch目标View失败，" + e.getMessage());
		}

		// 失败
		return false;
	}
}
