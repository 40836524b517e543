/*
 * Click handler for one position in the ticket list. A ticket whose unsubscribe value is 1 opens
 * Myadt_menpiao_tuipiao_detailed with type 2 and the ticket as a serializable extra. Any other
 * value calls startAct on the hosting Myadt_menpiao, so the adapter's context must be that
 * activity.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jf.andaotong.communal.Mytickets;

import java.io.Serializable;

class TicketClickListener implements View.OnClickListener {
	
	final MytricketsAdapter adapter;
	private final int position;

	TicketClickListener(MytricketsAdapter adapter_, int position_) {
		adapter = adapter_;
		position = position_;
	}

	@Override
	public void onClick(View view) {
		if (((Mytickets) adapter.tickets
				.get(position)).getUnsubscribe() == 1) {
			Intent intent = new Intent(adapter.context,
					Myadt_menpiao_tuipiao_detailed.class);
			Bundle bundles = new Bundle();
			bundles.putInt("type", 2);
			bundles.putSerializable("ticket",
					(Serializable) ((Mytickets) adapter.tickets
							.get(position)));
			intent.putExtras(bundles);
			adapter.context.startActivity(intent);
		} else {
			((Myadt_menpiao) adapter.context).startAct(((Mytickets) adapter.tickets
					.get(position)));
		}
	}
}
