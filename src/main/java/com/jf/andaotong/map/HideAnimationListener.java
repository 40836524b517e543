/*
 * Animation listener that sets the view passed at construction to INVISIBLE once the animation
 * ends, so the view stays hidden after the animation finishes; start and repeat callbacks do
 * nothing.
 */
package com.jf.andaotong.map;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener
  implements Animation.AnimationListener
{
 
  HideAnimationListener(final TrafficActivity activity, final View view)
  {
    this.activity = activity;
    this.view = view;
  }

  /**
   * INVISIBLE: the view keeps its layout space once the animation ends.
   */
  public void onAnimationEnd(Animation animation)
  {
    view. setVisibility(View.INVISIBLE);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }

  final private   View view;

final TrafficActivity activity;
}
