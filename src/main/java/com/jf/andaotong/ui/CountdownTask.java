/*
 * Timer task that posts one message per run to the detail page's countdown handler, which does the
 * actual countdown.
 */
package com.jf.andaotong.ui;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask
{
	final BookTicketDetail detail;
	CountdownTask(BookTicketDetail detail)
	{
		this.detail=detail;
	}

	@Override
	public void run()
	{
		Message message = new Message();
		message.what = 0;
		detail.countdownHandler.sendMessage(message);
		
	}
}
