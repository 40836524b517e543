/*
 * Main-thread handler that applies results to the ticket business screen by message code: 10
 * stores a ticket list, hides the title bar and builds the list view, 20 shows the history layout,
 * 30 and 40 show or hide the message count badge.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

class TicketBusinessHandler extends Handler
{
	final TicketBusiness_new business;

	TicketBusinessHandler(TicketBusiness_new ticketBusiness_new)
	{
		super();
		this.business = ticketBusiness_new;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 10:
			// msg.obj must be an ArrayList or the cast throws.
			business.childList = (ArrayList) msg.obj;
			business.titleBar.setVisibility(View.GONE);
			business.setupListView();
			break;
		case 20:
			business.historyLayout.setVisibility(View.VISIBLE);
			business.ticketTypeLayout.setVisibility(View.GONE);
			break;
		// 30：显示门票消息数，40：隐藏门票消息数
		case 30:
			// Example: counter 3 shows "3" on the badge; counter 0 hides it, just as code 40 does.
			if (business.counter > 0)
			{
				if (!business.titleText.isShown())
					business.titleText.setVisibility(View.VISIBLE);
				business.titleText.setText(business.counter + "");
			}
			else
			{
				if (business.titleText.isShown())
					business.titleText.setVisibility(View.GONE);
			}
			break;
		case 40:
			if (business.titleText.isShown())
				business.titleText.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
