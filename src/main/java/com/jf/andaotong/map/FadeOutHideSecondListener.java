package com.jf.andaotong.map;

import android.view.animation.Animation;

class FadeOutHideSecondListener
  implements Animation.AnimationListener
{
  final SpotMapActivity activity;

  FadeOutHideSecondListener(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onAnimationEnd(Animation animation)
  {
    // Hidden only after the fade-out ends, so the animation stays visible. 4 is INVISIBLE, so
    // layout space is kept.
    this.activity.companionPanel.setVisibility(4);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }
}
