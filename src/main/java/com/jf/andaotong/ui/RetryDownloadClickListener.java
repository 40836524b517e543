package com.jf.andaotong.ui;

import android.view.View;

/**
 * Downloads the guide pack of the row again after a failure.
 */
class RetryDownloadClickListener implements View.OnClickListener {
	private final int position;

	final GuideManageAdapter adapter;

	RetryDownloadClickListener(GuideManageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.startDownload(position);
	}
}
