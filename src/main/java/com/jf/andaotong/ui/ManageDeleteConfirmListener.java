package com.jf.andaotong.ui;

import android.os.AsyncTask;
import android.view.View;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.entity.Scenic;
import com.jf.andaotong.util.CursorParser;
import com.jf.andaotong.util.ZipUtils;

import java.io.File;

/**
 * Deletes the guide pack at pos: its folder under adtapp goes and its row is marked not downloaded,
 * then the list is read again.
 */
class ManageDeleteConfirmListener implements MyDialog.MyDialogListener {

	final GuideManage manage;
	private final int pos;

	ManageDeleteConfirmListener(GuideManage manage, int pos) {
		this.manage = manage;
		this.pos = pos;
	}

	@Override
	public void onClick(View view) {
		manage.dialog.dismiss();
		manage.showProgressLoadingView("删除中...");
		String spotId = ((Scenic) manage.scenicList.get(pos)).getSpotId();
		String folder = CursorParser.getParserIns().queryScenicRootFolder(spotId);
		if (folder != null && folder.length() > 0) {
			ZipUtils.deleteFile(new File(GlobalVar.sdcardroot + File.separator + "adtapp" + File.separator + folder));
		}
		CursorParser.getParserIns().updateScenicResDownloadRecord(spotId);
		manage.new GetGuideResDownloadedList(manage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		manage.hiddenProgressLoadingView();
	}
}
