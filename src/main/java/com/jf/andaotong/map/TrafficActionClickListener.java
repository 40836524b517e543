/*
 * Forwards any click to hidePoiCard, whichever view was clicked.
 */
package com.jf.andaotong.map;

import android.view.View;

class TrafficActionClickListener
 implements View.OnClickListener{
	TrafficActionClickListener(TrafficActivity activity){
		this.activity=activity;
	}

	/**
	 * Each click closes the POI card.
	 */
	public void onClick(View v) {
		activity.hidePoiCard();

	}
	final TrafficActivity activity;
}
