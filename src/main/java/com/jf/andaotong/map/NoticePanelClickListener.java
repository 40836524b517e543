package com.jf.andaotong.map;

import android.view.View;

import com.jf.andaotong.R;

class NoticePanelClickListener implements View.OnClickListener
{
	final RouteListActivity routeListActivity;

	NoticePanelClickListener(RouteListActivity activity){
		super();
		routeListActivity = activity;
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Only btn_cancel reacts, hiding the notice panel through the activity.
		case R.id.btn_cancel: {
			routeListActivity.hide_noticepanel1();
			break;}
		}
	}
}
