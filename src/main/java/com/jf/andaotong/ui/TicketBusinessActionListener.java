/*
 * Click handler for the ticket business screen whose behaviour is fixed by the action code given
 * at construction: 1 closes the screen, 2 swaps the history layout for the ticket type layout and
 * fetches ticket info, 3 opens Myadt_menpiao, 4 opens RecommendRoutes. Any other code does
 * nothing.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.view.View;

import com.jf.andaotong.util.GetTicketsInfosTask_new;

class TicketBusinessActionListener implements View.OnClickListener
{
	final TicketBusiness_new business;
	int action;

	public TicketBusinessActionListener(TicketBusiness_new business,
			int action)
	{
		this.business = business;
		this.action = action;
	}

	@Override
	public void onClick(View v)
	{
		switch (action)
		{
		case 1:
			business.finish();
			break;
		case 2:
			business.historyLayout.setVisibility(View.GONE);
			business.ticketTypeLayout.setVisibility(View.VISIBLE);
			// A fresh task is built on each click because an AsyncTask can be executed only once;
			// it is given the screen's handler.
			business.ticketTask = new GetTicketsInfosTask_new(business.handler);
			business.ticketTask.execute(business.ticketUrl);
			break;
		case 3:
			business.intent = new Intent(business.getApplicationContext(),
					Myadt_menpiao.class);
			business.startActivity(business.intent);
			break;
		case 4:
			business.intent = new Intent(business.getApplicationContext(),
					RecommendRoutes.class);
			business.intent.putExtra("currentIndex", 1);
			business.startActivity(business.intent);
			break;
		}

	}
}
