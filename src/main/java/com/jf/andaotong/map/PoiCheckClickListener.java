/*
 * Toggles one companion POI row's selection from its icon: the inverse of the clicked view's state
 * is applied to the parent row, then the count is updated and the map repainted.
 */
package com.jf.andaotong.map;

import android.view.View;
import android.widget.LinearLayout;

class PoiCheckClickListener
 implements View.OnClickListener
{
 PoiCheckClickListener(PoiListAdapter adapter)
 {
   this.adapter=adapter;
 }

 public void onClick(View view)
 {
   Boolean newState = Boolean.valueOf(!view.isSelected());
   // The clicked view must sit directly inside a LinearLayout row, otherwise the cast throws
   // ClassCastException.
   LinearLayout parent = (LinearLayout)view.getParent();
   adapter.activity.setCompanionSelected(parent, newState.booleanValue());
   adapter.activity.updateCompanionCount();
   SpotMapActivity._mapControl.repaint();
 }
 final PoiListAdapter adapter;
}
