/*
 * Fetches one byte range of a file into the shared save file at its own offset, so several threads
 * fill one file side by side while FileDownloader polls getDownLength and isFinish.
 */
package com.jf.andaotong.http;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads block threadId (1-based) of the file with a Range request, resuming downLength bytes
 * into the block. Each chunk written is added to the downloader's total and progress rows. On an
 * error downLength becomes -1 so that FileDownloader starts the block again.
 */
public class DownloadThread extends Thread {
	private File saveFile;
	private URL downUrl;
	private int blockSize;
	private int threadId;
	private long downLength;
	private boolean finish = false;
	private FileDownloader downloader;
	private String taskTag;

	public DownloadThread(FileDownloader downloader, URL downUrl, File saveFile, int blockSize, int downLength, int threadId,
			String taskTag) {
		this.downUrl = downUrl;
		this.saveFile = saveFile;
		this.blockSize = blockSize;
		this.downloader = downloader;
		this.threadId = threadId;
		this.downLength = downLength;
		this.taskTag = taskTag;
	}

	@Override
	public void run() {
		// A block whose saved length already reaches blockSize needs no request and is only marked
		// finished.
		if (downLength < blockSize) {
			HttpURLConnection conn = null;
			RandomAccessFile threadFile = null;
			InputStream inStream = null;
			try {
				// For blockSize 1000, threadId 2 and downLength 300, the range is bytes 1300 to
				// 1999 and writing starts at 1300.
				long startPos = (long) blockSize * (threadId - 1) + downLength;
				long endPos = (long) blockSize * threadId - 1;
				conn = (HttpURLConnection) downUrl.openConnection();
				conn.setConnectTimeout(60 * 1000);
				conn.setReadTimeout(60 * 1000);
				conn.setRequestMethod("GET");
				// Identity encoding keeps the received bytes equal to the file bytes the range
				// counts.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
				inStream = conn.getInputStream();
				threadFile = new RandomAccessFile(saveFile, "rwd");
				threadFile.seek(startPos);
				byte[] buffer = new byte[8192];
				int offset;
				while ((offset = inStream.read(buffer, 0, buffer.length)) != -1) {
					// Cancellation is looked up by taskTag before each chunk is written; a
					// cancelled thread leaves the loop and still counts as finished.
					Boolean cancel = (Boolean) DownloadManager2.getInstance().getIsCancelThread().get(taskTag);
					if (cancel != null && cancel.booleanValue())
						break;
					threadFile.write(buffer, 0, offset);
					downLength += offset;
					// update gets the block's running length for its progress row; append adds
					// only this chunk to the total.
					downloader.update(threadId, (int) downLength);
					downloader.append(offset);
				}
				finish = true;
			} catch (Exception e) {
				e.printStackTrace();
				downLength = -1;
			} finally {
				try {
					if (inStream != null)
						inStream.close();
					if (threadFile != null)
						threadFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (conn != null)
					conn.disconnect();
			}
		} else {
			finish = true;
		}
	}

	public long getDownLength() {
		return downLength;
	}

	public boolean isFinish() {
		return finish;
	}
}
