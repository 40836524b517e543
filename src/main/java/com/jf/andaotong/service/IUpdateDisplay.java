/*
 * Declares the callbacks DownloadService uses to push download status, progress and completed-file
 * details to a display.
 */
package com.jf.andaotong.service;

public interface IUpdateDisplay {
	
	void updateDisplayStatusList(int pos, int status, boolean hasDownloads);

	void updateDisplayProgressList(int pos, int byteRead);

	void updateDisplayProgressUnzip(int pos, int percent);

	void mountScenicData(int pos, String filename, String filepath);
	
}
