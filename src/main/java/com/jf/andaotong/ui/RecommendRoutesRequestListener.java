/*
 * HTTP request listener that the recommended-routes task passes to NetUtil's POST call, keeping a
 * reference back to that task.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.util.NetUtil;

class RecommendRoutesRequestListener implements NetUtil.HttpRequestListener {

	final RecommendRoutesTask task;
	

	RecommendRoutesRequestListener(RecommendRoutesTask task) {
		this.task = task;
	}

	@Override
	public void onThrowRequestException(Exception exception) {
		
	}
}
