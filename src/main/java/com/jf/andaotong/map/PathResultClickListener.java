/*
 * Handles clicks on the route search panel's start field, end field, confirm and return buttons.
 * The start and end fields clear their side's result, hide the search panel, set bottom margin 3,
 * schedule hiding of the top panel and set selectingStart or selectingEnd.
 */
package com.jf.andaotong.map;

import android.view.View;

import com.jf.andaotong.R;

class PathResultClickListener
  implements View.OnClickListener
{
 
  PathResultClickListener(final SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.et_start_adress:
      activity.delete_path_result_s();
      activity.routeSearchPanel.setVisibility(View.GONE);
      activity.setBottomMargin(3);
      activity.hideTopPanelLater();
      activity.selectingStart = true;
      break;
    case R.id.et_end_adress:
      activity.delete_path_result_e();
      activity.routeSearchPanel.setVisibility(View.GONE);
      activity.setBottomMargin(3);
      activity.hideTopPanelLater();
      activity.selectingEnd = true;
      break;
    case R.id.confirm_route_button:
      activity.routeSearchPanel.setVisibility(View.GONE);
      activity.setBottomMargin(0);
      activity.hideTopPanel();
      // Confirming with neither a walking path nor a green-car path drops both endpoints and
      // releases the route panel before the repaint.
      if ((activity.currentPath == null) &&(activity.greenCarPath == null))
      {
        activity.startPoint = null;
        activity.endPoint = null;
        activity.release_Routpanel();
      }
      SpotMapActivity._mapControl.repaint();
      break;
    // Return-search delegates entirely to route_path1.
    case R.id.return_search:
      activity.route_path1();
      break;
    }

  }
  
  final SpotMapActivity activity;
}
