/*
 * Counts the ticket payment time down by one second for each message and writes the remaining
 * minutes and seconds into the detail page's text view. The minutes and seconds live as fields on
 * the detail page, and a CountdownTask posts the messages. When both reach zero, the handler shows
 * a time-out text, marks the ticket's pay state and cancels and clears the timer and task so that
 * no more ticks arrive.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler
{
	final BookTicketDetail detail;
	CountdownHandler(BookTicketDetail detail)
	{
		this.detail=detail;
	}

	// 每收到一次消息，剩余支付时间减少一秒并刷新显示
	@Override
	public void handleMessage(Message msg)
	{
		if (detail.minutesLeft == 0)
		{
			if (detail.secondsLeft == 0)
			{
				detail.remainingTimeText.setText("Time Out !!!");
				detail.ticket.setPayState(true);
				// The null checks let this branch run again without failing after the timer is
				// gone.
				if (detail.timer != null)
				{
					detail.timer.cancel();
					detail.timer = null;
				}

				if (detail.timerTask != null)
				{
					detail.timerTask.cancel();
					detail.timerTask = null;
				}
				
			} else
			{
				// This is the final minute, so the minutes are 0 and always get a leading zero in
				// the text.
				detail.secondsLeft--;
				if (detail.secondsLeft >= 10)
					detail.remainingTimeText.setText("剩余支付时间： 0" + detail.minutesLeft + "分" + detail.secondsLeft + "秒 ");
				else
					detail.remainingTimeText.setText("剩余支付时间： 0" + detail.minutesLeft + "分0" + detail.secondsLeft + "秒 ");
			}
		} else
		{
			if (detail.secondsLeft == 0)
			{
				// Borrows a minute, so 5:00 becomes 4:59 and shows as 04分59秒.
				detail.secondsLeft = 59;
				detail.minutesLeft--;
				// Values below ten get a leading zero so that the display keeps two digits.
				if (detail.minutesLeft >= 10)
					detail.remainingTimeText.setText("剩余支付时间： "+detail.minutesLeft + "分" + detail.secondsLeft + "秒 ");
				else
					detail.remainingTimeText.setText("剩余支付时间： 0"+detail.minutesLeft + "分" + detail.secondsLeft + "秒 ");
			
			} else
			{
				detail.secondsLeft--;
				if (detail.secondsLeft >= 10)
				{
					if (detail.minutesLeft >= 10)
					{
						detail.remainingTimeText.setText("剩余支付时间： "+detail.minutesLeft + "分" + detail.secondsLeft + "秒 ");
					} else
						detail.remainingTimeText.setText("剩余支付时间： 0"+detail.minutesLeft + "分" + detail.secondsLeft + "秒 ");
				} else
				{
					if (detail.minutesLeft >= 10)
					{
						detail.remainingTimeText.setText("剩余支付时间： "+detail.minutesLeft + "分0" + detail.secondsLeft + "秒 ");
					} else
						detail.remainingTimeText.setText("剩余支付时间： 0"+detail.minutesLeft + "分0" + detail.secondsLeft + "秒 ");
				}
			}
		}
		
		super.handleMessage(msg);
	}
}
