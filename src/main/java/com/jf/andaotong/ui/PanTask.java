/*
 * Timer task that, on each tick, posts the view's current stepX and stepY as arg1 and arg2 to
 * pressHandler.
 */
package com.jf.andaotong.ui;

import android.os.Message;

import java.util.TimerTask;

class PanTask extends TimerTask {
	PanTask(MagneticBrowsingView view) {
		this.view = view;
	}
	@Override
	public void run() {
		Message message = view.pressHandler.obtainMessage(0,view.stepX,view.stepY);
		view.pressHandler.sendMessage(message);
	}
	final MagneticBrowsingView view;
}
