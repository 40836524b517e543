/*
 * Shows the refund outcome posted by the refund thread. On 100 it toasts success, returns the
 * screen's type as the result code with an empty Intent, and finishes. On 200 it only toasts
 * failure and leaves the screen open.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class RefundResultHandler extends Handler {
	
	final Myadt_menpiao_tuipiao activity;
	
	
	RefundResultHandler(Myadt_menpiao_tuipiao activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 100:
			Toast.makeText(activity.getApplicationContext(), "退票成功", Toast.LENGTH_SHORT).show();
			
			Intent intent = new Intent();
			activity.setResult(activity.type, intent);
			activity.finish();
			
			break;
		case 200:
			Toast.makeText(activity.getApplicationContext(), "退票失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
