/*
 * Draws an on/off switch inside a horizontal scroll view from two layers: a fixed background with
 * two edge views and two back views whose widths trade off, and a scroll layer holding the on and
 * off faces plus the draggable flip view. addTogglingViews must be called once before any touch or
 * setToggled, because it builds both layers and every other method uses the views it stores.
 * Touches tap or drag the scroll layer, where scrollX 0 means on and width minus flip width means
 * off; on release it snaps to one end, and on the non-animated path it calls OnToggleListener when
 * the state changed. setToggled jumps to a state without animation or callback.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ToggleButton extends HorizontalScrollView
{
	// 拖拽时识别为点击的移动阀值系数
	private final float	edgeFactor		= 3f;

	// 默认的滑块长度和高度，单位为DP
	private final float	maxTrackWidth	= 100f;
	/**
	 * Sizes in dp, turned into pixels by initView; at density 2 they give 200, 62 and 51 px,
	 * matching the pixel field defaults below.
	 */
	private final float	thumbHeightDp	= 31f;
	private final float	thumbWidthDp	= 25.5f;

	// 屏幕像素密度
	private float		density			= 2.0f;

	// 用户拖拽时识别为点击事件的移动阀值
	private int			touchSlop		= 6;

	// 默认的滑块宽度
	private int			toggleWidth		= 200;

	// 默认的滑块高度
	private int			toggleHeight	= 62;

	// 滑块前景或背景图片长度
	private int			thumbWidth		= 51;

	// 打开滑块时的ScrollX
	private int			onScrollX		= 0;

	// 关闭滑块时的ScrollX
	private int			offScrollX		= 149;

	// 触摸事件
	private int			downX			= 0;
	/**
	 * lastX is the finger x of the previous event and gives the per-move scroll step, while downX
	 * stays at the press point and is used for the tap threshold.
	 */
	private int			lastX			= 0;

	// 是否为点击或拖拽模式
	private boolean		dragEnabled		= true;
	/**
	 * dragEnabled is cleared when a press starts outside the flip view, and tapMode stays true
	 * until a move passes touchSlop; both are set back to true on every release or cancel.
	 */
	private boolean		tapMode			= true;

	private RelativeLayout	rootLayout		= null;		// 分布开关总根布局
	private RelativeLayout	scrollLayer		= null;		// 滚动层

	/**
	 * toggleView and untoggleView are the on and off faces, placed side by side in the scroll
	 * layer; at rest only one is visible, and during a touch both are.
	 */
	View				toggleView		= null;
	private View		toggleBackView	= null;
	private View		toggleBackEdgeView	= null;
	View				untoggleView	= null;
	private View		untoggleBackView	= null;
	private View		untoggleBackEdgeView	= null;
	
	/**
	 * The thumb: presses on it start a drag, and its width sets the scroll range.
	 */
	private View		flipView		= null;

	// 是否改变状态
	boolean				stateChanged	= false;

	// 是否打开
	boolean				toggled			= false;

	// 触发事件
	OnToggleListener	toggleListener	= null;

	public ToggleButton(final Context context)
	{
		super(context);
		// This constructor leaves density to initView; the other two read it again after initView,
		// which gives the same value.
		initView(context);
	}

	public ToggleButton(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);

		density = getResources().getDisplayMetrics().density;
	}

	public ToggleButton(final Context context, final AttributeSet attrs,
	        final int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);

		density = getResources().getDisplayMetrics().density;
	}

	private void initView(final Context context)
	{
		density = getResources().getDisplayMetrics().density;
		// Worked at density 2: touchSlop 6 px, toggleWidth 200, toggleHeight 62 and thumbWidth 51
		// px, each truncated to int.
		touchSlop = (int) (3 * density);
		toggleWidth = (int) (maxTrackWidth * density);
		toggleHeight = (int) (thumbHeightDp * density);// 每个滑块的高度
		thumbWidth = (int) (thumbWidthDp * density);

		// 根布局
		rootLayout = new RelativeLayout(context);
		FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
		        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		rootLayout.setLayoutParams(rootParams);
		// rootLayout is the scroll view's single direct child, and both layers are later added
		// into it.
		addView(rootLayout);

		// 移除默认的滚动条背景
		setHorizontalScrollBarEnabled(false);
	}

	public void addTogglingViews(
	        View _toggleView, View _toggleBackView,View _toggleBackEdgeView,
	        View _untoggleView, View _untoggleBackView,View _untoggleBackEdgeView,
	        View _flipView)
	{
		if (_toggleView == null)
		{
			throw new NullPointerException("添加的ToggleView无效");
		}
		if (_toggleBackView == null)
		{
			throw new NullPointerException("添加的ToggleBackView无效");
		}
		if(_toggleBackEdgeView == null)
		{
			throw new NullPointerException("添加的ToggleBackEdgeView无效");
		}
		if (_untoggleView == null)
		{
			throw new NullPointerException("添加的UnToggleView无效");
		}
		if (_untoggleBackView == null)
		{
			throw new NullPointerException("添加的UnToggleBackView无效");
		}
		if(_untoggleBackEdgeView == null)
		{
			throw new NullPointerException("添加的UnToggleBackEdgeView无效");
		}		
		if (_flipView == null)
		{
			throw new NullPointerException("添加的FlipView无效");
		}
		toggleView = _toggleView;
		toggleBackView = _toggleBackView;
		toggleBackEdgeView = _toggleBackEdgeView;
		untoggleView = _untoggleView;
		untoggleBackView = _untoggleBackView;
		untoggleBackEdgeView = _untoggleBackEdgeView;
		flipView = _flipView;

		int toggleWidth2 = toggleWidth;// 开关总宽度
		int toggleHeight2 = toggleHeight;

		// The width comes from existing layout params when they give a positive pixel width,
		// otherwise the dp default is kept; with no params, new ones of the default width and
		// height are created.
		ViewGroup.LayoutParams containerParams = getLayoutParams();
		if (containerParams != null)
		{
			if (containerParams.width > 0)
			{
				toggleWidth2 = containerParams.width;
			}
		}
		else
		{
			containerParams =
			        new FrameLayout.LayoutParams(toggleWidth2, toggleHeight2);
		}

		// A positive width or height on the flip view overrides the defaults, and the flip height
		// becomes the height of the whole switch.
		ViewGroup.LayoutParams flipParams = flipView.getLayoutParams();
		int flipWidth2 = thumbWidth;// 滑块前景图的宽度
		int flipHeight2 = toggleHeight2;
		if (flipParams != null)
		{
			if (flipParams.width > 0)
			{
				flipWidth2 = flipParams.width;
			}
			if (flipParams.height > 0)
			{
				flipHeight2 = flipParams.height;
			}
		}

		containerParams.height = flipHeight2;
		setLayoutParams(containerParams);

		// With the defaults, toggleWidth2 200 and flipWidth2 51 give viewWidth2 = 200 - 25 = 175
		// (integer halving), a 350 px strip for the two faces, and bufferWidth2 = 149, which is
		// also the scroll range.
		int viewWidth2 = toggleWidth2 - (flipWidth2 / 2);// 左右前景控件的宽度
		int viewWidth2x2 = viewWidth2 * 2;

		int bufferWidth2 = toggleWidth2 - flipWidth2;

		Context context = getContext();

		// 构造滑动背景布局
		RelativeLayout bgLayout = new RelativeLayout(context);
		bgLayout.setLayoutParams(new RelativeLayout.LayoutParams(toggleWidth2,
		        LayoutParams.FILL_PARENT));

		//靠左布局(和右)
		LinearLayout bgLinear1 = new LinearLayout(context);
		RelativeLayout.LayoutParams bgLinearParams1 =
		        new RelativeLayout.LayoutParams(toggleWidth2,
		                LayoutParams.FILL_PARENT);
		bgLinearParams1.addRule(RelativeLayout.CENTER_VERTICAL);
		bgLinear1.setLayoutParams(bgLinearParams1);
		bgLinear1.setOrientation(LinearLayout.HORIZONTAL);
		// The two edge views each take half the total width and sit side by side beneath the back
		// strip.
		FrameLayout.LayoutParams toggleBackLayoutParams_border_real =
		        new FrameLayout.LayoutParams(toggleWidth2 / 2, LayoutParams.FILL_PARENT);
		FrameLayout.LayoutParams untoggleBackLayoutParams_border_real = new FrameLayout.LayoutParams(
		        toggleWidth2 / 2, LayoutParams.FILL_PARENT);
		toggleBackEdgeView.setLayoutParams(toggleBackLayoutParams_border_real);
		untoggleBackEdgeView.setLayoutParams(untoggleBackLayoutParams_border_real);

		bgLinear1.addView(toggleBackEdgeView);
		bgLinear1.addView(untoggleBackEdgeView);

		LinearLayout bgLinear = new LinearLayout(context);
		RelativeLayout.LayoutParams bgLinearParams =
		        new RelativeLayout.LayoutParams(bufferWidth2,
		                LayoutParams.FILL_PARENT);
		bgLinearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgLinear.setLayoutParams(bgLinearParams);
		bgLinear.setOrientation(LinearLayout.HORIZONTAL);
		// The centred back strip is bufferWidth2 wide; the two back views split it, and at rest
		// their widths sum to bufferWidth2.
		LinearLayout.LayoutParams toggleBackLayoutParams =
		        new LinearLayout.LayoutParams(bufferWidth2,
		                LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams untoggleBackLayoutParams =
		        new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		toggleBackView.setLayoutParams(toggleBackLayoutParams);

		untoggleBackView.setLayoutParams(untoggleBackLayoutParams);
		bgLinear.addView(toggleBackView);
		bgLinear.addView(untoggleBackView);
		
		bgLayout.addView(bgLinear1);
		bgLayout.addView(bgLinear);
		rootLayout.addView(bgLayout);

		// 构造滚动布局
		scrollLayer = new RelativeLayout(context);
		FrameLayout.LayoutParams scrollLayerParams =
		        new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
		                LayoutParams.FILL_PARENT);
		scrollLayer.setLayoutParams(scrollLayerParams);

		LinearLayout sLinear = new LinearLayout(context);
		RelativeLayout.LayoutParams sLinearParams =
		        new RelativeLayout.LayoutParams(viewWidth2x2,
		                LayoutParams.FILL_PARENT);
		sLinearParams.addRule(RelativeLayout.CENTER_VERTICAL);
		sLinear.setLayoutParams(sLinearParams);
		sLinear.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams viewParams =
		        new FrameLayout.LayoutParams(viewWidth2, LayoutParams.FILL_PARENT);
		toggleView.setLayoutParams(viewParams);
		untoggleView.setLayoutParams(viewParams);
		sLinear.addView(toggleView);
		sLinear.addView(untoggleView);
		scrollLayer.addView(sLinear);

		// The flip view is centred in the scroll layer, so scrolling the layer moves it together
		// with both faces.
		RelativeLayout.LayoutParams flipViewParams =
		        new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		                LayoutParams.FILL_PARENT);
		flipViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		flipView.setLayoutParams(flipViewParams);
		scrollLayer.addView(flipView);
		rootLayout.addView(scrollLayer);

		// 把初始图片指定为关闭状态
		onScrollX = 0;
		// offScrollX equals the scroll range, 149 in the default example, while onScrollX 0 is the
		// position that shows the on face.
		offScrollX = (toggleWidth2 - flipWidth2);
		scrollLayer.scrollTo(offScrollX, 0);
		toggleView.setVisibility(View.INVISIBLE);
		untoggleView.setVisibility(View.VISIBLE);

		// These params objects are already attached above, so changing their widths here takes
		// effect at the next layout: the back views start at 0 and 149 for the off state.
		toggleBackLayoutParams.width = 0;
		untoggleBackLayoutParams.width = bufferWidth2;
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event)
	{
		// Consuming every key event keeps the inherited arrow-key scrolling from moving the view.
		return true;
	}

	public boolean isToggled()
	{
		return toggled;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Both faces become visible while a finger is down, so both can be seen as the
				// strip moves.
				toggleView.setVisibility(View.VISIBLE);
				untoggleView.setVisibility(View.VISIBLE);

				downX = (int) ev.getX();
				lastX = downX;

				int flipLeft = flipView.getLeft();
				int flipRight = flipView.getRight();
				// The flip view's bounds are shifted by the layer's scroll to get its on-screen
				// span; a press outside it disables dragging, so the gesture can only end as a
				// tap.
				if (downX < flipLeft - scrollLayer.getScrollX()
						|| downX > flipRight - scrollLayer.getScrollX())
				{
					dragEnabled = false;
					break;
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				// With dragging off, every move keeps tapMode true.
				if (!dragEnabled)
				{
					tapMode = true;
					break;
				}
				int currentX = (int) ev.getX();
				int dx = downX - currentX;
				int moveDx = lastX - currentX;
				// Moves within touchSlop of the press point, 6 px at density 2, still count as a
				// tap and do not scroll.
				if (dx == 0 || dx > 0 && dx <= touchSlop || dx < 0
						&& dx >= -touchSlop)
				{
					tapMode = true;
					lastX = currentX;
					break;
				}
				tapMode = false;

				// moveDx is positive when the finger moves left, which raises scrollX toward the
				// off end; the result is clamped to 0..width - flipWidth, for example 0..149.
				int scrollX = scrollLayer.getScrollX() + moveDx;

				int maxScrollX = getWidth() - flipView.getWidth();
				if (scrollX > maxScrollX)
				{
					scrollX = maxScrollX;
				}
				else if (scrollX < 0)
				{
					scrollX = 0;
				}

				// After clamping, moveDx becomes the real step, so the on back view's right edge
				// and the off back view's left edge both move left by exactly the scrolled
				// distance and the two widths keep their sum.
				moveDx = scrollX - scrollLayer.getScrollX();
				int Left4 = toggleBackView.getLeft();
				int Right4 = toggleBackView.getWidth() - moveDx + Left4;
				int Top4 = toggleBackView.getTop();
				int Bottom4 = toggleBackView.getBottom();
				
				int Right5 = untoggleBackView.getRight();
				int Left5 = Right5 - (moveDx + untoggleBackView.getWidth());
				int Top5 = untoggleBackView.getTop();
				int Bottom5 = untoggleBackView.getBottom();				
				
				scrollLayer.scrollTo(scrollX, 0);
				// layout is called directly for an immediate visual change; the params widths are
				// set only on release.
				toggleBackView.layout(Left4, Top4, Right4, Bottom4);
				untoggleBackView.layout(Left5, Top5, Right5, Bottom5);

				lastX = currentX;
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				int currentScrollX = 0;
				int viewWidth = getWidth();
				int viewHeight = getHeight();

				int flipViewWidth = flipView.getWidth();
				int maxScrollX = viewWidth - flipViewWidth;

                int bufferWidth_up = viewWidth - flipViewWidth;

				// The defaults describe the off state: scroll at maxScrollX, the off back view
				// (Left1..Right1) spanning the whole buffer and the on back view (Left2..Right2)
				// empty; the branches that end in the on state overwrite them.
				int scroX = maxScrollX;
				int scroY = 0;

				int toggleWidth_up = 0;
				int untoggleWidth_up = bufferWidth_up;

				//default
				int Left1 = 0;
				int Right1 = bufferWidth_up;
				int Top1 = 0;
				int Bottom1 = viewHeight;
				int Left2 = 0;
				int Right2 = 0;
				int Top2 = 0;
				int Bottom2 = viewHeight;				
				
				// A tap that is not a cancel always flips the state, and currentScrollX is the
				// distance from the target scroll back to the current one, later used as the
				// animation's start offset.
				if (tapMode && ev.getActionMasked() != MotionEvent.ACTION_CANCEL)
				{
					if (toggled)
					{
						currentScrollX = maxScrollX - scrollLayer.getScrollX();
						stateChanged = true;
						toggled = false;
					}
					else
					{
						currentScrollX = 0 - scrollLayer.getScrollX();
						stateChanged = true;
						toggled = true;

						scroX = 0;

                        Left1 = bufferWidth_up;
                        Right1 = bufferWidth_up;
                        Left2 = 0;
                        Right2 = bufferWidth_up;
                        toggleWidth_up = bufferWidth_up;
                        untoggleWidth_up = 0;
					}
				}
				else
				{
					// A drag or cancel snaps to the nearer end: with maxScrollX 149 the midpoint
					// is 74, so a release at 80 goes off and one at 60 goes on; stateChanged is
					// set only if the result differs from the previous state.
					if (scrollLayer.getScrollX() <= 0)
					{
						currentScrollX = 0;
						if (!toggled)
						{
							stateChanged = true;
						}
						toggled = true;

						scroX = 0;

                        Left1 = bufferWidth_up;
                        Right1 = bufferWidth_up;
                        Left2 = 0;
                        Right2 = bufferWidth_up;
                        toggleWidth_up = bufferWidth_up;
                        untoggleWidth_up = 0;
					}
					else if (scrollLayer.getScrollX() >= maxScrollX)
					{
						currentScrollX = 0;
						if (toggled)
						{
							stateChanged = true;
						}
						toggled = false;

						scroX = maxScrollX;

                        Left1 = 0;
                        Right1 = bufferWidth_up;
                        Left2 = 0;
                        Right2 = 0;
                        toggleWidth_up = 0;
                        untoggleWidth_up = bufferWidth_up;
					}
					else if (scrollLayer.getScrollX() >= maxScrollX / 2)
					{
						currentScrollX = maxScrollX - scrollLayer.getScrollX();
						if (toggled)
						{
							stateChanged = true;
						}
						toggled = false;

						scroX = maxScrollX;

                        Left1 = 0;
                        Right1 = bufferWidth_up;
                        Left2 = 0;
                        Right2 = 0;
                        toggleWidth_up = 0;
                        untoggleWidth_up = bufferWidth_up;
					}
					else
					{
						currentScrollX = 0 - scrollLayer.getScrollX();
						if (!toggled)
						{
							stateChanged = true;
						}
						toggled = true;

						scroX = 0;

                        Left1 = bufferWidth_up;
                        Right1 = bufferWidth_up;
                        Left2 = 0;
                        Right2 = bufferWidth_up;
                        toggleWidth_up = bufferWidth_up;
                        untoggleWidth_up = 0;
					}
				}
				// A non-zero offset means the strip must travel: it jumps to the target at once
				// and a 200 ms translate from the old offset to 0 makes it appear to slide; a
				// release at 60 snapping on scrolls to 0 and translates from -60.
				if (currentScrollX != 0)
				{
					// Each scale factor is a back view's current width over its target width, with
					// 1 for a zero target to avoid dividing by zero; an 89 px on back view growing
					// to 149 starts at about 0.6.
					float ktoggle = (Right2 - Left2) == 0 ? 1f : (float)toggleBackView.getWidth()/(Right2-Left2);
					float kuntoggle = (Right1 - Left1) == 0 ? 1f : (float)untoggleBackView.getWidth()/(Right1-Left1);

					scrollLayer.scrollTo(scroX, scroY);
					
					LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)toggleBackView.getLayoutParams();
					LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams)untoggleBackView.getLayoutParams();
					
					param1.width = toggleWidth_up;
					param2.width = untoggleWidth_up;
					
					toggleBackView.layout(Left2, Top2, Right2, Bottom2);
					untoggleBackView.layout(Left1, Top1, Right1, Bottom1);
					

					TranslateAnimation batik = new TranslateAnimation(
					        currentScrollX, 0, 0, 0);
					batik.setDuration(200);
					batik.setInterpolator(new AccelerateInterpolator(0.3f));
					// On this path the visibility update and listener call in the else branch are
					// not made here; the animation listener is given this button instead.
					batik.setAnimationListener(new ToggleButtonAnimationListener(this));
					toggleView.startAnimation(batik);
					untoggleView.startAnimation(batik);
					flipView.startAnimation(batik);

					// The on back view scales from its left edge and the off back view from its
					// right edge, so each changes toward the point where they meet.
					Animation anim1 = new ScaleAnimation(ktoggle,1,1,1,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0.5f);
					anim1.setDuration(200);
					anim1.setInterpolator(new AccelerateInterpolator(0.3f));
					Animation anim2 = new ScaleAnimation(kuntoggle,1,1,1,Animation.RELATIVE_TO_SELF,1,Animation.RELATIVE_TO_SELF,0.5f);
					anim2.setDuration(200);
					anim2.setInterpolator(new AccelerateInterpolator(0.3f));
					toggleBackView.startAnimation(anim1);
					untoggleBackView.startAnimation(anim2);
				}
				else
				{
					((LinearLayout.LayoutParams)toggleBackView.getLayoutParams()).width = toggleWidth_up;
					((LinearLayout.LayoutParams)untoggleBackView.getLayoutParams()).width = untoggleWidth_up;
					// Already at the target, so the final faces are set directly and the callback
					// fires only when the state actually changed.
					if (toggled)
					{
						toggleView.setVisibility(View.VISIBLE);
						untoggleView.setVisibility(View.INVISIBLE);
					}
					else
					{
						toggleView.setVisibility(View.INVISIBLE);
						untoggleView.setVisibility(View.VISIBLE);
					}
					if (toggleListener != null && stateChanged)
					{
						toggleListener.onToggle(toggled);
					}
					stateChanged = false;
				}
				// Both flags are reset, so the next gesture starts as a draggable tap.
				dragEnabled = true;
				tapMode = true;
			}
		}

		// Returning true for every action consumes all touches, so the inherited scroll view never
		// scrolls itself and only scrollLayer moves.
		return true;
	}

	/**
	 * A null listener throws, so once a listener is installed it cannot be cleared through this
	 * setter.
	 */
	public void setOnToggleListener(final OnToggleListener toggleListener)
	{
		if (toggleListener == null)
		{
			throw new NullPointerException("ToggleListener无效");
		}
		this.toggleListener = toggleListener;
	}

	/**
	 * Acts only on a real change, applies the end position at once without animation and never
	 * calls the listener; sizes come from the current measured widths.
	 */
	public void setToggled(final boolean toggled)
	{
		if (this.toggled != toggled)
		{
			this.toggled = toggled;
			int viewWidth = getWidth();
			int viewHeight = getHeight();
			int flipViewWidth = flipView.getWidth();
            int bufferWidth = viewWidth - flipViewWidth;

			LinearLayout.LayoutParams toggleBackParams = (LinearLayout.LayoutParams)toggleBackView.getLayoutParams();
			LinearLayout.LayoutParams untoggleBackParams = (LinearLayout.LayoutParams)untoggleBackView.getLayoutParams();

			if (this.toggled)
			{
				// 把图片指定为打开状态
				scrollLayer.scrollTo(onScrollX, 0);
				toggleView.setVisibility(View.VISIBLE);
				untoggleView.setVisibility(View.INVISIBLE);
				toggleBackParams.width = bufferWidth;
				untoggleBackParams.width = 0;
				// layout places the back views immediately, while the params widths keep the same
				// split for the next layout pass.
				toggleBackView.layout(0, 0,
				                          bufferWidth, viewHeight);
				untoggleBackView.layout(bufferWidth, 0,
				                             bufferWidth, viewHeight);
			}
			else
			{
				// 把图片指定为关闭状态
				scrollLayer.scrollTo(offScrollX, 0);
				toggleView.setVisibility(View.INVISIBLE);
				untoggleView.setVisibility(View.VISIBLE);
				toggleBackParams.width = 0;
				untoggleBackParams.width = bufferWidth;
				toggleBackView.layout(0, 0,
				                          0, viewHeight);
				untoggleBackView.layout(0, 0,
				                             bufferWidth, viewHeight);
			}
		}
	}

	/**
	 * Receives the new state; the non-animated release path calls it only when the state differs
	 * from the one before the gesture.
	 */
	public interface OnToggleListener
	{
		void onToggle(boolean toggled);
	}
}
