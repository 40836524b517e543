/*
 * Receives total bytes, bytes received so far, and their ratio as a fraction.
 */
package com.jf.andaotong.http;

public interface DownloadProgressListener {
	public void onDownloadSize(int fileSize, int hasGot, float percent);

}
