/*
 * Applies a chosen start suggestion: the input shows its name and, when the item has a point,
 * startPoint gets its coordinates.
 */
package com.jf.andaotong.map;

import android.view.View;
import android.widget.AdapterView;

class RouteItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final RouteListActivity routeListActivity;

	RouteItemClickListener(RouteListActivity activity){
		super();
		routeListActivity = activity;
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		routeListActivity.startPicked = true;
		// The watcher is detached while the text is set so this write starts no search; it is
		// reattached afterwards.
		routeListActivity.startInput.removeTextChangedListener(routeListActivity.startWatcher);
		routeListActivity.startInput.setText(routeListActivity.startAdapter.getItem(arg2).name.toString());
		if (routeListActivity.startAdapter.getItem(arg2).pt != null)
		{
			routeListActivity.startPoint = new Point();
			// E6 values are integers scaled by 10^6; casting to double before dividing keeps the
			// decimals, e.g. 116397000 gives 116.397.
			routeListActivity.startPoint.setX((double) routeListActivity.startAdapter.getItem(arg2).pt.getLongitudeE6() / 1000000);
			routeListActivity.startPoint.setY((double) routeListActivity.startAdapter.getItem(arg2).pt.getLatitudeE6() / 1000000);
		}
		routeListActivity.startInput.addTextChangedListener(routeListActivity.startWatcher);
	}

}
