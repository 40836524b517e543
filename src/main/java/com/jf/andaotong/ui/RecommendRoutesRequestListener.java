package com.jf.andaotong.ui;

import com.jf.andaotong.util.NetUtil;

class RecommendRoutesRequestListener implements NetUtil.HttpRequestListener {

	final RecommendRoutesTask task;
	

	RecommendRoutesRequestListener(RecommendRoutesTask paramGetRecommendRoutesTask) {
		this.task = paramGetRecommendRoutesTask;
	}

	/**
	 * Does nothing. fetchRoutes judges failure from the returned response instead.
	 */
	@Override
	public void onThrowRequestException(Exception paramException) {
		
	}
}
