/*
 * Handles a date chosen in the booking calendar. It stores and shows the formatted date and the
 * weekday on the fragment. For the Entertainment detail type it also reloads the seat list for
 * that date and takes price, surplus and seat class from the first entry. The calendar dialog is
 * dismissed last in both cases.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.entity.TicketDetail;

import java.util.Date;

class CalendarDateSelectListener implements   CalendarDailog.CalendarClickListener {


	final TicketDetailCanBookClickListener clickListener;
	

	CalendarDateSelectListener(TicketDetailCanBookClickListener clickListener) {
		this.clickListener = clickListener;
	}


	@Override
	public void OnClick(Date date, String dateWeek) {
		clickListener.fragment.dateWeek = dateWeek;
		clickListener.fragment.selectedDate = clickListener.fragment.dateFormat.format(date);
		clickListener.fragment.dateView.setText(clickListener.fragment.selectedDate);
		clickListener.fragment.weekView.setText(clickListener.fragment.dateWeek);
		// Only the Entertainment type reloads seats per date; other types just record the date.
		if (clickListener.fragment.detailType.equals("Entertainment")) {
			clickListener.fragment.loadSeatDetails(clickListener.fragment.scenicDetail.getTickedetailseat(), date,
					dateWeek);

			// The first seat entry becomes the default, so seatDetails must hold at least one
			// entry here or get(0) throws.
			clickListener.fragment.unitPrice = ((TicketDetail) clickListener.fragment.seatDetails
					.get(0)).getFavorablePrice();
			// The existing selection is repriced, so 2 tourists at a new price of 80 give 160.
			clickListener.fragment.totalPrice = (clickListener.fragment.selectedTourists.size() * clickListener.fragment.unitPrice);
			clickListener.fragment.ticketSurplus = ((TicketDetail) clickListener.fragment.seatDetails
					.get(0)).getTicketSurplus();
			clickListener.fragment.seatClass = ((TicketDetail) clickListener.fragment.seatDetails
					.get(0)).getSeatClass();

			clickListener.fragment.seatInfoView.setText(clickListener.fragment.seatClass + clickListener.fragment.seatPricePrefix +clickListener.fragment.unitPrice + clickListener.fragment.unitSuffix);
			clickListener.fragment.surplusView.setText(clickListener.fragment.surplusPrefix + clickListener.fragment.ticketSurplus + clickListener.fragment.surplusSuffix);
			clickListener.fragment.totalPriceView
					.setText(clickListener.fragment.totalPricePrefix
							+ clickListener.fragment.totalPrice);

			// The remembered seat choice is cleared because the seat list was just reloaded for
			// the new date.
			clickListener.fragment.seatIndex = -1;
		}
		clickListener.fragment.calendarDialog.dismiss();

	}

}
