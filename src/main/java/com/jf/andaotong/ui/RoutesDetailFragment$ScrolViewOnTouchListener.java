/*
 * Touch listener with the same logic as RoutesDetailFragment.onTouch, kept as a separate class
 * that reaches the fragment's package-private scrollIndicator, scrollView, savedScrollY and
 * scrollHandler through the reference given at construction.
 */
package com.jf.andaotong.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Same handling as RoutesDetailFragment.onTouch.
 */
public class RoutesDetailFragment$ScrolViewOnTouchListener implements View.OnTouchListener
{
  final RoutesDetailFragment fragment;

  public RoutesDetailFragment$ScrolViewOnTouchListener(RoutesDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    switch (event.getAction())
    {
    case MotionEvent.ACTION_UP:
      this.fragment.savedScrollY = v.getScrollY();
      // Message 100 is posted 200 ms after the finger lifts, with savedScrollY already recorded.
      this.fragment.scrollHandler.sendEmptyMessageDelayed(100, 200L);
      break;
    case MotionEvent.ACTION_MOVE:
      this.fragment.scrollIndicator.setVisibility(View.VISIBLE);
      int scrollY = v.getScrollY();
      v.getHeight();
      this.fragment.scrollView.getChildAt(0).getMeasuredHeight();
      if (scrollY <= 15)
        this.fragment.scrollIndicator.setVisibility(View.INVISIBLE);
      break;
    default:
      break;
    }
    // Returning false leaves the event to the ScrollView, so it still scrolls.
    return false;
  }
}
