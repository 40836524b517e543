/*
 * Same per-tick post as ButtonSettleTask, reached through a MagneticTouchListener2: startY is read
 * fresh each tick and sent as arg1 to scrollHandler.
 */
package com.jf.andaotong.ui;

import android.os.Message;

import java.util.TimerTask;

class SettleTask extends TimerTask {
	MagneticTouchListener2 owner;
	SettleTask(MagneticTouchListener2 owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		Message message = owner.view.scrollHandler.obtainMessage(0,owner.view.startY,0);
		owner.view.scrollHandler.sendMessage(message);
	}
}
