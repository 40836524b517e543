/*
 * Toggles the clicked layer button's selection through the traffic activity, then has the activity
 * update the selected layer count.
 */
package com.jf.andaotong.map;

import android.view.View;

class TrafficLayerClickListener implements View.OnClickListener
{
	final TrafficActivity trafficActivity;


	TrafficLayerClickListener(TrafficActivity activity){
		super();
		trafficActivity = activity;
	}

	public void onClick(View v) {
		boolean selected=!v.isSelected();
		trafficActivity.setLayerSelected(v, selected);
		trafficActivity.updateSelectedLayerNumber();
	}
}
