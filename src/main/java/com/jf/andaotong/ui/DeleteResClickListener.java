package com.jf.andaotong.ui;

import android.view.View;

/**
 * Deletes the installed guide pack of the row.
 */
class DeleteResClickListener implements View.OnClickListener {
	private final int position;

	final GuideManageAdapter adapter;

	DeleteResClickListener(GuideManageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.deleteRes(position);
	}
}
