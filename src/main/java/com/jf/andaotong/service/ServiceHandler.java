/*
 * Runs the service's queued work on the handler's thread. Each message code calls into the
 * service, which is held by a weak reference, so the handler does not keep the service reachable.
 * Codes 101 and 103 also request a Wi-Fi action when no scan is running. Exceptions are logged
 * under the BGService tag instead of propagating.
 */
package com.jf.andaotong.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jf.andaotong.communal.GlobalVar;

import java.lang.ref.WeakReference;

class ServiceHandler extends Handler {

	// process received queue 处理 接收的队列
	private static final int PROCESS_RECEIVQED_QUEUE = 100;
	// process send queue 处理 发送的队列
	private static final int PROCESS_SEND_QUEUE = 101;
	// process accept web data 处理
	private static final int PROCESS_ACCEPTWEBDATA = 102;
	// process wifi data 处理
	private static final int PROCESS_WIFI = 103;

	/**
	 * get() returns null once the service has been collected, and every case then does nothing.
	 */
	private WeakReference serviceRef;

	public ServiceHandler(BGService bgService) {
		serviceRef = new WeakReference<BGService>(bgService);
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			BGService mBGService = null;
			if (serviceRef != null) {
				mBGService = (BGService) serviceRef.get();
			}
			switch (msg.what) {

			case PROCESS_RECEIVQED_QUEUE:
				if (mBGService != null)
					mBGService.processReceiveQueue();
				break;

			case PROCESS_SEND_QUEUE:
				if (mBGService != null) {
					mBGService.processSendQueue();
					if (!GlobalVar.WIFiScan)
						GlobalVar.startActionOfWiFi = true;
				}
				break;

			case PROCESS_ACCEPTWEBDATA:
				if (mBGService != null)
					mBGService.timerCommunication.proReceivedData();
				break;

			case PROCESS_WIFI:
				if (mBGService != null)
					if (!GlobalVar.WIFiScan)
						GlobalVar.startActionOfWiFi = true;
				break;
			}
			// Codes not matched above go only to the base Handler, whose handleMessage does
			// nothing.
			super.handleMessage(msg);
		} catch (Exception e) {
			Log.e("BGService", "MyHandler handleMessage失败，" + e.getMessage());
		}
	}
}
