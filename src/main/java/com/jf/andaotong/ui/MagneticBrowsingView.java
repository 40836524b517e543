/*
 * Hosts a large image with overlay views, a bottom drag view and an action button, and keeps the
 * image snapped back inside its bounds after it is moved. The constructor checks the views, puts
 * the image and overlays into an inner container that fills this layout, pins the bottom view to
 * the bottom and the button to the right, and creates the timer and handlers used by the touch
 * listeners and tasks. onLayout centres the image at its intrinsic size, lays each overlay at its
 * offset from the image, places the button above the bottom view and then fires the load callback.
 * updateScrollOffset works out how far the image must slide back and starts a PanTask on the
 * timer. findTouchedStateView, pressView and releaseView give pressed-state feedback, and the
 * timer lives from attach to detach.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.andaotong.R;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MagneticBrowsingView extends RelativeLayout
{
  private ViewGroup container = null;    // layout container

  ImageView  targetView     = null;    // major default image view
  List<AddInView> addInViews = null;    // second layer image view
  View       downView       = null;   // bottom magnetic drag view
  Button     actionButton   = null;

  private final long  initialDelay   = 10;
  private final float scaleFactor    = 0.15F;
  private final float maxScale       = 2.0F;
  /**
   * These pixel sizes are given for density 2 and are scaled by mDensityRatio where used.
   */
  private final int   downViewHeight = 105;
  private final int   rightMargin    = 10;
  private final int   bottomMargin   = 26;

  // The top of the up slide impact range
  int upperLimit  = 0;
  // Up slide button Top
  int downViewTop = 0;
  
  /**
   * One timer runs every task; it is cancelled and set to null on detach and recreated on attach.
   */
  Timer         timer            = null;
  Handler       scrollHandler    = null;
  TimerTask     pressTask        = null;
  Handler       pressHandler     = null;
  TimerTask     scrollTask       = null;
  Handler       releaseHandler   = null;
  TimerTask     resetTask        = null;
  
  // Move the base object
  int startX         = 0;       // Starting point of event position X
  int startY         = 0;      // Starting point of event position Y
  int scrollRange    = 30;     // Number of steps for scrolling back
  long scrollPeriod  = 5;      // Scrolling cycle (MS)
  int offsetX        = 0;      // Horizontal scroll-back distance
  int offsetY        = 0;      // Vertical scroll-back distance
  int stepX          = 0;      // Small steps in horizontal direction
  int stepY          = 0;     // Small steps in the vertical direction
  
  // Specified reset position and drag position
  int leftBound   = 0;
  int rightBound  = 0;
  int topBound    = 0;
  int bottomBound = 0;
  
  // targetView layout area
  int targetLeft   = 0;
  int targetTop    = 0;
  int targetRight  = 0;
  int targetBottom = 0;
  
  // down button and upper and lower boundary
  int downViewLeft   = 0;
  int downViewRight  = 0;
  int downViewBottom = 0;
  int downViewCenter = 0;
  
  // Size
  int smallWidth  = 0;
  int smallHeight = 0;
  int largeWidth  = 0;
  int largeHeight = 0;
  
  /**
   * 密度比例
   */
  protected float mDensityRatio = 0.0F;
  
  private OnLoadListener loadListener        = null;
  OnTargetViewClickListener  targetClickListener = null;
  OnAddInViewClickListener   addInClickListener  = null;
  OnDownViewItemClickListener downItemClickListener     = null;
  
  // Current display size and intrinsic size
  int   targetWidth    = 0;
  int   targetHeight   = 0;
  int   intrinsicWidth  = 0;    // Real width
  int   intrinsicHeight = 0;    // True height
  
  /**
   * 构造
   * @param context
   * @param targetView   default target view
   * @param addInViews   views laid over the target view
   * @param downView     The menu under the button view
   * @param scrollRange  number of steps for scrolling back
   * @param scrollPeriod  the period for scroll method
   */
  public MagneticBrowsingView(Context context, ImageView targetView, List addInViews, View downView, int scrollRange, long scrollPeriod)
  {
    super(context);
    
    // A null target gives IllegalArgumentException and a null bottom view gives
    // NullPointerException.
    if (targetView == null || targetView instanceof ImageView == false)
      throw new IllegalArgumentException("Target View（浏览的大图的View）无效");
    if (downView == null)
      throw new NullPointerException("Down View（下方的磁性拖动View）无效");
    
    // Ratio is 1 at density 2; at density 3 it is 1.5, so the 105-pixel bottom height becomes 157.
    this.mDensityRatio = (getResources().getDisplayMetrics().density / 2.0F);
    
    //保存并格式化ImageView,不拉伸缩放
    this.targetView = targetView;
    this.targetView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    
    //主布局
    container = new RelativeLayout(context);
    container.setOnTouchListener(new MagneticTouchListener(this));
    
    //保存其他View
    this.addInViews = addInViews;
    this.downView = downView;
    // Keeps any params the view already has (or wrap-content, -2) and only adds the
    // bottom-alignment rule.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.downView.getLayoutParams();
    if(layoutParams == null){
    	layoutParams = new RelativeLayout.LayoutParams(-2, -2);
    }
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    this.downView.setLayoutParams(layoutParams);
    this.downView.setOnTouchListener(new MagneticTouchListener2(this));
    
    //右侧按钮
    actionButton = (Button) LayoutInflater.from(context).inflate(R.layout.btn_jf_action_button, null);
    // A view inflated with a null parent normally has no params, so wrap-content params are made
    // here.
    RelativeLayout.LayoutParams layoutParams_actionButton = (RelativeLayout.LayoutParams)actionButton.getLayoutParams();
    if(layoutParams_actionButton == null){
    	layoutParams_actionButton = new RelativeLayout.LayoutParams(-2, -2);
    }
    layoutParams_actionButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    actionButton.setLayoutParams(layoutParams_actionButton);
    actionButton.setOnClickListener(new ButtonPopListener(this));
    //初始设置为不显示
    actionButton.setVisibility(View.INVISIBLE);
    
    //将其他View放置container中
    container.addView(this.targetView);
    // Null entries in the overlay list are skipped; the rest are drawn over the image in list
    // order.
    if (this.addInViews != null){
      Iterator iterator = this.addInViews.iterator();
      while (iterator.hasNext())
      {
        View score_view = (View)iterator.next();
        if (score_view != null)
          container.addView(score_view);
      }
    }
    
    // The container fills this view: the image is centred and bounded in this view's coordinates.
    this.addView(container, new RelativeLayout.LayoutParams(-1, -1));
    // Added after the container, so the bottom view and the button are drawn above the image.
    this.addView(this.downView);
    this.addView(actionButton);

    // The handlers are made on the constructing thread, so tasks posting to them from the timer
    // thread run their work there.
    timer = new Timer();
    scrollHandler = new VerticalMoveHandler(this);
    pressHandler = new PanHandler(this);
    releaseHandler = new ZoomHandler(this);
    this.scrollRange = scrollRange;
    this.scrollPeriod = scrollPeriod;
  }

  /**
   * Straight-line distance between pointers 0 and 1; the event must hold at least two pointers.
   */
  double distanceBetweenPointers(MotionEvent event)
  {
    int i = 0;
    float dx = Math.abs(event.getX(i) - event.getX(1));
    float dy = Math.abs(event.getY(i) - event.getY(1));

    return Math.sqrt(dx * dx + dy * dy);
  }

  /**
   * 这里要找到ViewGroup的所有子View(包括子View的子View,逐层查找)，
   * 来进行状态的更改以给用户反馈（主要是针对ImageView和TextView,根据具体情况可以自行更改）
   * @param view
   * @param x
   * @param y
   */
  final View findTouchedStateView(View view, int x, int y)
  {
    // x and y are compared with the global visible rectangle, so they must be screen coordinates;
    // a point on the edge counts as inside.
    if (view == null) {
      throw new NullPointerException("选择可点击View的源View无效");
    }
    Rect rect = new Rect();
    view.getGlobalVisibleRect(rect);
    View result = null;

    if (view == null || view.getVisibility() != View.VISIBLE || x < rect.left || x > rect.right || y < rect.top || y > rect.bottom) {
      return result;
    }

    //判断View的背景是否为StateListDrawable,如果是则返回该View
    Drawable drawable = view.getBackground();
    // Checked in order: a state-list background, then a state-list image, then stateful text
    // colours; the first match returns this view itself.
    if (drawable != null && ((drawable instanceof StateListDrawable))) {
      return view;
    }
    
    //判断ImageView的图像是否为StateListDrawable,如果是则返回该View
    if ((view instanceof ImageView)){
      drawable = ((ImageView)view).getDrawable();
      if (drawable != null && ((drawable instanceof StateListDrawable))) {
        return view;
      }
    }
    
    //判断TextView的文字颜色是否为ColorStateList,如果是则返回该View
    if ((view instanceof TextView)){
      ColorStateList colorList = ((TextView)view).getTextColors();
      if (colorList != null && colorList.isStateful()) {
        return view;
      }
    }

    //判断是否为ViewGroup,递归遍历其子View
    View childView = null;
    if ((view instanceof ViewGroup))
    {
      // Children are searched from last to first, so the child drawn on top wins when several
      // overlap the point.
      for (int i = ((ViewGroup)view).getChildCount() - 1; i >= 0; --i)
      {
        View child = ((ViewGroup)view).getChildAt(i);
        if (child != null)
        {
          childView = findTouchedStateView(child, x, y);
          if (childView == null)
            continue;
          result = childView;
          break;
        }
      }

    }

    return result;
  }

  final void updateScrollOffset()
  {
    int left = this.targetView.getLeft();
    int top = this.targetView.getTop();
    int width = this.targetView.getWidth();
    int height = this.targetView.getHeight();
    
    //Image view coordinates
    int imgCenterLeft = left + (width  - targetWidth ) / 2;
    int imgCenterTop  = top  + (height - targetHeight) / 2;
    int imgCenterRight= imgCenterLeft + targetWidth;
    int imgCenterBottom  = imgCenterTop  + targetHeight;
    
    int screenWidth = getWidth();
    // This local shadows the field of the same name: the vertical limit here is the bottom view's
    // current top.
    int upperLimit  = this.downView.getTop();
    
    //超出边界时计算回滚距离和每步长度
    if(imgCenterLeft > 0 && imgCenterRight > screenWidth)//图片左边缘进入视图内
    {
    	offsetX = 0 - imgCenterLeft;
    	if(targetWidth < screenWidth)
    		offsetX += screenWidth- targetWidth;
    	
    	// Per-step move, at least one pixel: left edge at 60 with 30 steps gives -60/30 = -2, and
    	// an offset of -20 gives -0.67, which becomes -1.
    	float step = (float)offsetX / scrollRange;
    	if(step >= 0)
    		stepX = 0;
    	else if(step > -1)
    		stepX = -1;
    	else
    		stepX = (int) step;
    }
    else if(imgCenterRight < screenWidth && imgCenterLeft < 0)//图片右边缘进入视图内
    {
    	// Mirror case: slide right so the right edge meets the screen's right, or, for a narrower
    	// image, so the left edge sits at 0.
    	offsetX = screenWidth - imgCenterRight;
    	if(targetWidth < screenWidth)
    		offsetX -= screenWidth- targetWidth;
    	float step = (float)offsetX / scrollRange;
    	if(step <= 0)
    		stepX = 0;
    	else if(step < 1)
    		stepX = 1;
    	else
    		stepX = (int) step;
    }
    else
    	offsetX = 0;
    
    // Same rule on the vertical axis, with the bottom view's top acting as the lower edge of the
    // area.
    if(imgCenterTop > 0 && imgCenterBottom > upperLimit)//图片上边缘进入视图内
    {
    	offsetY = 0 - imgCenterTop;
    	if(targetHeight < upperLimit)
    		offsetY += upperLimit - targetHeight;
    	
    	float step = (float)offsetY / scrollRange;
    	if(step >= 0)
    		stepY = 0;
    	else if(step > -1)
    		stepY = -1;
    	else
    		stepY = (int) step;
    }
    else if(imgCenterBottom < upperLimit && imgCenterTop < 0)//图片下边缘高于下方View顶部
    {
    	offsetY = upperLimit - imgCenterBottom;
    	if(targetHeight < upperLimit)
    		offsetY -= upperLimit - targetHeight;
    	
    	float step = (float)offsetY / scrollRange;
    	if(step <= 0)
    		stepY = 0;
    	else if(step < 1)
    		stepY = 1;
    	else
    		stepY = (int) step;
    }
    else
    	offsetY = 0;
    
    //滚动线程
    if ((offsetX != 0) || (offsetY != 0))
    {
      // Only one scroll task runs at a time; a new drag replaces the running one.
      if (this.scrollTask != null) {
        this.scrollTask.cancel();
      }

      this.scrollTask = new PanTask(this);
      // Starts at once and repeats every scrollPeriod milliseconds, reading offsetX/offsetY and
      // stepX/stepY set above.
      this.timer.schedule(this.scrollTask, 0L, this.scrollPeriod);
    }
    
  }
  
  /**
   * 对此View组件进行点亮状态 (针对ImageView和TextView)
   * @param view
   */
  void pressView(View view)
  {
    if (view != null)
    {
      Drawable bd = view.getBackground();
      // Index 1 is taken as the pressed look and index 0 as the normal look, so this relies on the
      // order of the drawable's states.
      if (bd != null && ((bd instanceof StateListDrawable))) {
        ((StateListDrawable)bd).selectDrawable(1);
      }
      if ((view instanceof ImageView))
      {
        bd = ((ImageView)view).getDrawable();
        if (bd != null && ((bd instanceof StateListDrawable))) {
          ((StateListDrawable)bd).selectDrawable(1);
        }
      }
      if ((view instanceof TextView))
      {
        TextView txt = (TextView)view;
        ColorStateList colorList = txt.getTextColors();
        if (colorList != null && colorList.isStateful()) {
          txt.setPressed(true);
        }
      }
      View childView;
      if ((view instanceof ViewGroup))
      {
        ViewGroup group = (ViewGroup)view;
        int childCount = group.getChildCount();
        // Unlike the search, every child is pressed, so the whole subtree lights up together.
        for (int i = 0; i < childCount; ++i)
        {
          childView = group.getChildAt(i);
          pressView(childView);
        }
      }
    }
  }
  
  /**
   * 取消点亮状态 (针对ImageView和TextView)
   * @param view
   */
  final void releaseView(View view)
  {
    if (view != null)
    {
      Drawable bd = view.getBackground();
      // Puts back the normal look with index 0, undoing pressView on the same subtree.
      if (bd != null && ((bd instanceof StateListDrawable))) {
        ((StateListDrawable)bd).selectDrawable(0);
      }
      if ((view instanceof ImageView))
      {
        bd = ((ImageView)view).getDrawable();
        if (bd != null && ((bd instanceof StateListDrawable))) {
          ((StateListDrawable)bd).selectDrawable(0);
        }
      }
      if ((view instanceof TextView))
      {
        TextView txt = (TextView)view;
        ColorStateList colorList = txt.getTextColors();
        if (colorList != null && colorList.isStateful()) {
          txt.setPressed(false);
        }
      }
      View childView;
      if ((view instanceof ViewGroup))
      {
        ViewGroup group = (ViewGroup)view;
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; ++i)
        {
          childView = group.getChildAt(i);
          releaseView(childView);
        }
      }
    }
  }

  public List getAddInViews()
  {
    return this.addInViews;
  }

  public View getDownView()
  {
    return this.downView;
  }

  public ImageView getTargetView()
  {
    return this.targetView;
  }

  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();

    // Timer.cancel also drops every other task still scheduled, so scroll and reset tasks stop
    // too.
    if (this.pressTask != null) {
      this.pressTask.cancel();
    }

    if (this.timer != null) {
      this.timer.cancel();
      this.timer.purge();
      this.timer = null;
    }
  }

  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();

    // The constructor already made a timer, so a new one is needed only after a detach.
    if (this.timer == null) {
      this.timer = new Timer();
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // The image is placed by hand only when the frame changes; other layout passes keep the
    // current positions.
    if (changed)
      try {
        super.onLayout(changed, l, t, r, b);
        
        /**
         * Find the upper and lower limit for the drag parameters and the lower margin
         */
        this.downViewTop   = ((b - t) - this.downView.getHeight());
        // With density 2 and a height of 1280, this is 1280 - 105 = 1175.
        this.upperLimit    = ((b - t) - (int)(downViewHeight * mDensityRatio));
        
        // With no drawable, nothing below runs, including the load callback.
        Drawable drawable = this.targetView.getDrawable();
        if (drawable != null)
        {
          // A drawable without an intrinsic size reports -1 here, which flows into every size
          // below.
          int realWidth     = drawable.getIntrinsicWidth();
          int realHeigth    = drawable.getIntrinsicHeight();
          int ratioW        = (int)(realWidth * 1);
          int ratioH        = (int)(realHeigth * 1);
          this.intrinsicWidth   = ratioW;
          this.intrinsicHeight  = ratioH;
          
          /**
           * Predefined image of the original size, the maximum size of the image, the narrowest size
           */
          this.targetWidth  = this.intrinsicWidth;
          this.targetHeight = this.intrinsicHeight;
          // Size limits follow from the intrinsic size: 800x600 gives small 500x375 and large
          // 1600x1200.
          this.smallWidth   = (int)(ratioW * 0.625);
          this.smallHeight  = (int)(ratioH * 0.625);
          this.largeWidth   = (ratioW * 2);
          this.largeHeight  = (ratioH * 2);
          // Centred: an 800-wide image in a 1080-wide view starts at (1080 - 800) / 2 = 140.
          int imgCenterLeft = (getWidth() - ratioW) / 2;
          int imgCenterTop = (getHeight() - ratioH) / 2;

          //设置默认图片
          targetView.layout(imgCenterLeft, imgCenterTop, imgCenterLeft + ratioW, imgCenterTop + ratioH);
          

          //放置大图上层的View
          if (this.addInViews != null)
          {
            Iterator iterator = this.addInViews.iterator();
            while (iterator.hasNext())
            {
              View view = (View)iterator.next();
              if (view != null){
                try{
                  if (view instanceof AddInView) {
                    View targetView = this.targetView;
                    AddInView jfAddInView = (AddInView)view;
                    
                    int lft = 0, tp = 0;
                    lft = jfAddInView.getViewLeft();
                    tp  = jfAddInView.getViewTop();
                    // The offsets are relative to the image, so the image's position just set is
                    // added and overlays follow it.
                    lft += targetView.getLeft();
                    tp  += targetView.getTop();
                    
                    // Overlays keep their current width and height; only their position changes.
                    view.layout(lft, tp, lft + view.getWidth(), tp + view.getHeight());
                  }
                }
                catch (Exception e){
                  String errorMsg = e.getMessage();
                  Log.e("MagneticBrowsingView", errorMsg);
                }
              }
            }
          }
          
          // The button sits rightMargin scaled pixels from the right and bottomMargin scaled
          // pixels above the bottom view's top.
          imgCenterLeft = getWidth() - (int)(rightMargin * mDensityRatio) - actionButton.getWidth();//right and bottom margin of the button
          imgCenterTop = downViewTop - (int)(bottomMargin * mDensityRatio) - actionButton.getHeight();
          actionButton.layout(imgCenterLeft, imgCenterTop, imgCenterLeft + actionButton.getWidth() , imgCenterTop + actionButton.getHeight());
          
          /**
           * 主动加载完所有内容后的回调接口
           */
          if (loadListener != null)
          {
            // Runs after the image, overlays and button are placed, each time the layout changes.
            loadListener.onLoad(this.targetView, this.addInViews, this.downView);
          }
        }
      } catch (Exception e) {
        // Layout errors are shown to the user and logged rather than thrown.
        String errorMsg = "磁性View布局失败，" + e.getMessage();
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_LONG).show();
        Log.e("MagneticBrowsingView", errorMsg);
      }
  }

  public void setOnAddInViewClickListener(OnAddInViewClickListener onAddInViewClickListener) {
    this.addInClickListener = onAddInViewClickListener;
  }

  public void setOnDownViewItemClickListener(OnDownViewItemClickListener onDownViewItemClickListener)
  {
    this.downItemClickListener = onDownViewItemClickListener;
  }

  public void setOnLoadListener(OnLoadListener onLoadListener)
  {
    this.loadListener = onLoadListener;
  }

  public void setOnTargetViewClickListener(OnTargetViewClickListener onTargetViewClickListener)
  {
    this.targetClickListener = onTargetViewClickListener;
  }

  /**
   * 浏览大图上层View点击事件接口
   *
   */
  public abstract interface OnAddInViewClickListener {
    public abstract void onAddInViewClick(View view);
  }

  /**
   * 下方磁性拖动View按钮点击事件接口
   *
   */
  public abstract interface OnDownViewItemClickListener {
    public abstract void onDownViewItemClick(View view);
  }

  /**
   * 布局完成后的加载回调接口
   *
   */
  public abstract interface OnLoadListener {
    public abstract void onLoad(ImageView targetView, List addInViews,
        View downView);
  }

  /**
   * 浏览大图点击事件接口
   *
   */
  public abstract interface OnTargetViewClickListener {
    public abstract void onTargetViewClick(ImageView targetView);
  }
}
