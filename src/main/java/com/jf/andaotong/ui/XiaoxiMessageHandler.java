/*
 * On message 100, reloads the Myadt_xiaoxi message list and refreshes its adapter. When no
 * messages remain, it shows the empty view with a toast; otherwise it hides the empty view.
 * Message 200 only hides the empty view.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class XiaoxiMessageHandler extends Handler {
	
	final Myadt_xiaoxi xiaoxi;
	
	XiaoxiMessageHandler(Myadt_xiaoxi xiaoxi) {
		this.xiaoxi = xiaoxi;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 100:
			try {
				xiaoxi.loadMessages();

				if (xiaoxi.messages.size() == 0) {
					Toast.makeText(xiaoxi.getApplicationContext(), "您还没有收到消息",
							Toast.LENGTH_SHORT).show();
					xiaoxi.emptyView.setVisibility(View.VISIBLE);
				} else {
					xiaoxi.emptyView.setVisibility(View.INVISIBLE);
				}
				xiaoxi.messageAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				Toast.makeText(xiaoxi.getApplicationContext(), "消息读取错误",
						Toast.LENGTH_SHORT).show();
				xiaoxi.emptyView.setVisibility(View.VISIBLE);
			}
			break;
		case 200:
			xiaoxi.emptyView.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

}
