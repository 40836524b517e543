package com.jf.andaotong.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Same handling as RoutesDetailFragment.onTouch, written with raw codes: 1 is ACTION_UP, 2 is
 * ACTION_MOVE, 0 is VISIBLE and 4 is INVISIBLE.
 */
public class RoutesDetailFragment$ScrolViewOnTouchListener implements View.OnTouchListener
{
  final RoutesDetailFragment fragment;

  public RoutesDetailFragment$ScrolViewOnTouchListener(RoutesDetailFragment paramRoutesDetailFragment)
  {
    this.fragment = paramRoutesDetailFragment;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    case 1:
      this.fragment.savedScrollY = paramView.getScrollY();
      this.fragment.scrollHandler.sendEmptyMessageDelayed(100, 200L);
      break;
    case 2:
      this.fragment.scrollIndicator.setVisibility(0);
      int i = paramView.getScrollY();
      paramView.getHeight();
      this.fragment.scrollView.getChildAt(0).getMeasuredHeight();
      if (i <= 15)
        this.fragment.scrollIndicator.setVisibility(4);
      break;
    default:
      break;
    }
    return false;
  }
}
