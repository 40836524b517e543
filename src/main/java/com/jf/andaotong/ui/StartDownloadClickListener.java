/*
 * Click handler for one guide row that passes its position to the adapter's fragment.
 */
package com.jf.andaotong.ui;

import android.view.View;

/**
 * Starts downloading the guide pack of the row.
 */
class StartDownloadClickListener implements View.OnClickListener {
	private final int position;

	final GuideManageAdapter adapter;

	StartDownloadClickListener(GuideManageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The fragment's startDownload decides which pack the position stands for.
		adapter.fragment.startDownload(position);
	}
}
