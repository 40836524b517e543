/*
 * Runs a city POI search for the destination on each edit not caused by a pick, and keeps endPoint
 * in step with the text. Pick handlers set endPicked before writing the text so that one change
 * skips the search; the flag is cleared at the end.
 */
package com.jf.andaotong.map;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Timer;

class EndTextWatcher implements TextWatcher
{
	final RouteListActivity routeListActivity;

	EndTextWatcher(RouteListActivity activity)
	{
		super();
		routeListActivity = activity;
	}

	public void afterTextChanged(Editable s)
	{
		try
		{
			if (routeListActivity.endPicked == false && s.length() >= 1)
			{
				// searchType 2 tags the search as the destination one; each qualifying edit gets
				// its own Timer, first firing after 20 s, then every 20 s.
				routeListActivity.searchType = 2;
				routeListActivity.searchCancelled = false;
				Timer timer = new Timer();
				routeListActivity.endSearching = true;
				timer.schedule(new LoadTimeoutTask(this, timer), 20 * 1000, 20 * 1000);
				routeListActivity.searchEngine.poiSearchInCity(routeListActivity.cityName, s.toString());
				routeListActivity.searchAttempts = 0;
			}
			if (s.length() == 0)
				routeListActivity.endPoint = new Point(routeListActivity._app.getLocation().getLongitude(), routeListActivity._app.getLocation().getLatitude());
			else if (s.equals(""))
				routeListActivity.endPoint = new Point(routeListActivity._app.getLocation().getLongitude(), routeListActivity._app.getLocation().getLatitude());
			else
				routeListActivity.endPoint = null;

			routeListActivity.endPicked = false;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}
}
