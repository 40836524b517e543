/*
 * A FrameLayout that claims every touch gesture. Returning true from onInterceptTouchEvent sends
 * each event to this view's own onTouchEvent, so the views inside it never receive touches.
 */
package com.jf.andaotong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class BindingView extends FrameLayout {

    @SuppressWarnings("unused") // 避免出现: BindingView is never used
    public BindingView(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public BindingView(Context context, AttributeSet attrs) {
        // 使用xml文件创建view时会调用这个方法
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public BindingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 拦截所有触摸事件，子视图不再接收
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

}
