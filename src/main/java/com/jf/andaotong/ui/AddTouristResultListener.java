/*
 * Applies the tourists picked in the add-tourist dialog to the booking fragment, which it reaches
 * through the click listener. It closes the dialog, rebuilds the tourist views, recomputes the
 * total price and rewrites the count and price labels.
 */
package com.jf.andaotong.ui;

import android.view.View;

import java.util.List;

class AddTouristResultListener implements   Add_Tourist_Dialog.AddTouristListener {

	final TicketDetailCanBookClickListener clickListener;
	private final Add_Tourist_Dialog dialog;
	AddTouristResultListener(
			TicketDetailCanBookClickListener clickListener , Add_Tourist_Dialog dialog) {
		this.clickListener =  clickListener;
		this.dialog = dialog;
	}

	@Override
	public void OnClick(List list) {
		dialog.dismiss();
	
		if (clickListener.fragment.touristLayout != null)
			clickListener.fragment.touristLayout.removeAllViewsInLayout();
		clickListener.fragment.touristCount = list.size();
		// The total is count times unit price, so 3 tourists at 50 give 150, and an empty list
		// gives 0.
		clickListener.fragment.totalPrice = (clickListener.fragment.touristCount * clickListener.fragment.unitPrice);
		clickListener.fragment.addTouristViews(clickListener.fragment.touristArea, list);
		// With no tourists the panel is hidden and the count label is blanked, but the total label
		// is still rewritten and shows 0.
		if (clickListener.fragment.touristCount > 0) {
			clickListener.fragment.touristPanel.setVisibility(View.VISIBLE);
			clickListener.fragment.touristCountView.setText(clickListener.fragment.touristCountPrefix + clickListener.fragment.touristCount + clickListener.fragment.unitSuffix);
		} else {
			clickListener.fragment.touristPanel.setVisibility(View.GONE);
			clickListener.fragment.touristCountView.setText(" ");
		}
		clickListener.fragment.totalPriceView.setText(clickListener.fragment.totalPricePrefix + clickListener.fragment.totalPrice);

	}
	

}
