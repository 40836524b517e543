/*
 * Applies a chosen destination suggestion: endPicked is set, the input shows the item's name, and
 * endPoint takes the item's point when one exists.
 */
package com.jf.andaotong.map;

import android.view.View;
import android.widget.AdapterView;

class RouteSuggestionItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final RouteListActivity routeListActivity;

	RouteSuggestionItemClickListener(RouteListActivity activity){
		super();
		routeListActivity = activity;
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		routeListActivity.endPicked = true;
		// Detaching endWatcher around setText keeps this write from starting a search; it is
		// reattached right after.
		routeListActivity.endInput.removeTextChangedListener(routeListActivity.endWatcher);
		routeListActivity.endInput.setText(routeListActivity.endAdapter.getItem(arg2).name.toString());
		// If the item has no point, endPoint keeps its previous value.
		if (routeListActivity.endAdapter.getItem(arg2).pt != null)
		{
			routeListActivity.endPoint = new Point();
			routeListActivity.endPoint.setX((double) routeListActivity.endAdapter.getItem(arg2).pt.getLongitudeE6() / 1000000);
			routeListActivity.endPoint.setY((double) routeListActivity.endAdapter.getItem(arg2).pt.getLatitudeE6() / 1000000);
		}
		routeListActivity.endInput.addTextChangedListener(routeListActivity.endWatcher);
	}

}
