/*
 * Reload button listener: it swaps the reload view for the progress view, then starts a new load
 * thread with the fragment's stored key and region ids.
 */
package com.jf.andaotong.ui;

import android.view.View;

class TicketDetailNoBookRefreshListener  implements View.OnClickListener {
	final Fragment_Ticket_Detail_NoBook book;
	TicketDetailNoBookRefreshListener(Fragment_Ticket_Detail_NoBook frag) {
		book = frag;
	}

	@Override
	public void onClick(View view) {
		book.reloadView.setVisibility(View.GONE);
		book.progressView.setVisibility(View.VISIBLE);
		new TicketDetailNoBookLoadThread(book, book.queryKeyId, book.queryRegionId).start();
	}

}
