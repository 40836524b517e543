/*
 * Receives outcomes from the pay screen's background threads: 100 hands off to the activity's
 * handlePayResult, and 200 closes the screen.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;

class PayResultHandler extends Handler{

	final Myadt_pay activity;
	
	
	PayResultHandler(Myadt_pay activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 100:
			
			activity.handlePayResult();
			
			break;

		case 200:
			activity.finish();
			break;
			
		default:
			break;
		}
	}
}
