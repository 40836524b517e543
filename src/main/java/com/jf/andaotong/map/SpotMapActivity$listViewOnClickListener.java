/*
 * Copies a tapped search result into whichever route endpoint field has focus. The spot's label
 * goes into the start or end text field, and its coordinates become startPoint or endPoint. The
 * start field is checked first. If neither field has focus, the tap does nothing.
 */
package com.jf.andaotong.map;

import android.view.View;
import android.widget.AdapterView;

import cn.braverex.gridgis.geometry.Point;

public class SpotMapActivity$listViewOnClickListener implements AdapterView.OnItemClickListener
{
  final SpotMapActivity activity;

  public SpotMapActivity$listViewOnClickListener(SpotMapActivity activity)
  {
    this.activity = activity;
  }

  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // A null entry at the tapped position is ignored, and so is the "no result" row, which has
    // no entry.
    if (position >= this.activity.searchResults.size() || this.activity.searchResults.get(position) == null)
      return;
    mySpotlist spot = (mySpotlist)this.activity.searchResults.get(position);
    if (this.activity.startEditText.hasFocus())
    {
      // The flag is set before setText. setText calls TextWatchers synchronously, so a watcher on
      // this field already sees the flag as true.
      this.activity.pendingFlagO = true;
      this.activity.startEditText.setText(spot.label);
      // Point takes longitude as x first, then latitude as y.
      this.activity.startPoint = new Point(spot.longitude.doubleValue(), spot.latitude.doubleValue());
      return;
    }
    if (this.activity.endEditText.hasFocus())
    {
      this.activity.pendingFlagP = true;
      this.activity.endEditText.setText(spot.label);
      this.activity.endPoint = new Point(spot.longitude.doubleValue(), spot.latitude.doubleValue());
      return;
    }
  }
}
