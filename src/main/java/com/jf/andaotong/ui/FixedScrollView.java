/*
 * A ScrollView that never intercepts touches and instead hands them to the first BindingView found
 * among its descendants. Whenever a child is added through addView(View), or after inflation, it
 * searches depth-first for that BindingView. It then records the BindingView's first child as
 * scrollChild and attaches a FixedScrollTouchListener that receives this view. touchSlop, the
 * system touch slop scaled by slopFactor, is kept in a package-private field next to activePointer
 * and scrollChild. selectClickableView finds the first clickable view whose on-screen rectangle
 * contains a point.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class FixedScrollView extends ScrollView {

	/**
	 * 最小滑动校正因子
	 * 
	 * 该因子数越大，其滑动校正的灵敏度就越低。
	 */
	private final float slopFactor = 3.0f;
	
	/**
	 * 滑动绑定层<br>
	 * 
	 * 由该层接管触摸事件内容。
	 */
	private BindingView bindingView = null;
	
	/**
	 * 滑动子视图
	 */
	View scrollChild = null;
	
	/**
	 * 当前触摸标识
	 */
	int activePointer = MotionEvent.INVALID_POINTER_ID;

	/**
	 * 最小触摸滑动距离
	 */
	int touchSlop = 0;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public FixedScrollView(Context context) {
		super(context);
		if(context != null) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			if(configuration != null) {
				// For example, a scaled slop of 8 px gives a touchSlop of 24; if the context or
				// configuration is null, touchSlop stays 0.
				touchSlop = (int)(slopFactor * configuration.getScaledTouchSlop());
			}
		}
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param attrs 属性集
	 */
	public FixedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(context != null) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			if(configuration != null) {
				touchSlop = (int)(slopFactor * configuration.getScaledTouchSlop());
			}
		}
	}

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param attrs 属性集
	 * @param defStyle 默认风格
	 */
	public FixedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(context != null) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			if(configuration != null) {
				touchSlop = (int)(slopFactor * configuration.getScaledTouchSlop());
			}
		}
	}

	@Override
	public void addView(View child) {
		// Only this one-argument overload is overridden here to search again for the binding view.
		super.addView(child);
		if(child != null) {
			bindingView = getBindingView(child);
			loadBindingViewScroll();
		}
	}

	/**
	 * 获取父视图根视图绑定对象<br>
	 * 
	 * 该绑定对象为绑定层根视图，负责接管滚动事件处理，<br>
	 * 由该绑定层根视图来寻址根视图中是否存在绑定对象。
	 * @param child 父视图，同时为滚动视图的子视图
	 * @return 返回父视图根视图或父视图中是否存在绑定层根视图<br>
	 * 如果存在绑定层根视图，则返回绑定层根视图，如果父视图<br>
	 * 属于绑定层根视图，则返回父视图
	 */
	protected BindingView getBindingView(View child) { 
		BindingView bv = null;
		if(child != null) {
			// Depth-first in child order; a view is checked before its descendants, and null is
			// returned when there is no BindingView.
			if(child instanceof BindingView) {
				bv = (BindingView)child;
			}else if(child instanceof ViewGroup){
				ViewGroup vg = (ViewGroup)child;
				int count = vg.getChildCount();
				for(int covi = 0;covi < count;covi ++) {
					child = vg.getChildAt(covi);
					if(child != null) {
						bv = getBindingView(child);
						if(bv != null) {
							break;
						}
					}
				}
			}
		}
		return bv;
	}
	
	/**
	 * 加载绑定视图，接管其滑动控制事件
	 */
	protected void loadBindingViewScroll() {
		// A binding view with no children gets no listener, and scrollChild keeps its earlier
		// value.
		if(bindingView != null 
				&& bindingView.getChildCount() > 0) {
			scrollChild = bindingView.getChildAt(0);
			bindingView.setOnTouchListener(new FixedScrollTouchListener(this));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children declared in XML are added during inflation, so the search runs again here.
		if(getChildCount() > 0) {
			View bindingChild = getChildAt(0);
			bindingView = getBindingView(bindingChild);
			loadBindingViewScroll();
		}
	}
	
	/**
	 * Always false, so this ScrollView never takes over a gesture and touches reach the binding
	 * view's listener.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		/**
		 * 返回FALSE以确保所有滚动事件都被传递到绑定层
		 */
		return false;
	}
	
	protected View selectClickableView(View view,int x,int y) {
		View result = null;
		if(view != null) {
			Rect rect = new Rect();
			view.getGlobalVisibleRect(rect);
			// x and y are screen coordinates, because they are compared with the global visible
			// rect, and all edges count as inside. The view is returned only if it is clickable
			// and contains the point; otherwise its children are searched depth-first.
			if(x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom && view.isClickable()) {
				result = view;
			}else if(view instanceof ViewGroup){
				ViewGroup vg = (ViewGroup)view;
				int count = vg.getChildCount();
				for(int covi = 0;covi < count;covi ++) {
					view = vg.getChildAt(covi);
					if(view != null) {
						result = selectClickableView(view, x, y);
						if(result != null) {
							break;
						}
					}
				}
			}
		}
		return result;
	}
	
}
