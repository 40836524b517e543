package com.jf.andaotong.map;

import android.view.View;
import android.widget.AdapterView;

import cn.braverex.gridgis.geometry.Point;

/**
 * Fills the start or end point from a tapped search result. It picks which one by the text field
 * that currently has focus.
 */
public class SpotMapActivity$listViewOnClickListener implements AdapterView.OnItemClickListener
{
  final SpotMapActivity activity;

  public SpotMapActivity$listViewOnClickListener(SpotMapActivity paramSpotMapActivity)
  {
    this.activity = paramSpotMapActivity;
  }

  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // A null entry at the tapped position is ignored, and so is the "no result" row, which has
    // no entry.
    if (paramInt >= this.activity.searchResults.size() || this.activity.searchResults.get(paramInt) == null)
      return;
    mySpotlist localmySpotlist = (mySpotlist)this.activity.searchResults.get(paramInt);
    // The start field is checked first. If neither field has focus, the tap changes nothing.
    if (this.activity.startEditText.hasFocus())
    {
      this.activity.pendingFlagO = true;
      this.activity.startEditText.setText(localmySpotlist.label);
      this.activity.startPoint = new Point(localmySpotlist.longitude.doubleValue(), localmySpotlist.latitude.doubleValue());
      return;
    }
    if (this.activity.endEditText.hasFocus())
    {
      this.activity.pendingFlagP = true;
      this.activity.endEditText.setText(localmySpotlist.label);
      this.activity.endPoint = new Point(localmySpotlist.longitude.doubleValue(), localmySpotlist.latitude.doubleValue());
      return;
    }
  }
}
