/*
 * Shows a view when a broadcast carrying MyMessageNewIntent's action arrives. Null intents and
 * missing or empty actions are ignored. The action is compared case-insensitively. The view must
 * be set through setNewShowingView before the first such broadcast.
 */
package com.jf.andaotong.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class MyMessageNewReceiver extends BroadcastReceiver {

	
	private View newShowingView = null; // 新消息显示View
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		
		String action = intent.getAction();
		if (action == null || action.length() <= 0) {
			return;
		}
		
		// This step only makes the view visible; nothing in this class hides it again.
		if (action.equalsIgnoreCase(MyMessageNewIntent.ACTION_MY_MESSAGE_NEW)) {
			newShowingView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置新消息显示View
	 */
	public void setNewShowingView(View newShowingView) {
		// A null view fails here with a NullPointerException that carries a message. onReceive
		// uses the field directly.
		if (newShowingView == null)
			throw new NullPointerException("新消息显示View无效");
		
		this.newShowingView = newShowingView;
	}

}
