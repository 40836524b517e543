/*
 * Handles a tap on a companion POI's name: hides the panel, marks the row selected, updates the
 * count and recentres the current map extent on that POI, keeping the extent's size.
 */
package com.jf.andaotong.map;

import android.view.View;
import android.widget.LinearLayout;

import cn.braverex.gridgis.geometry.IEnvelope;

class PoiItemClickListener
 implements View.OnClickListener
{
 
 PoiItemClickListener(final PoiListAdapter adapter)
 {
   this.adapter = adapter;
 }

 public void onClick(View view)
 {
   adapter.activity.hideCompanionPanel();
   LinearLayout parent = (LinearLayout)view.getParent();
    adapter.activity.setCompanionSelected(parent, true);
   adapter.activity.updateCompanionCount();
   // The first visible position plus the row's index among companionList children picks the POI.
   int index = adapter.activity.companionList.getFirstVisiblePosition() + adapter.activity.companionList.indexOfChild(parent);
   // For example, first visible position 10 and child index 2 give companionPoiList index 12.
   PoiInfo poi = (PoiInfo) adapter.activity.companionPoiList.get(index);
   IEnvelope mapExtent = SpotMapActivity._mapControl.getExtent();
   mapExtent.centerAt(new cn.braverex.gridgis.geometry.Point(poi.longitude, poi.latitude));
   SpotMapActivity._mapControl.refresh(mapExtent);
 }
 
 final PoiListAdapter adapter;
}
