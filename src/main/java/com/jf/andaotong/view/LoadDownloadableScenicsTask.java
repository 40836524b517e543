package com.jf.andaotong.view;

import android.os.AsyncTask;

import com.jf.andaotong.entity.Scenic;
import com.jf.andaotong.util.CursorParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loads the downloadable scenic spots among list.spotIds off the main thread, then shows them in
 * the list and tells the OTG listener whether an OTG device holds the resources.
 */
class LoadDownloadableScenicsTask extends AsyncTask<Void, Void, List> {

	final ResDownloadList list;

	LoadDownloadableScenicsTask(ResDownloadList list) {
		this.list = list;
	}

	@Override
	protected List doInBackground(Void... params) {
		List scenics = new ArrayList();
		for (Iterator it = CursorParser.getParserIns().queryScenicInfoList("").iterator(); it.hasNext();) {
			Scenic scenic = (Scenic) it.next();
			if (list.spotIds.contains(scenic.getSpotId())) {
				scenics.add(scenic);
			}
		}
		return scenics;
	}

	@Override
	protected void onPostExecute(List scenics) {
		list.scenics.clear();
		list.scenics.addAll(scenics);
		list.adapter.setListItems(list.scenics);
		list.refreshSelection();
		if (list.otgReadyListener != null) {
			list.otgReadyListener.OnOTGDidReady(CursorParser.getParserIns().isOtgExist());
		}
	}
}
