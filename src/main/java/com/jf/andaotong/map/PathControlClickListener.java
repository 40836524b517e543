/*
 * Dispatches clicks on three route-control buttons in SpotMapActivity by view id.
 */
package com.jf.andaotong.map;

import android.view.View;

import com.jf.andaotong.R;

class PathControlClickListener
  implements View.OnClickListener
{
  
  PathControlClickListener(final SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    switch (v.getId())
    {
    // Resets route selection and navigation state, then runs PathSearchTask on a new thread; the
    // input panel is hidden at once, before the search finishes.
    case R.id.path_result_detai:
      activity.setRouteSelectingStart();
      activity.greenCarPath = null;
      activity.navi_flag = false;
      activity.snappedToPath = null;
      new Thread(new PathSearchTask(this)).start();

      activity.routeInputPanel.setVisibility(View.GONE);
      activity.setBottomMargin(0);
      break;
    case R.id.confirm_route_button:
      activity.routeInputPanel.setVisibility(View.GONE);
      SpotMapActivity._mapControl.repaint();
      break;
    // Requests the green-car path, then closes the search panel and resets the bottom margin.
    case R.id.return_search:
      activity.getGreencarpath();
      activity.routeSearchPanel.setVisibility(View.GONE);
      activity.setBottomMargin(0);
      break;
    }

  }
  
  final SpotMapActivity activity;
}
