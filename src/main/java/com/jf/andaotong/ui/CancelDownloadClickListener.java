package com.jf.andaotong.ui;

import android.view.View;

/**
 * Stops the running download of the row.
 */
class CancelDownloadClickListener implements View.OnClickListener {
	private final int position;

	final GuideManageAdapter adapter;

	CancelDownloadClickListener(GuideManageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.cancelDownload(position);
	}
}
