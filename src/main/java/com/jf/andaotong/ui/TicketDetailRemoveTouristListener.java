/*
 * Removes a tourist when its remove button is clicked. The view's Integer tag indexes the list
 * given at construction, and that entry is removed from selectedTourists. Message 10 then has the
 * fragment's handler rebuild the views and the total.
 */
package com.jf.andaotong.ui;

import android.os.Message;
import android.view.View;

import java.util.List;

class TicketDetailRemoveTouristListener implements  View.OnClickListener {

	final Fragment_Ticket_Detail_CanBook_Sum fragment;
	@Override
	public void onClick(View view) {
		// Removal from selectedTourists goes by object equality, so the given list must hold
		// matching entries.
		fragment.selectedTourists.remove(list.get(((Integer) view.getTag()).intValue()));
		Message message = new Message();
		message.what = 10;
		fragment.handler.sendMessage(message);
	}
	private final List list;
	TicketDetailRemoveTouristListener(Fragment_Ticket_Detail_CanBook_Sum fragment,
			List list) {
		this.fragment =fragment;
		this.list = list;
	}

}
