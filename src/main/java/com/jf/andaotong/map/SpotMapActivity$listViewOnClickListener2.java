/*
 * Copies a tapped search result into the route endpoint chosen by routeEndpointIndex: 1 fills the
 * start field and startPoint, 2 fills the end field and endPoint, and any other value fills
 * neither. Rows past the end of searchResults, or holding null, are skipped.
 */
package com.jf.andaotong.map;

import android.view.View;
import android.widget.AdapterView;

import cn.braverex.gridgis.geometry.Point;

public class SpotMapActivity$listViewOnClickListener2 implements AdapterView.OnItemClickListener
{
  final SpotMapActivity activity;

  public SpotMapActivity$listViewOnClickListener2(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    if (position < this.activity.searchResults.size() && this.activity.searchResults.get(position) != null)
    {
      mySpotlist spot = (mySpotlist)this.activity.searchResults.get(position);
      if (1 == this.activity.routeEndpointIndex)
      {
        // The flag is set before setText, so a TextWatcher on this field, which setText calls
        // synchronously, already sees it.
        this.activity.pendingFlagO = true;
        this.activity.startEditText.setText(spot.label);
        // Longitude is passed as x and latitude as y.
        this.activity.startPoint = new Point(spot.longitude.doubleValue(), spot.latitude.doubleValue());
      }
      else if (2 == this.activity.routeEndpointIndex)
      {
        this.activity.pendingFlagP = true;
        this.activity.endEditText.setText(spot.label);
        this.activity.endPoint = new Point(spot.longitude.doubleValue(), spot.latitude.doubleValue());
      }
    }
    // The panel hides on every tap, even when there is no entry.
    this.activity.searchResultPanel.setVisibility(View.GONE);
  }
}
