/*
 * Click handler for one position in the trip list. A trip with any nonzero unsubscribe value opens
 * Myadt_menpiao_tuipiao_detailed with type 1 and the trip as a serializable extra. A zero value
 * calls starAct on the hosting Myadt_trip, so the adapter's context must be that activity.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jf.andaotong.communal.Mytrip;

import java.io.Serializable;

class TripClickListener implements View.OnClickListener {
	
	final MytripAdapter adapter;
	private final int position;

	TripClickListener(MytripAdapter adapter_, int position_) {
		adapter = adapter_;
		position = position_;
	}

	@Override
	public void onClick(View view) {
		if (((Mytrip) adapter.trips.get(position)).getUnsubscribe() != 0) {
			Intent intent = new Intent(adapter.context,
					Myadt_menpiao_tuipiao_detailed.class);
			Bundle bundles = new Bundle();
			bundles.putInt("type", 1);
			bundles.putSerializable("trip",
					(Serializable) ((Mytrip) adapter.trips.get(position)));
			intent.putExtras(bundles);
			adapter.context.startActivity(intent);
		} else {
			((Myadt_trip) adapter.context).starAct(((Mytrip) adapter.trips
					.get(position)));
		}
	}
}
