/*
 * Ends the loading phase of the non-bookable ticket detail fragment by message code, either
 * filling in its details or offering a reload.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TicketDetailNoBookHandler  extends Handler {

	final Fragment_Ticket_Detail_NoBook book;

	TicketDetailNoBookHandler(
			Fragment_Ticket_Detail_NoBook frag) {
				book = frag;
			}

	// 10: details loaded, 20: loading failed
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			// Both codes act only while the loading view is shown, so a message that arrives after
			// loading has ended changes nothing.
			if (book.loadingView.isShown()) {
				book.loadingView
						.setVisibility(View.GONE);
				book.fillDetails();
			}
			break;
		case 20:
			if (book.loadingView.isShown()) {
				book.reloadView.setVisibility(View.VISIBLE);
				book.progressView.setVisibility(View.GONE);
			}
			break;
		}
		super.handleMessage(msg);
	}

}
