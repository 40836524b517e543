/*
 * Vertical scroll view that calls an OnPagingListener whenever a scroll change leaves it at the
 * bottom, so more content can be loaded.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.EventListener;

public class PagingScrollView extends ScrollView {

	private OnPagingListener pagingListener = null;
	
	public PagingScrollView(Context context) {
		super(context);
	}

	public PagingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagingScrollView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		// Bottom means offset at least range minus extent, e.g. 2000 px of content in an 800 px
		// view fires from offset 1200; each scroll change there calls onPaging again.
		if (!(computeVerticalScrollOffset() < computeVerticalScrollRange() - computeVerticalScrollExtent())) {
			// 触发底部滚动,开始(分页)
			if (pagingListener != null) {
				pagingListener.onPaging();
			}
		}
	}
	
	/**
	 * @param pagingListener the pagingListener to set
	 */
	public void setOnPagingListener(OnPagingListener pagingListener) {
		this.pagingListener = pagingListener;
	}

	/**
	 * 自动分页监听器
	 */
	public interface OnPagingListener extends EventListener {
		
		/**
		 * 滚动已触底(在该方法的实现中进行(分页))
		 */
		public abstract void onPaging();
		
	}
	
}
