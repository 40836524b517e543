/*
 * Bound to one row: a tap calls that row's complaint number through ACTION_CALL.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Calls the complaint phone of the tapped row.
 */
class ReplyClickListener implements View.OnClickListener {

	final Myadt_xiaoxi_sendxiaoxi activity;

	private final int position;

	ReplyClickListener(Myadt_xiaoxi_sendxiaoxi activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Dials at once with no confirm screen, which needs the call-phone permission; position
		// indexes complainPhones as it is at tap time.
		activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ activity.complainPhones.get(position).getPhone())));
	}
}
