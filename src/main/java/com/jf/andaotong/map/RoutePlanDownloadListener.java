/*
 * Route planner download callback; the request to jump to offline data download is accepted and
 * does nothing.
 */
package com.jf.andaotong.map;

import com.baidu.navisdk.ui.widget.RoutePlanObserver;

class RoutePlanDownloadListener
  implements RoutePlanObserver.IJumpToDownloadListener
{
  
  RoutePlanDownloadListener(final BNavigatorActivity activity)
  {
    this.activity = activity;
  }

  public void onJumpToDownloadOfflineData()
  {
  }
  final BNavigatorActivity activity;
}
