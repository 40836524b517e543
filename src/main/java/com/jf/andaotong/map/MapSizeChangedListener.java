package com.jf.andaotong.map;

import cn.braverex.gridgis.controls.IMapViewListener;

class MapSizeChangedListener
  implements IMapViewListener
{
  final SpotMapActivity activity;

  MapSizeChangedListener(SpotMapActivity paramSpotMapActivity)
  {
    this.activity = paramSpotMapActivity;
  }

  /**
   * Any size change reruns initMap, whatever the new and old sizes.
   */
  public void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.activity.initMap();
  }
}
