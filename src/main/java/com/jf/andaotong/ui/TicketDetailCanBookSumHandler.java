/*
 * Handler through which other code updates the ticket booking fragment by message code. Code 10
 * rebuilds the tourist views and recomputes the total from selectedTourists. Codes 20 and 30 act
 * only while the loading view is still shown, either revealing the details or offering a reload.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TicketDetailCanBookSumHandler extends Handler {


	final Fragment_Ticket_Detail_CanBook_Sum  fragment;
	

	TicketDetailCanBookSumHandler(Fragment_Ticket_Detail_CanBook_Sum fragment) {

		this.fragment =  fragment;
	}

	// 10: tourist list changed, 20: details loaded, 30: loading failed
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		default:
			return;
		case 10:
			fragment.touristLayout.removeAllViewsInLayout();
			fragment.addTouristViews(fragment.touristArea, fragment.selectedTourists);
			// The total is selected count times unit price: 4 tourists at 25 give 100, and with
			// none the total label shows 0.
			fragment.totalPrice = (fragment.selectedTourists.size() * fragment.unitPrice);
			if (fragment.selectedTourists.size() > 0) {
				fragment.touristPanel.setVisibility(View.VISIBLE);

				fragment.touristCountView
						.setText(fragment.touristCountPrefix + fragment.selectedTourists.size() + fragment.unitSuffix);
				fragment.totalPriceView
						.setText(fragment.totalPricePrefix + fragment.totalPrice);

			} else {
				fragment.touristCountView.setText("");
				fragment.totalPriceView.setText(fragment.totalPricePrefix + fragment.totalPrice);

				fragment.touristPanel.setVisibility(View.GONE);
			}
			break;

		case 20:
			// Once the loading view is hidden, later 20 or 30 messages change nothing.
			if (fragment.loadingView.isShown()) {
				fragment.loadingView.setVisibility(View.GONE);
				fragment.fillDetails();
			}
			break;
		case 30:
			if (fragment.loadingView.isShown()) {
				// The reload view replaces the progress view; case 10 of
				// TicketDetailCanBookClickListener swaps them back and loads again.
				fragment.reloadView.setVisibility(View.VISIBLE);
				fragment.progressView.setVisibility(View.GONE);
			}
		}
	}
}
