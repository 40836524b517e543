/*
 * Click handler that closes the layer panel through hideLayerPanel, whichever view was clicked.
 */
package com.jf.andaotong.map;

import android.view.View;

class ProxyClickListener
  implements View.OnClickListener
{
 
  ProxyClickListener(final SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    activity.hideLayerPanel();
  }
  final SpotMapActivity activity;
}
