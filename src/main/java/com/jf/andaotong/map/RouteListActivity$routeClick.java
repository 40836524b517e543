/*
 * Handles the route button. When each box is either empty or has a chosen point, an empty side is
 * filled from the app's current location and the route map opens. Otherwise a POI search in the
 * current city starts for the first unresolved box, with a repeating timeout task, and the
 * suggestion panel is shown. The start box is checked before the end box, so one click searches at
 * most one box.
 */
package com.jf.andaotong.map;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;

public class RouteListActivity$routeClick  implements View.OnClickListener {
    final RouteListActivity activity ;

    
	public RouteListActivity$routeClick(RouteListActivity activity) {
		
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {

			// A side counts as resolved when its text is empty, or when its point exists with X
			// (longitude) of at least 0.0001; a point with X near zero counts as unresolved.
			if (activity.startInput.getText().toString().equals("")
					|| !(activity.startPoint == null || activity.startPoint.getX() < 0.0001)) {
				if (activity.endInput.getText().toString().equals("")
						|| !(activity.endPoint == null || activity.endPoint.getX() < 0.0001)) {
					// 起点和终点都已确定，为空的一方使用当前位置，然后显示路线
					if (activity.startInput.getText().toString().equals("")
							&& activity._app.getLocation() != null) {
						activity.startPoint = new Point(activity._app
								.getLocation().getLongitude(),
								activity._app.getLocation()
										.getLatitude());
					}
					if (activity.endInput.getText().toString().equals("")
							&& activity._app.getLocation() != null) {
						activity.endPoint = new Point(activity._app
								.getLocation().getLongitude(),
								activity._app.getLocation()
										.getLatitude());
					}
					// When both boxes are empty, both points come from the same location, so the
					// user is asked for a destination instead of getting a route from a place to
					// itself.
					if (activity.startPoint != null
							&& activity.endPoint != null
							&& activity.startInput.getText().toString().equals("") 
							&& activity.endInput.getText().toString().equals("")) {
						Toast.makeText(activity, "请选择终点！", Toast.LENGTH_LONG)
								.show();
						return;
					}
					// Both points may still be null when no location fix exists; in that case
					// nothing opens.
					if (activity.startPoint != null
							&& activity.endPoint != null) {
						BaiduMapActivity.showRoute(activity,
								activity.startInput.getText().toString(),
								activity.startPoint, activity.endInput.getText().toString(),
								activity.endPoint);
					}
					return;
				}
				// 终点有输入但还未选择地点
				activity.searchType = 2;
				activity.endAdapter.setData(new ArrayList());
				activity.endAdapter.notifyDataSetChanged();
				activity.searchCancelled = false;
				Timer timer1 = new Timer();
				activity.endSearching = true;
				// The timeout task first runs after 20000 ms and then every 20000 ms.
				timer1.schedule(new RouteSecondTimeoutTask(this, timer1), 20000,
						20000);
				if (!activity.endInput.getText().toString().equals(""))
					activity.searchEngine.poiSearchInCity(
							activity.cityName , activity.endInput.getText()
									.toString());
				activity.show_routenotice_panel1(2);
			} else {
				// 起点有输入但还未选择地点
				activity.searchType = 1;
				activity.startAdapter.setData(new ArrayList());
				activity.startAdapter.notifyDataSetChanged();
				activity.searchCancelled = false;
				Timer timer = new Timer();
				activity.startSearching = true;
				// Same schedule as the end search: first run after 20 s, then every 20 s.
				timer.schedule(new RouteTimeoutTask(this, timer), 20000, 20000);
				if (!activity.startInput.getText().toString().equals(""))
					activity.searchEngine.poiSearchInCity(
							activity.cityName , activity.startInput.getText()
									.toString());
				activity.show_routenotice_panel1(1);
			}
		}

    }
