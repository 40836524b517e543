/*
 * Mirrors the start-point handler for the end box: a tapped suggestion sets endPicked, fills
 * endInput, sets endPoint from the item's E6 coordinates when present, and hides the panel.
 */
package com.jf.andaotong.map;

import android.view.View;
import android.widget.AdapterView;

public class RouteListActivity$listViewOnClickListener3 implements AdapterView.OnItemClickListener {
	final RouteListActivity activity ;

  
   public RouteListActivity$listViewOnClickListener3(RouteListActivity activity) {
		
				this.activity = activity;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id)
		{
			activity.endPicked = true ;
			// endWatcher is removed around setText so the filled-in name does not reach it as user
			// typing.
			activity.endInput.removeTextChangedListener(activity.endWatcher);
			activity.endInput.setText(activity.endAdapter.getItem(position).name.toString());
			if(activity.endAdapter.getItem(position).pt != null){
				activity.endPoint = new com.jf.andaotong.map.Point();
				activity.endPoint.setX(activity.endAdapter.getItem(position).pt.getLongitudeE6()/1E6 );
				activity.endPoint.setY(activity.endAdapter.getItem(position).pt.getLatitudeE6()/1E6);
			}
			activity.endInput.addTextChangedListener(activity.endWatcher);			
		    activity.hide_noticepanel1();
	    }

}
