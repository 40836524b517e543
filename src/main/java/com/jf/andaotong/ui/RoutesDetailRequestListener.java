/*
 * Listener passed to NetUtil's POST for route details; request exceptions reported to it are
 * ignored.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.util.NetUtil;

/**
 * 行程明细请求类
 */
class RoutesDetailRequestListener implements NetUtil.HttpRequestListener
{
	final RoutesDetailLoadTask task;
	
	RoutesDetailRequestListener(RoutesDetailLoadTask task)
	{
		this.task = task;
	}

	@Override
	public void onThrowRequestException(Exception ex){
		
	}

}
