/*
 * Triggers loading of the next routes page when the user stops scrolling at the end of the list.
 * It remembers the last visible position from each scroll callback and checks it when the scroll
 * state turns idle.
 */
package com.jf.andaotong.ui;

import android.widget.AbsListView;

class RecommendRoutesScrollListener implements AbsListView.OnScrollListener {
	private int lastVisibleItem;

	final RecommendRoutesFragment fragment;

	RecommendRoutesScrollListener(RecommendRoutesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, first 5 with 6 visible gives 10. With an adapter count of 11, that is the
		// last item.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleItem == fragment.adapter.getCount() - 1) {
			// The page is raised before the task is built, because the task's cache key and
			// request use the fragment's page.
			fragment.page++;
			new RecommendRoutesLoadTask(fragment).execute(new String[0]);
		}
	}
}
