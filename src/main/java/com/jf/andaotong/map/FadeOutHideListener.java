package com.jf.andaotong.map;

import android.view.View;
import android.view.animation.Animation;

class FadeOutHideListener
  implements Animation.AnimationListener
{
  final SpotMapActivity activity;

  FadeOutHideListener(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onAnimationEnd(Animation animation)
  {
    // Hidden only after the fade-out ends, so the animation stays visible.
    this.activity.layerPanel.setVisibility(View.INVISIBLE);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }
}
