/*
 * Merges two kinds of server lists into local state, and sets the global download-list flag on
 * each call. Download entries update the URL and packet size of the scenic spot with the same spot
 * id in the database. Guide entries replace the global local document that has the same SSID and
 * spot id, or are appended when none matches.
 */
package com.jf.andaotong.service;

import android.content.ContentValues;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.communal.GuideInfoList;
import com.jf.andaotong.communal.LocalDownDoc;
import com.jf.andaotong.communal.ScenicDownload;
import com.jf.andaotong.communal.ScenicDownloadList;
import com.jf.andaotong.database.DBOpenHelper;

import java.util.List;

public class Process_message37 {
	public void process_DownloadList(ScenicDownloadList scenicDownloadList) {
		// A single ContentValues is reused. Each entry overwrites both keys before its update.
		ContentValues values = new ContentValues();
		List<ScenicDownload> dl = scenicDownloadList.getScenicDownloadList();
		GlobalVar.downloadListFlag = true;
		for (ScenicDownload d : dl) {
			values.put("urlDownload", d.getUrlDownload());
			values.put("packetSize", d.getPacketSize());

			// The lock is taken per entry, so other database users can interleave between spots.
			synchronized (DBOpenHelper.dbFlag) {
				try {
					DBOpenHelper.getWriteDatabase().update("scenespots",
							values, "spotId = ?",
							new String[] { d.getSpotId() });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void process_GuideInfoList(GuideInfoList guideInfoList) {
		List<LocalDownDoc> receivedList = guideInfoList.getGuideInfoList();
		GlobalVar.downloadListFlag = true;
		for (LocalDownDoc rd : receivedList) {
			boolean isUpdated = false;
			// Only the first match is replaced. A received item with no match is added at the end.
			for (int i = 0; i < GlobalVar.localDownDocList.size(); i++) {
				LocalDownDoc itemLocalDownDoc = (LocalDownDoc) GlobalVar.localDownDocList
						.get(i);
				if (rd.equalSSID(itemLocalDownDoc.getSsid())
						&& rd.equalSpotId(itemLocalDownDoc.getSpotId())) {
					synchronized (GlobalVar.localDownDocList) {
						GlobalVar.localDownDocList.set(i, rd);
					}
					isUpdated = true;
					break;
				}
			}
			if (!isUpdated) {
				synchronized (GlobalVar.localDownDocList) {
					GlobalVar.localDownDocList.add(rd);
				}
			}
		}
	}
}
