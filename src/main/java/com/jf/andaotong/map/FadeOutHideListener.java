package com.jf.andaotong.map;

import android.view.animation.Animation;

class FadeOutHideListener
  implements Animation.AnimationListener
{
  final SpotMapActivity activity;

  FadeOutHideListener(SpotMapActivity paramSpotMapActivity)
  {
    this.activity = paramSpotMapActivity;
  }

  public void onAnimationEnd(Animation paramAnimation)
  {
    // Hidden only after the fade-out ends, so the animation stays visible. 4 is INVISIBLE.
    this.activity.layerPanel.setVisibility(4);
  }

  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  public void onAnimationStart(Animation paramAnimation)
  {
  }
}
