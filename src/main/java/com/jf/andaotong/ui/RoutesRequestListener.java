/*
 * Request listener that the routes load task hands to NetUtil.getResponseForPost. Failures reach
 * the task only through what that call returns or throws.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.util.NetUtil;

class RoutesRequestListener implements NetUtil.HttpRequestListener {
	final RecommendRoutesLoadTask task;

	RoutesRequestListener(RecommendRoutesLoadTask task) {
		this.task = task;
	}

	@Override
	public void onThrowRequestException(Exception rex) {
		// request exceptions are ignored here
	}
}
