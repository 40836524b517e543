/*
 * Reports a download's outcome; the file or exception may be null.
 */
package com.jf.andaotong.http;

import java.io.File;

public interface DownloadFinishListener {
	public void onDownloadFinish(boolean isSuccess, File file, Exception e);

}
