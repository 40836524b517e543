/*
 * Turns broadcasts carrying the communication action into work for the background service. The
 * integer "Type" extra picks a message code that is posted to the service's handler. For the
 * card-registration type, the receiver instead starts a registration task itself. Handler messages
 * run later on the handler's thread, so this receiver only queues the work.
 */
package com.jf.andaotong.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.jf.andaotong.communal.GlobalVar;

import java.util.concurrent.Executors;

class CommReceiver extends BroadcastReceiver {
	final BGService service;

	CommReceiver(BGService bgService) {
		service = bgService;
	}

	// notice received 通知
	private static final int RECEIVED_NOTICE = 0;
	// process received queue 处理 接收的队列
	private static final int PROCESS_RECEIVQED_QUEUE = 100;
	// process send queue 处理 发送的队列
	private static final int PROCESS_SEND_QUEUE = 101;
	// process accept web data 处理
	private static final int PROCESS_ACCEPTWEBDATA = 102;
	// process wifi data 处理
	private static final int PROCESS_WIFI = 103;
	// register card
	private static final int REGISTERPRECARD = 200;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (GlobalVar.COMM_RECEIVE_ACTION.equals(intent.getAction())) {
			Message m;
			// A missing "Type" extra reads as 0, which posts the received-queue message. A type
			// matching none of the checks posts nothing.
			int TYPE = intent.getIntExtra("Type", 0);
			if (TYPE == RECEIVED_NOTICE) {
				m = service.handler.obtainMessage(PROCESS_RECEIVQED_QUEUE);
				service.handler.sendMessage(m);
			}
			if (TYPE == 1) {
				m = service.handler.obtainMessage(PROCESS_SEND_QUEUE);
				service.handler.sendMessage(m);
			} else if (TYPE == 2) {
				m = service.handler.obtainMessage(PROCESS_ACCEPTWEBDATA);
				service.handler.sendMessage(m);
			} else if (TYPE == 3) {
				m = service.handler.obtainMessage(PROCESS_WIFI);
				service.handler.sendMessage(m);
			} else if (TYPE == REGISTERPRECARD) {
				String carcode = intent.getStringExtra("carcode");
				// Only one registration runs at a time. A running task is asked to cancel first,
				// and its retry loop checks isCancelled. Then the service's task reference is
				// replaced with the new task.
				if (service.registering) {
					service.registerTask.cancel(true);
				}
				service.registerTask = new RegisterPreCardTask(service);
				service.registerTask.executeOnExecutor(Executors.newCachedThreadPool(), carcode);
			}
		}
	}
}
