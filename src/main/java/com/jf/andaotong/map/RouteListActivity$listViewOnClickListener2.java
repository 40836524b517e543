/*
 * Handles a tap on a start-point suggestion in the notice panel's list. It sets startPicked, puts
 * the place name into the start box, stores the place's coordinates as startPoint when it has
 * them, then closes the panel.
 */
package com.jf.andaotong.map;

import android.view.View;
import android.widget.AdapterView;

public class RouteListActivity$listViewOnClickListener2 implements AdapterView.OnItemClickListener {
	final RouteListActivity activity ;

    
  public RouteListActivity$listViewOnClickListener2(RouteListActivity activity) {
		
			this.activity = activity;
		}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			activity.startPicked = true ;
			// startWatcher is detached while the text is set, so this setText does not reach it as
			// typing, and is attached again afterwards.
			activity.startInput.removeTextChangedListener(activity.startWatcher);
			activity.startInput.setText(activity.startAdapter.getItem(position).name.toString());
			if(activity.startAdapter.getItem(position).pt != null)
			{
				activity.startPoint = new com.jf.andaotong.map.Point();
				// E6 values are degrees times one million, e.g. 39915000 becomes 39.915.
				activity.startPoint.setX(activity.startAdapter.getItem(position).pt.getLongitudeE6()/1E6 );
				activity.startPoint.setY(activity.startAdapter.getItem(position).pt.getLatitudeE6()/1E6);
			}
			activity.startInput.addTextChangedListener(activity.startWatcher);
		    activity.hide_noticepanel1();
			}      
}
