package com.jf.andaotong.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.ui.Myadt_tongban_add;

/**
 * Clicks on TongbanAdapter rows: 0 the companion header reloads the positions, 10000 the add
 * button shows this device's QR to add a companion, 2..size+1 open that companion.
 */
class ItemClickListener implements View.OnClickListener {

	private TongbanAdapter adapter;
	private int position;

	ItemClickListener(TongbanAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (position == 0) {
			adapter.activity.refresh();
		} else if (position == 10000) {
			Intent intent = new Intent(adapter.context, Myadt_tongban_add.class);
			Bundle b = new Bundle();
			b.putString("creatBmp", GlobalVar.deviceId);
			b.putInt("type", 1);
			intent.putExtras(b);
			adapter.context.startActivity(intent);
		} else if (position >= 2) {
			adapter.activity.intentresult(position - 2);
		}
	}
}
