package com.jf.andaotong.map;

import android.view.View;
import android.widget.AdapterView;

import cn.braverex.gridgis.geometry.Point;

/**
 * Like the focus-based listener, but routeEndpointIndex chooses the field: 1 sets the start point,
 * 2 the end point, any other value neither.
 */
public class SpotMapActivity$listViewOnClickListener2 implements AdapterView.OnItemClickListener
{
  final SpotMapActivity activity;

  public SpotMapActivity$listViewOnClickListener2(SpotMapActivity paramSpotMapActivity)
  {
    this.activity = paramSpotMapActivity;
  }

  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (paramInt < this.activity.searchResults.size() && this.activity.searchResults.get(paramInt) != null)
    {
      mySpotlist localmySpotlist = (mySpotlist)this.activity.searchResults.get(paramInt);
      if (1 == this.activity.routeEndpointIndex)
      {
        this.activity.pendingFlagO = true;
        this.activity.startEditText.setText(localmySpotlist.label);
        this.activity.startPoint = new Point(localmySpotlist.longitude.doubleValue(), localmySpotlist.latitude.doubleValue());
      }
      else if (2 == this.activity.routeEndpointIndex)
      {
        this.activity.pendingFlagP = true;
        this.activity.endEditText.setText(localmySpotlist.label);
        this.activity.endPoint = new Point(localmySpotlist.longitude.doubleValue(), localmySpotlist.latitude.doubleValue());
      }
    }
    // 8 is View.GONE. The panel hides on every tap, even when there is no entry.
    this.activity.searchResultPanel.setVisibility(8);
  }
}
