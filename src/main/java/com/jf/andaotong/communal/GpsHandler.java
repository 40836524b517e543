/*
 * Handler that, on message 100, asks a GPSManager to report the current location. The manager is
 * held only through a weak reference, so this handler does not keep it alive.
 */
package com.jf.andaotong.communal;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class GpsHandler extends Handler {
	private WeakReference managerRef;
	
	public GpsHandler(GPSManager manager) {
		this.managerRef = new WeakReference(manager);
	}

	@Override
	public void handleMessage(Message msg) {
		GPSManager manager = null;
		if (null != managerRef){
			manager = (GPSManager) managerRef.get();
		}
		switch(msg.what) {
		    case 100: 
		    	// The manager may already be collected; then the message is dropped.
		    	if (null != manager) {
		    	    manager.reportMomentLocation();
		    	}
		}
		super.handleMessage(msg);
	}
}
