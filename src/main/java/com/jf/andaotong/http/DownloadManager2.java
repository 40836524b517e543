/*
 * Process-wide singleton holding the Hashtables the download classes share: tag to
 * AsyncFileDownloader, URL to tag, tag to cancel flag, and a pause table. Each table is created on
 * first access, so the getters never return null.
 */
package com.jf.andaotong.http;

import java.util.Hashtable;

public class DownloadManager2 {
	/** 任务列表 */
	private Hashtable asyncDownloadTaskMap;

	/** taskTag对应下载的url */
	private Hashtable downloadTaskTagMap;

	/** 任务取消列表标识 */
	private Hashtable isCancelThreadMap;

	/** 任务暂停列表标识 */
	private Hashtable isPauseTaskMap;

	/** 实例 */
	private static DownloadManager2 instance;

	public static DownloadManager2 getInstance() {
		if (instance == null) {
			instance = new DownloadManager2();
		}
		return instance;
	}

	public Hashtable getAsyncDownloadTaskMap() {
		if (asyncDownloadTaskMap == null) {
			asyncDownloadTaskMap = new Hashtable();
		}
		return asyncDownloadTaskMap;
	}

	public Hashtable getDownloadTaskTagMap() {
		if (downloadTaskTagMap == null) {
			downloadTaskTagMap = new Hashtable();
		}
		return downloadTaskTagMap;
	}

	/**
	 * A true value for a tag ends FileDownloader.download's wait loop at its next poll.
	 */
	public Hashtable getIsCancelThread() {
		if (isCancelThreadMap == null) {
			isCancelThreadMap = new Hashtable();
		}
		return isCancelThreadMap;
	}

	public Hashtable getIsPauseTask() {
		if (isPauseTaskMap == null) {
			isPauseTaskMap = new Hashtable();
		}
		return isPauseTaskMap;
	}
}
