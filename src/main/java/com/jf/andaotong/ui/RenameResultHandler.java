/*
 * Applies the nickname update outcome. On 100 it copies activity.name into GlobalVar.handDevice
 * and closes the rename screen. On 200 it toasts a communication failure and keeps the screen
 * open.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jf.andaotong.communal.GlobalVar;

class RenameResultHandler extends Handler {
	
	final Myadt_rename activity;
	
	RenameResultHandler(Myadt_rename activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 100:
			//修改成功
			GlobalVar.handDevice.setNickname(activity.name);
			
			activity.finish();
			
			break;
		case 200:
			//通信失败
			Toast.makeText(activity.getApplicationContext(), "与服务器通信失败", Toast.LENGTH_SHORT).show();
		default:
			break;
		}
	}
}
