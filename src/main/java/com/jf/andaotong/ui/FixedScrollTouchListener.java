/*
 * Touch handler that forwards each event to the scroll view's child. It also scrolls the view
 * itself vertically by the finger's movement once that movement passes the view's touch slop. The
 * view's activePointer field holds the raw Y used as the drag anchor: it is set on down and moved
 * after each applied scroll. The return value is only what the child's dispatch returned.
 */
package com.jf.andaotong.ui;

import android.view.MotionEvent;
import android.view.View;

class FixedScrollTouchListener implements View.OnTouchListener {
    final FixedScrollView scrollView;
    
    /**
     * Becomes true once a move exceeds the slop after the last down, and stays true for the rest
     * of that gesture, so later small moves scroll as well.
     */
    private boolean scrolling;

    FixedScrollTouchListener(FixedScrollView scrollView) {
        this.scrollView = scrollView;
        
        this.scrolling = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;

        result = scrollView.scrollChild.dispatchTouchEvent(event);

        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Raw screen Y rather than view-relative Y, so the anchor does not shift as the
                // view itself scrolls.
                scrollView.activePointer = (int) event.getRawY();            
                scrolling = false;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int rawY = (int) event.getRawY();
                int scrollSlop = rawY - scrollView.activePointer;
                
                // 向下滚动
                if (scrollSlop > 0 && scrollSlop > scrollView.touchSlop) {
                    // 允许滚动
                	scrolling = true;
                	
                    // 去除下探噪音
                    scrollSlop -= scrollView.touchSlop;
                }
                
                // 向上滚动
                else if (scrollSlop < 0 && scrollSlop < -scrollView.touchSlop) {
                    // 允许滚动
                	scrolling = true;

                    // 去除上探噪音
                    scrollSlop += scrollView.touchSlop;
                }

                if (scrolling) {
                    // 计算滚动坐标
                    int scrollDistance = scrollView.getScrollY() - scrollSlop;
                    scrollView.scrollTo(0, scrollDistance);
                    scrollView.activePointer = rawY;
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                break;
            }

            default: {
                break;
            }
        }

        return result;
    }
}
