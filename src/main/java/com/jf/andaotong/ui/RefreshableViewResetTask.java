/*
 * Slides a pull-to-refresh view's top margin down to its target margin. A background loop steps
 * the margin down by 20 every 10 ms and publishes each intermediate value, which the UI thread
 * applies. The loop returns the clamped target, and onPostExecute applies it and sets the state to
 * 3.
 */
package com.jf.andaotong.ui;

import android.os.AsyncTask;

class RefreshableViewResetTask extends AsyncTask<Void, Integer, Integer> {

	final RefreshableView view;

	RefreshableViewResetTask(RefreshableView view) {
		this.view = view;
	}

	protected Integer scrollToTarget(Void... params) {
		int topMargin = view.layoutParams.topMargin;
		// For example, 30 with target -60 publishes 10, -10, -30 and -50. The step to -70 is
		// clamped to -60 and returned.
		while (true) {
			topMargin = topMargin - 20;
			if (topMargin <= view.targetMargin) {
				topMargin = view.targetMargin;
				break;
			}
			publishProgress(topMargin);
			view.sleep(10);
		}
		return topMargin;
	}

	protected void onScrollProgress(Integer... topMargin) {
		view.layoutParams.topMargin = topMargin[0];
		view.contentView.setLayoutParams(view.layoutParams);
	}

	/**
	 * The final margin is applied here rather than through publishProgress, because the loop
	 * breaks before publishing it. Only after that is the state set to 3.
	 */
	protected void onScrollEnd(Integer topMargin) {
		view.layoutParams.topMargin = topMargin;
		view.contentView.setLayoutParams(view.layoutParams);
		view.state = 3;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return scrollToTarget(params);
	}

	@Override
	protected void onProgressUpdate(Integer... topMargin) {
		onScrollProgress(topMargin);
	}

	@Override
	protected void onPostExecute(Integer topMargin) {
		onScrollEnd(topMargin);
	}
}
