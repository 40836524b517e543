/*
 * Fills the focused route input with the clicked spot, using the spot's entrance nearest to the
 * user's current position as the point. Nothing happens without a known location; a spot lacking
 * name or entrances raises JSONException, which is logged and leaves the inputs unchanged.
 */
package com.jf.andaotong.map;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class RouteEntranceClickListener implements View.OnClickListener
{
	final RouteListActivity routeListActivity;

	RouteEntranceClickListener(RouteListActivity activity){
		super();
		routeListActivity = activity;
	}

	public void onClick(View v)
	{
		JSONObject spot;
		try
		{
			if (routeListActivity._app.getLocation() != null)
			{
				int i = routeListActivity.itemContainer.indexOfChild(v);
				spot = (JSONObject) routeListActivity.spots.get(i);
				String spotName = spot.getString("name");
				String[] entrances = spot.getString("entrances").split("\\|");
				Point startPoint = routeListActivity.getPointFromCoords(entrances[0]);
				Point startPointTmp;
				Point myPoint = new Point(routeListActivity._app.getLocation().getLongitude(), routeListActivity._app.getLocation().getLatitude());
				double mindist = GeographyHelper.getDistance(myPoint, startPoint);
				double distance;
				// 选取离当前位置最近的入口
				for (int j = 1; j < entrances.length; j++)
				{
					startPointTmp = routeListActivity.getPointFromCoords(entrances[j]);
					distance = GeographyHelper.getDistance(myPoint, startPointTmp);
					// The strict comparison keeps the earlier entrance on ties: distances 300,
					// 120, 120 select the second entrance.
					if (distance < mindist)
					{
						mindist = distance;
						startPoint = startPointTmp;
					}
				}

				// endPicked is set before setText so a watcher that checks it, as EndTextWatcher
				// does, skips the search for this text; with neither input focused, nothing is
				// assigned.
				if (routeListActivity.endInput.hasFocus())
				{
					routeListActivity.endPicked = true;
					routeListActivity.endInput.setText(spotName);
					routeListActivity.endPoint = startPoint;
				}
				else if (routeListActivity.startInput.hasFocus())
				{
					routeListActivity.startPicked = true;
					routeListActivity.startInput.setText(spotName);
					routeListActivity.startPoint = startPoint;
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
