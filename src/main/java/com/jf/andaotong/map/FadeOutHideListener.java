package com.jf.andaotong.map;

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
    // Hidden only after the fade-out ends, so the animation stays visible. 4 is INVISIBLE.
    this.activity.layerPanel.setVisibility(4);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }
}
