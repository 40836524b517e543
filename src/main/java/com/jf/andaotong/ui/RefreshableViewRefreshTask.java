/*
 * Animates a pull-to-refresh view back to a top margin of 0, then starts the refresh. The
 * background thread steps the margin down by 20 every 10 ms and publishes each step. The UI thread
 * applies each step to the content view. At the end the state is set to 2 and the refresh listener
 * is called.
 */
package com.jf.andaotong.ui;

import android.os.AsyncTask;

class RefreshableViewRefreshTask extends AsyncTask<Void, Integer, Void> {

	final RefreshableView view;

	RefreshableViewRefreshTask(RefreshableView view) {
		this.view = view;
	}

	protected Void scrollToRefresh(Void... params) {
		int topMargin = view.layoutParams.topMargin;
		// For example, starting at 50 it publishes 30 and 10. The step to -10 is clamped to 0,
		// ending the loop.
		while (true) {
			topMargin = topMargin - 20;
			if (topMargin <= 0) {
				topMargin = 0;
				break;
			}
			publishProgress(topMargin);
			view.sleep(10);
		}
		view.state = 2;
		// 0 is published separately because the loop breaks before publishing its clamped value.
		publishProgress(0);
		if (view.refreshListener != null) {
			// onRefresh is called on the background thread, not the UI thread.
			view.refreshListener.onRefresh();
		}
		return null;
	}

	protected void onRefreshProgress(Integer... topMargin) {
		// Each step runs prepareLayout before applying the margin to the content view.
		view.prepareLayout();
		view.layoutParams.topMargin = topMargin[0];
		view.contentView.setLayoutParams(view.layoutParams);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return scrollToRefresh(params);
	}

	@Override
	protected void onProgressUpdate(Integer... topMargin) {
		onRefreshProgress(topMargin);
	}

}
