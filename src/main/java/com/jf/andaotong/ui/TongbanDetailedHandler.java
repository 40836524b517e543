/*
 * On message 100, reads xPoint and yPoint from detailed.memoText and moves the companion on
 * mapFragment. This runs on the handler's thread, and other codes are ignored. A malformed reply
 * or non-numeric coordinates are only logged.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class TongbanDetailedHandler extends Handler {
	
	final Myadt_tongban_detailed detailed;
	
	TongbanDetailedHandler(Myadt_tongban_detailed detailed) {
		this.detailed = detailed;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 100:
			try {
				JSONObject jsonObject = new JSONObject(detailed.memoText);
				
				double xPoint = Double.parseDouble(jsonObject.getString("xPoint"));
				double yPoint = Double.parseDouble(jsonObject.getString("yPoint"));

				// The coordinates are passed y first, as (yPoint, xPoint).
				detailed.mapFragment.updateCompanionPos(yPoint, xPoint);
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
	}

}
