/*
 * Turns message codes into UI changes on the route list activity. Code 100 hides the loading view,
 * 200 and 201 write a notice into the end panel and show it, 300 and 301 do the same for the start
 * panel, and 303 hides both panels.
 */
package com.jf.andaotong.map;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jf.andaotong.R;

class NoticeMessageCallback implements Handler.Callback
{
	final RouteListActivity routeListActivity;

	NoticeMessageCallback(RouteListActivity activity){
		super();
		routeListActivity = activity;
	}

	public boolean handleMessage(Message msg)
	{
		if (msg.what == 100)
			routeListActivity.loadingView.setVisibility(View.GONE);
		// This check is separate from the 100 check above; 100 matches none of the branches below,
		// so it only hides the loading view.
		if (msg.what == 200)
		{
			TextView txt1 = (TextView) routeListActivity.endPanel.findViewById(R.id.txtInfo);
			txt1.setText("连接超时！");
			routeListActivity.endPanel.setVisibility(View.VISIBLE);
		}
		else if (msg.what == 201)
		{
			TextView txt1 = (TextView) routeListActivity.endPanel.findViewById(R.id.txtInfo);
			txt1.setText("没有查到此目的地，请您修改！");
			routeListActivity.endPanel.setVisibility(View.VISIBLE);
		}
		else if (msg.what == 300)
		{
			TextView txt1 = (TextView) routeListActivity.startPanel.findViewById(R.id.txtInfo);
			txt1.setText("连接超时！");
			routeListActivity.startPanel.setVisibility(View.VISIBLE);
		}
		else if (msg.what == 301)
		{
			TextView txt1 = (TextView) routeListActivity.startPanel.findViewById(R.id.txtInfo);
			txt1.setText("没有查到此目的地，请您修改！");
			routeListActivity.startPanel.setVisibility(View.VISIBLE);
		}
		else if (msg.what == 303)
		{
			routeListActivity.startPanel.setVisibility(View.GONE);
			routeListActivity.endPanel.setVisibility(View.GONE);
		}

		// Returning true for every code, known or not, keeps the Handler from calling its own
		// handleMessage.
		return true;
	}

}
