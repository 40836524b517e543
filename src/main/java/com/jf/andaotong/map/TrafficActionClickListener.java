package com.jf.andaotong.map;

import android.view.View;

class TrafficActionClickListener
 implements View.OnClickListener{
	TrafficActionClickListener(TrafficActivity activity){
		this.activity=activity;
	}

	/**
	 * Each click opens or closes the layer panel.
	 */
	public void onClick(View v) {
		activity.toggleLayerPanel();

	}
	final TrafficActivity activity;
}
