package com.jf.andaotong.ui;

/**
 * Downloads the guide pack of the row again after a failure.
 */
class RetryDownloadClickListener extends StartDownloadClickListener {
	RetryDownloadClickListener(GuideManageAdapter adapter, int position) {
		super(adapter, position);
	}
}
