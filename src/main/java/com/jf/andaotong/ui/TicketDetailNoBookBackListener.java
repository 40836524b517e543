/*
 * Back button listener for the non-bookable ticket detail fragment; it pops the activity's support
 * fragment back stack.
 */
package com.jf.andaotong.ui;

import android.view.View;

class TicketDetailNoBookBackListener implements  View.OnClickListener {

	final Fragment_Ticket_Detail_NoBook book;
	@Override
	public void onClick(View view) {
		book.getActivity().getSupportFragmentManager().popBackStack();
	}
	TicketDetailNoBookBackListener(Fragment_Ticket_Detail_NoBook frag)  {
		book = frag;
	}

}
