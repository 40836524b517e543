/*
 * Calls the activity's initMap each time the map view reports a size change. The new and old sizes
 * are not used.
 */
package com.jf.andaotong.map;

import cn.braverex.gridgis.controls.IMapViewListener;

class MapSizeChangedListener
  implements IMapViewListener
{
  final SpotMapActivity activity;

  MapSizeChangedListener(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    this.activity.initMap();
  }
}
