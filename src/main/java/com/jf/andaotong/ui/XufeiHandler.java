/*
 * Main-thread handler for the activity's plan screen. Message 100 fills up to four plan slots from
 * the fetched remainingText JSON. Messages 200 and 300 show failure toasts, and message 500
 * animates a progress bar by reposting itself every 30 ms.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

class XufeiHandler extends Handler {
	
	final Myadt_xufei activity;

	XufeiHandler(Myadt_xufei activity_) {
		activity = activity_;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			try {
				JSONObject jsonObject = new JSONObject(activity.remainingText);
				JSONArray jsonArray = jsonObject.getJSONArray("info");
				// The arrays are recreated before filling, so any slot beyond the returned plans
				// stays false or 0.
				activity.planEnabled = new boolean[4];
				activity.planDays = new int[4];
				activity.planLimits = new int[4];
				// At most four plans are shown, matching the four-element arrays and views; extra
				// entries in info are ignored.
				for (int j = 0; j < jsonArray.length() && j < 4; j++) {
					JSONObject object = jsonArray.getJSONObject(j);
					activity.daysTexts[j].setText(object.getString("days")
							+ "天");
					activity.priceTexts[j].setText("¥" + object.getString("price"));
					activity.planEnabled[j] = true;
					activity.planDays[j] = Integer
							.valueOf(object.getString("days"));
					activity.planLimits[j] = Integer.valueOf(object.getString("price"));
					
					activity.planViews[j].setVisibility(View.VISIBLE);
					
					int flag = object.getInt("flag");
					if (1 == flag) {
						activity.planIcons[j].setVisibility(View.VISIBLE);
					} else {
						activity.planIcons[j].setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				activity.handler.sendEmptyMessage(200);
			}
			break;

		case 200:
			Toast.makeText(activity.getApplicationContext(), "获取数据失败，请检查网络",
					Toast.LENGTH_SHORT).show();
			break;

		case 300:
			Toast.makeText(activity.getApplicationContext(), "未能获取价格，暂时不能付款",
					Toast.LENGTH_SHORT).show();
			break;

		// for progress bar
		case 500:
			if (activity.isIdle) {
				activity.retryCount++;
				
				activity.progressBar.setProgress(activity.progressValue);
				// Each tick moves progressValue a tenth of the way toward tickCount using integer
				// division. Starting from 0 with a tickCount of 100, it goes 10, 19, 27, and so
				// on.
				activity.progressValue = (activity.tickCount + activity.progressValue * 9) / 10; 
				
				// After 100 ticks of 30 ms each, about 3 seconds, the loop stops, snaps the bar to
				// tickCount and resets the counter.
				if (activity.retryCount < 100) {
					activity.handler.sendEmptyMessageDelayed(500, 30);
				} else {
					activity.progressBar.setProgress(activity.tickCount);
					activity.retryCount = 0;
				}
			} else {
				// When the activity is not idle, the bar resets to 0 and the state returns to idle
				// without reposting, which ends the loop.
				activity.progressBar.setProgress(0);
				activity.isIdle = true;
				activity.progressValue = 0;
			}
			break;

		default:
			break;
		}
	}
}
