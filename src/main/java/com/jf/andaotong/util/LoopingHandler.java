package com.jf.andaotong.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs each message on the looping thread through Looping.onHandle; what it throws goes to
 * onHandleException.
 */
class LoopingHandler extends Handler {

	private Looping looping = null;

	LoopingHandler(Looping looping, Looper looper) {
		super(looper);
		this.looping = looping;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			looping.onHandle(msg.what, msg.obj);
		} catch (Exception exception) {
			looping.onHandleException(exception);
		}
	}
}
