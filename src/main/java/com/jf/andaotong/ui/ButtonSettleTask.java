/*
 * Timer task that, on each tick, reads the view's current startY and posts it as arg1 to
 * scrollHandler, so the step is handled on that handler's thread.
 */
package com.jf.andaotong.ui;

import android.os.Message;

import java.util.TimerTask;

class ButtonSettleTask extends TimerTask {
	ButtonPopListener owner;
	ButtonSettleTask(ButtonPopListener owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		Message message = owner.view.scrollHandler.obtainMessage(0,owner.view.startY,0);
		owner.view.scrollHandler.sendMessage(message);
	}
}
