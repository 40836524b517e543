/*
 * Callbacks to start an upgrade download and to release or cancel a download by URL.
 */
package com.jf.andaotong.ui;

public interface DownloadToUpgrader {
	public void downloadToUpgrade();
	public void releaseDownloading(String url);
	public void cancelDownloading(String url);
}
