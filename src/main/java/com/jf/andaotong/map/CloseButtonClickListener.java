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
		// Only btn_cancel is handled; any other view id is ignored.
		switch (v.getId())
		{
		case R.id.btn_cancel: {
			routeListActivity.noticePanel.setVisibility(View.GONE);
			break;
		}
		}
	}
}
