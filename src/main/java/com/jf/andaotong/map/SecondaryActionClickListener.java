/*
 * Click handler whose only action is to hide SpotMapActivity's companion panel.
 */
package com.jf.andaotong.map;

import android.view.View;

class SecondaryActionClickListener
  implements View.OnClickListener
{
  
  SecondaryActionClickListener(final SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    activity.hideCompanionPanel();
  }

  final SpotMapActivity activity;
}
