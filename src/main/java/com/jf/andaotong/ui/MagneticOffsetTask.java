/*
 * Timer task that on each tick posts message 0 to the view's releaseHandler, with downViewLeft and
 * downViewRight as arg1 and arg2.
 */
package com.jf.andaotong.ui;

import android.os.Message;

import java.util.TimerTask;

class MagneticOffsetTask extends TimerTask
{
	final MagneticTouchListener owner;

	MagneticOffsetTask(MagneticTouchListener pOwner)
	{
		owner = pOwner;
	}
	
	@Override
	public void run()
	{
		Message message = owner.view.releaseHandler.obtainMessage(0,
				owner.view.downViewLeft, owner.view.downViewRight);
		owner.view.releaseHandler.sendMessage(message);
	}
}
