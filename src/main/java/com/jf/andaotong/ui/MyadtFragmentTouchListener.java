/*
 * Touch listener on the fragment's scroll view that hides the avatar near the top while dragging
 * and, on release, passes the final scroll offset to the fragment's handler.
 */
package com.jf.andaotong.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 实现MyadtFragment页上下滑动的效果
 */
class MyadtFragmentTouchListener implements View.OnTouchListener {
    final MyadtFragment fragment;

    MyadtFragmentTouchListener(MyadtFragment fragment) {
        this.fragment = fragment;
    }

    // 滑动监听函数
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // 松开手
            case MotionEvent.ACTION_UP:
                // Message 100 arrives 200 ms after release, with the offset saved in pendingState
                // for it to read.
                fragment.pendingState = v.getScrollY();
                fragment.handler.sendEmptyMessageDelayed(100, 200);
                break;

            // 滑动
            case MotionEvent.ACTION_MOVE:
                fragment.avatarView.setVisibility(View.VISIBLE);
                int scrollY = v.getScrollY();
                v.getHeight();
                fragment.scrollView
                        .getChildAt(0).getMeasuredHeight();
                // At 15 px or less the avatar hides, so an offset of 10 hides it and 16 keeps it
                // shown.
                if (scrollY <= 15) {
                    fragment.avatarView.setVisibility(View.INVISIBLE);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view still scrolls.
        return false;
    }
}
