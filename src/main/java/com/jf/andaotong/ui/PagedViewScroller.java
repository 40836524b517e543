/*
 * Pages several stacked PagedViewLayer views sideways as a finger drags, using one shared
 * scrollOffset and moving each layer to scrollOffset times that layer's scroll ratio. Layers go
 * into one RelativeLayout through addLayer, which also raises the page count. A touch-down records
 * the start point. Each move adds the finger's step to scrollOffset, and the step is held back
 * past the first or last page. On release the layers either complete a turn to the next or
 * previous page, which notifies the OnPagedListener, or go back to where the drag began.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import java.util.EventListener;

/**
 * 分页(view)滚动器 (对于该滚动器类,可叠加多个PagedViewLayer)
 * 
 *
 */
public class PagedViewScroller extends HorizontalScrollView {

	private RelativeLayout layout = null;			// 用以容纳PagedViewLayer的根布局
	private int curPageIndex = 0;					// 当前页索引
	/**
	 * The largest child count of any added layer; page turns keep curPageIndex between 0 and
	 * pageCount - 1.
	 */
	private int pageCount = 0;						// 最大页数
	
	private OnPagedListener pagedListener = null;	// 分页监听器
		
	/**
	 * During a drag touchX holds the start point, which is re-based at the first and last page,
	 * and downX holds the last finger position; onTouchUp reads touchX - downX as the net drag.
	 */
	private int touchX = -1;						// 触摸点X坐标
	private int downX = -1;							// 触摸按下点X坐标
	/**
	 * Running total of all drag steps and page turns in pixels; layers are placed from it, not
	 * from this view's own scroll position.
	 */
	private int scrollOffset = 0;					// 用以记录总滚动偏移
	private boolean scrollLocked = false;
	
	private boolean touching = false;				// 是否处于拖动状态
	/**
	 * Used only to clamp touch X; page width on release comes from getWidth().
	 */
	private int screenWidth = 0;
	
	public PagedViewScroller(Context context) {
		super(context);
		
		init(context);
	}

	public PagedViewScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public PagedViewScroller(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		
		init(context);
	}
	
	private void init(Context context) {
		layout = new RelativeLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		
		// HorizontalScrollView takes a single direct child, so every layer is added under this
		// layout rather than to the scroller itself.
		this.addView(layout);
		this.setHorizontalScrollBarEnabled(false);		// 隐藏水平滚动条
		
		DisplayMetrics outMetrics = this.getResources().getDisplayMetrics();
		screenWidth = outMetrics.widthPixels;
	}
	
	// ========================================================================
	// Add
	
	public void addLayer(ViewGroup layer) {
		// Null or any view that is not a PagedViewLayer raises the exception below. With layers of
		// 3 and 5 children, pageCount becomes 5.
		if (layer == null || !(layer instanceof PagedViewLayer))
			throw new NullPointerException("PagedViewLayer无效");
		
		layout.addView(layer);

		int childCount = layer.getChildCount();
		if (childCount > pageCount)
			pageCount = childCount;
	}
	
	// ========================================================================
	// Override
	
	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		// Keys do not scroll the pages
		return true;
	}
	
	// ========================================================================
	// Get
	
	public int getCurPageIndex() {
		return this.curPageIndex;
	}
	
	public int getPageCount() {
		return this.pageCount;
	}
	
	// ========================================================================
	// Touch
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed and super.onTouchEvent is never called, so the base view never
		// scrolls itself; movement comes only from scrollTo on each layer.
		switch(event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return onTouchDown(event);
			
		case MotionEvent.ACTION_MOVE:
			return onTouchMove(event);
			
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			return onTouchUp(event);
		}
		
		return true;
	}
	
	protected boolean onTouchDown(MotionEvent event) {
		// Clamped to 0..screenWidth so a touch outside the view cannot give a huge drag.
		touchX = (int)event.getX();
		if (touchX < 0)
			touchX = 0;
		if (touchX > this.screenWidth)
			touchX = this.screenWidth;
		
		downX = touchX;
		this.touching = true;
		
		return true;
	}
	
	protected boolean onTouchUp(MotionEvent event) {
		int upX = -1;
		
		// A release at the start point, whether a tap or a drag that came back, changes no offset.
		if (downX == touchX) {
			touchX = -1;
			downX = -1;
			return true;
		}
		
		upX = touchX - downX;
		if (upX == 0) {
			touchX = -1;
			downX = -1;
			return true;
		}
		
		int pgWidth = getWidth();
		// A turn needs the net drag to reach one eighth of the view width, e.g. 100 px on an 800
		// px wide view.
		int safeOffset = pgWidth / 8;
		
		int childCount = layout.getChildCount();
		if (childCount <= 0) {
			touchX = -1;
			downX = -1;
			return true;
		}
		
		// A leftward drag gives a positive upX. The move steps have already added upX to
		// scrollOffset, so adding pgWidth - upX lands exactly one page on: width 800 and a 300 px
		// drag give 300 + 500 = 800.
		if (upX > 0 && (upX >= safeOffset) && curPageIndex < pageCount - 1) {
			// 可滚动到(下一页)
			scrollOffset = pgWidth - upX + scrollOffset;
			
			// Every layer gets the same offset scaled by its own ratio, so layers with different
			// ratios move by different distances; the jump from old to new position is handed to
			// animateTranslation.
			for (int idx = 0; idx < childCount; idx++) {
				View child = layout.getChildAt(idx);
				if (child != null && (child instanceof PagedViewLayer)) {
					PagedViewLayer pagedViewLayer = (PagedViewLayer) child;
					int oldX = pagedViewLayer.getScrolledX();
					int newX = (int) ((float) scrollOffset * pagedViewLayer.getScrollRatio());
					
					// 注意: 可根据(scrollX)来处理特效之类的
					child.scrollTo(newX, 0);
					pagedViewLayer.animateTranslation(newX - oldX);
				}
			}
			
			curPageIndex++;
			
			// 当前页面已改变
			if (pagedListener != null)
				pagedListener.onPaged(curPageIndex);
		}
		else if (upX < 0 && (upX <= -safeOffset) && curPageIndex > 0) {
			// 可滚动到(上一页)
			scrollOffset = -upX - pgWidth + scrollOffset;
			
			// Mirror of the forward case: upX is negative, and a 300 px rightward drag on an 800
			// px view adds 300 - 800 = -500, for -800 in all.
			for (int idx = 0; idx < childCount; idx++) {
				View child = layout.getChildAt(idx);
				if (child != null && (child instanceof PagedViewLayer)) {
					PagedViewLayer pagedViewLayer = (PagedViewLayer) child;
					int oldX = pagedViewLayer.getScrolledX();
					int newX = (int) ((float) scrollOffset * pagedViewLayer.getScrollRatio());
					
					// 注意: 可根据(scrollX)来处理特效之类的
					child.scrollTo(newX, 0);
					pagedViewLayer.animateTranslation(newX - oldX);
				}
			}
			
			curPageIndex--;
			
			// 当前页面已改变
			if (pagedListener != null)
				pagedListener.onPaged(curPageIndex);
		}
		else {
			// 未达到翻页距离,恢复至初始位置
			scrollOffset = scrollOffset - upX;
			
			// Below the threshold, or when no page lies in that direction, subtracting upX removes
			// exactly what the moves added, so the layers return to where the drag began.
			for (int idx = 0; idx < childCount; idx++) {
				View child = layout.getChildAt(idx);
				if (child != null && (child instanceof PagedViewLayer)) {
					PagedViewLayer pagedViewLayer = (PagedViewLayer) child;
					int oldX = pagedViewLayer.getScrolledX();
					int newX = (int) ((float) scrollOffset * pagedViewLayer.getScrollRatio());
					
					// 注意: 可根据(scrollX)来处理特效之类的
					child.scrollTo(newX, 0);
					pagedViewLayer.animateTranslation(newX - oldX);
				}
			}
		}
		
		// -1 means no point yet; onTouchMove re-seeds both from its event when it sees a negative
		// value.
		touchX = -1;
		downX = -1;
		this.touching = false;
		
		return true;
	}
	
	protected boolean onTouchMove(MotionEvent event) {
		// Moves are ignored until a touch-down sets touching; a completed release clears it.
		if (this.touching == false)			
			return true;
		
		int eventX = (int) event.getX();
		if (eventX < 0)
			eventX = 0;
		if (eventX > this.screenWidth)
			eventX = this.screenWidth;
		
		if (touchX < 0)
			touchX = eventX;
		if (downX < 0)
			downX = touchX;
		
		// fontRemain is the step since the last event, positive when the finger went left
		// (forward). fontOffset is the last position minus the start, positive when the drag so
		// far is backward.
		int fontRemain = downX - eventX;	// 与原位置间的距离
		int fontOffset = downX - touchX;	// 与前一位置间的距离
		int offset = 0;						// 实际偏移
		
		// On the last page, which includes a list of one page or none, the net forward drag is
		// held at or below zero. A forward move is dropped and the start re-based. A backward drag
		// that swings forward past the start is cut to fontOffset, which returns the layers
		// exactly to the start. The first-page branch mirrors this.
		if (curPageIndex >= pageCount - 1) {
			// 处于(倒数第一页),只允许向前滚动
			if (fontOffset <= 0 && eventX <= this.downX) {
				// 允许任意(前后)滚动,但仅向前滚动起作用
				offset = 0;
				touchX = eventX;
			}
			else if (fontOffset > 0 && fontRemain > fontOffset) {
				// 向后滚动,其目标位置也为向后(与原位置间的偏移允许)
				offset = fontOffset;
				touchX = eventX;
			}
			else {
				// 向后滚动,其目标位置为向前(与原位置间的偏移不允许)
				offset = fontRemain;
			}
		}
		else if (curPageIndex <= 0) {
			// 处于(第一页),只允许向后滚动
			if (fontOffset >= 0 && eventX >= this.downX) {
				// 允许任意(前后)滚动,但仅向后滚动起作用
				offset = 0;
				touchX = eventX;
			}
			else if (fontOffset < 0 && fontRemain < fontOffset) {
				// 向前滚动,其目标位置也为向前(与原位置间的偏移允许)
				offset = fontOffset;
				touchX = eventX;
			}
			else {
				// 向前滚动,其目标位置为向后(与原位置间的偏移不允许)
				offset = fontRemain;
			}
		}
		else {
			// 处于(中间正常页),允许任意(前后)滚动
			offset = fontRemain;
		}
		
		// A zero step only re-bases downX and moves nothing.
		if (offset == 0) {
			this.downX = eventX;
			return true;
		}
		
		// 记录本次滚动的偏移距离
		scrollOffset = offset + scrollOffset;
		
		int childCount = layout.getChildCount();
		if (childCount > 0) {
			for (int idx = 0; idx < childCount; idx++) {
				View child = layout.getChildAt(idx);
				if (child != null && (child instanceof PagedViewLayer)) {
					PagedViewLayer pagedViewLayer = (PagedViewLayer) child;
					// Each position is recomputed from the running total, so rounding of offset
					// times ratio does not build up over many moves.
					int newX = (int) ((float) scrollOffset * pagedViewLayer.getScrollRatio());
					
					// 注意: 可根据(scrollX)来处理特效之类的
					child.scrollTo(newX, 0);
				}
			}
			// The next step is measured from this event; with no layers, downX stays put.
			this.downX = eventX;
		}
		
		return true;
	}
	
	// ========================================================================
	// Listener
	
	public void setOnPagedListener(OnPagedListener pagedListener) {
		this.pagedListener = pagedListener;
	}

	/**
	 * 分页监听器 (页索引从0开始)
	 */
	public interface OnPagedListener extends EventListener {
		
		/**
		 * 分页(当前页面已改变)
		 * 
		 * @param pageIndex 页索引
		 */
		public abstract void onPaged(int pageIndex);
		
	}
}
