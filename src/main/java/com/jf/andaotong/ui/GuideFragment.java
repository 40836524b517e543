package com.jf.andaotong.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jf.andaotong.R;
import com.jf.andaotong.entity.Entities;
import com.jf.andaotong.entity.Scenic;
import com.jf.andaotong.service.DownloadService;
import com.jf.andaotong.service.IUpdateDisplay;
import com.jf.andaotong.util.CursorParser;
import com.jf.andaotong.util.ZipUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The guide tab. It lists the guide packs of the region and downloads, installs, cancels and
 * deletes them through DownloadService, which reports back by list position.
 */
public class GuideFragment extends Fragment implements IUpdateDisplay, ServiceConnection, View.OnClickListener {

	public static boolean payReminder = false;

	private List scenics = new ArrayList();

	private GuideManageAdapter adapter = null;

	private DownloadService downloadService = null;

	MyDialog dialog = null;

	private Context appContext = null;

	/**
	 * Spots picked for download before the list and the service were ready.
	 */
	private String[] spotIds = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.guide_fragment, container, false);
		rootView.findViewById(R.id.guide_manage_button).setOnClickListener(this);
		ListView listView = (ListView) rootView.findViewById(R.id.guide_list);
		adapter = new GuideManageAdapter(getActivity(), scenics, this);
		listView.setAdapter(adapter);
		initMsgAndGuideInfo();
		// The service is started so that its onStartCommand sets up the DownloadManager, and bound
		// through the application so that it outlives this activity's recreation.
		if (appContext == null) {
			appContext = getActivity().getApplicationContext();
			Intent intent = new Intent(appContext, DownloadService.class);
			appContext.startService(intent);
			appContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
		}
		return rootView;
	}

	/**
	 * Reads the guide packs again, unless a download is running: the service knows its tasks by
	 * list position.
	 */
	public void initMsgAndGuideInfo() {
		if (adapter == null || (downloadService != null && downloadService.isDownloadScenicFile()))
			return;
		scenics = CursorParser.getParserIns().queryScenicInfoList("");
		adapter.setListItems(scenics);
		startPickedDownloads();
	}

	/**
	 * Downloads the given spots as soon as the list and the service are ready; null drops the ones
	 * still waiting.
	 */
	public void setSpotIds(String... spotIds) {
		this.spotIds = spotIds;
		startPickedDownloads();
	}

	private void startPickedDownloads() {
		if (spotIds == null || downloadService == null || adapter == null)
			return;
		List picked = Arrays.asList(spotIds);
		spotIds = null;
		for (int i = 0; i < scenics.size(); i++) {
			Scenic scenic = (Scenic) scenics.get(i);
			if (picked.contains(scenic.getSpotId()) && scenic.getDownloadStatus() != 1 && scenic.getDownloadStatus() != 2)
				startDownload(i);
		}
	}

	void startDownload(int position) {
		Scenic scenic = (Scenic) scenics.get(position);
		if (downloadService != null && downloadService.startDownloadTask(position, scenic.getSpotId(),
				scenic.getFileUrl(), scenic.getScenicName(), scenic.getFileSize()))
			updateDisplayStatusList(position, 2, true);
	}

	void cancelDownload(int position) {
		boolean none = downloadService.cancleDownloadTask(position, 0);
		updateDisplayStatusList(position, 3, !none);
	}

	/**
	 * Asks first, as the guide manager does; "放弃" only closes the question.
	 */
	void deleteRes(final int position) {
		if (downloadService == null)
			return;
		final Scenic scenic = (Scenic) scenics.get(position);
		dialog = new MyDialog(getActivity(), "您要删除" + scenic.getScenicName() + "景区的语音指路讲解资料吗", "删除", "放弃",
				new MyDialog.MyDialogListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						downloadService.DeleteGuideTask(position, scenic.getSpotId());
						CursorParser.getParserIns().updateScenicResDownloadRecord(scenic.getSpotId());
						updateDisplayStatusList(position, 3, false);
					}
				});
		dialog.show();
	}

	void showScenicDetail(String spotId) {
		ArrayList list = null;
		try {
			list = (ArrayList) Entities.getInstance(getActivity()).queryMustGoSpotInfos(spotId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			Intent it = new Intent(getActivity(), MustGoSpotDetailAct.class);
			it.putExtra("Object", (Serializable) list.get(0));
			startActivity(it);
		}
	}

	/**
	 * Opens the list of installed guide packs.
	 */
	@Override
	public void onClick(View v) {
		startActivity(new Intent(getActivity(), GuideManage.class));
	}

	/**
	 * Stops every download and lets the service go; MainActivity calls it when it ends. When it is
	 * only turned, the downloads and the service go on for the new activity's guide.
	 */
	public void exit() {
		if (appContext == null)
			return;
		boolean turned = getActivity() != null && getActivity().isChangingConfigurations();
		if (downloadService != null) {
			if (!turned)
				downloadService.cancleAllDownloadTask();
			downloadService.setUpdateDisplay(null);
			downloadService = null;
		}
		appContext.unbindService(this);
		if (!turned)
			appContext.stopService(new Intent(appContext, DownloadService.class));
		appContext = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		downloadService = ((DownloadService.DownloadBinder) service).getService();
		downloadService.setUpdateDisplay(this);
		startPickedDownloads();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		downloadService = null;
	}

	@Override
	public void updateDisplayStatusList(int pos, int status, boolean hasDownloads) {
		((Scenic) scenics.get(pos)).setDownloadStatus(status);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void updateDisplayProgressList(int pos, int byteRead) {
		adapter.onProgressUpdate(pos, byteRead, 1);
	}

	@Override
	public void updateDisplayProgressUnzip(int pos, int percent) {
		adapter.onProgressUpdate(pos, percent, 2);
	}

	/**
	 * Unpacks a finished download into adtapp on a worker thread and deletes the zip; the pack
	 * counts as downloaded only if it unpacked.
	 */
	@Override
	public void mountScenicData(final int pos, final String filename, final String filepath) {
		updateDisplayStatusList(pos, 4, false);
		updateDisplayProgressUnzip(pos, 0);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				File zip = new File(filepath, filename);
				boolean unzipped = ZipUtils.unZipFileByApache(zip.getPath(), filepath);
				ZipUtils.deleteFile(zip);
				return unzipped;
			}

			@Override
			protected void onPostExecute(Boolean unzipped) {
				if (unzipped) {
					updateDisplayProgressUnzip(pos, 100);
					CursorParser.getParserIns().updateDownloadStatus("1", ((Scenic) scenics.get(pos)).getSpotId());
				}
				updateDisplayStatusList(pos, unzipped ? 1 : 0, false);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
