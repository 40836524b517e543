/*
 * Timer task that on each tick posts message 0 to the view's scrollHandler, carrying the view's
 * startY step as arg1.
 */
package com.jf.andaotong.ui;

import android.os.Message;

import java.util.TimerTask;

class MagneticScaleTask extends TimerTask
{
	final MagneticTouchListener owner;

	MagneticScaleTask(MagneticTouchListener pOwner)
	{
		owner = pOwner;
	}

	/** 定时任务 */
	@Override
	public void run()
	{
		Message message = owner.view.scrollHandler.obtainMessage(
				0, owner.view.startY, 0);
		owner.view.scrollHandler.sendMessage(message);
	}

}
