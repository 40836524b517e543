package com.jf.andaotong.map;

import android.view.View;

import com.jf.andaotong.R;

class CloseButtonClickListener implements View.OnClickListener
{

	final RouteListActivity routeListActivity;


	CloseButtonClickListener(RouteListActivity activity){
		super();
		routeListActivity = activity;
	}

	public void onClick(View v)
	{
		// Only btnClose is handled; any other view id is ignored.
		switch (v.getId())
		{
		case R.id.btnClose: {
			routeListActivity.noticePanel.setVisibility(View.GONE);
			break;
		}
		}
	}
}
