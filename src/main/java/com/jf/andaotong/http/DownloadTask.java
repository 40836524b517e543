/*
 * Worker body that runs one FileDownloader built from the owning AsyncFileDownloader's settings.
 * It hands the downloader messengers that forward progress, finish and decompression events to
 * that downloader's Handler.
 */
package com.jf.andaotong.http;

class DownloadTask implements Runnable {

	final AsyncFileDownloader downloader;
	
	DownloadTask(AsyncFileDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void run() {
		try {
			new FileDownloader(downloader.context, downloader.downloadUrl, downloader.file, downloader.threadCount, downloader.taskTag, downloader.resumable, downloader.sourceName)
					.download(new ProgressMessenger(this), new FinishMessenger(this), new DecompressionMessenger(this));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure drops the task registered under this tag and URL.
			AsyncFileDownloader.cancelDownloadTask(downloader.taskTag, downloader.downloadUrl);
		}
	}
	
}
