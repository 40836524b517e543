/*
 * Receives the seat picked in the seat dialog and copies its price, class and remaining count onto
 * the booking fragment. It then refreshes the seat, surplus and total labels.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.TicketDetail;

class ChooseSeatResultListener implements  ChooseSeatDialog.ChooseSeatListener {
	final TicketDetailCanBookClickListener clickListener;
	

	ChooseSeatResultListener(TicketDetailCanBookClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void getChooseDatas(TicketDetail ticketDetail, int position) {
		// The position value is kept as seatIndex and passed back to the dialog the next time it
		// opens.
		clickListener.fragment.seatIndex = position;
		clickListener.fragment.unitPrice = ticketDetail.getFavorablePrice();
		// The total uses the current selectedTourists size, so switching seats reprices tourists
		// already chosen: 2 tourists at 80 show 160.
		clickListener.fragment.totalPrice = (clickListener.fragment.selectedTourists.size() * clickListener.fragment.unitPrice);
		clickListener.fragment.seatClass = ticketDetail.getSeatClass();
		clickListener.fragment.ticketSurplus = ticketDetail.getTicketSurplus();

		// The seat label joins the seat class, a localized string resource, the unit price and the
		// unit suffix.
		clickListener.fragment.seatInfoView.setText(clickListener.fragment.seatClass + clickListener.fragment.resources.getString(R.string.Ship_money) + clickListener.fragment.unitPrice + clickListener.fragment.unitSuffix);
		clickListener.fragment.surplusView.setText(clickListener.fragment.surplusPrefix + clickListener.fragment.ticketSurplus
				+ clickListener.fragment.surplusSuffix);
		clickListener.fragment.totalPriceView.setText(clickListener.fragment.totalPricePrefix + clickListener.fragment.totalPrice);
	}

}
