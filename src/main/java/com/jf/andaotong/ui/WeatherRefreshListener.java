/*
 * Refresh button handler that hides the button, shows the progress bar and submits a weather fetch
 * to the page's executor, reusing the page's weather client. Results go to the page's handler
 * through the Getting task, and any exception is logged and shown as an error.
 */
package com.jf.andaotong.ui;

import android.util.Log;
import android.view.View;

import com.jf.andaotong.entity.WeatherClient;
import com.jf.andaotong.util.Getting;
import com.jf.andaotong.util.WeatherGetter;

class WeatherRefreshListener implements View.OnClickListener
{
	final WeatherPage page;
	WeatherRefreshListener(WeatherPage page)
	{
		this.page=page;
	}

	@Override
	public void onClick(View view)
	{
		try
		{
			page.firstLoading = false;
			view.setVisibility(View.GONE);
			page.progressBar.setVisibility(View.VISIBLE);
			// The client is created on first use and kept for later refreshes.
			if (page.weatherClient == null)
				page.weatherClient = new WeatherClient(view
						.getContext());
			// 已有未完成的获取任务时不再重复提交
			if ((page.getting != null) && (page.loadTask != null)
					&& (!page.loadTask.isCancelled()) && (!page.loadTask.isDone()))
				return;
			else
			{
				page.weatherGetter = new WeatherGetter(page.weatherClient);
				page.getting = new Getting(page.weatherGetter, page.handler);
				page.loadTask = page.executor.submit(page.getting);
			}
		} catch (Exception e)
		{
			String errorString = "获取天气信息失败";
			if (e != null)
				errorString += "," + e.getMessage();
			
			// 记录错误信息
			Log.e("WeatherPage", errorString);

			page.showError(e);
		}

	}
}
