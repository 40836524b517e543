/*
 * Runs an IGet on its own thread and reports the outcome through AccessHandler. Message what 0
 * carries a non-null result. Message what 1 carries a NullPointerException for a null result, or
 * any exception thrown by get. quit sets the quitting flag under the object lock and forwards to
 * the getter's quit.
 */
package com.jf.andaotong.util;

import android.os.Message;

public class Getting extends Thread
{
	private boolean		quitting	= false;
	private IGet		getter		= null;
	private AccessHandler accessHandler = null;

	public Getting(IGet getter, AccessHandler accessHandler)
	{
		if (getter == null)
			throw new NullPointerException("get无效");
		if (accessHandler == null)
			throw new NullPointerException("accessHandler无效");
		this.getter = getter;
		this.accessHandler = accessHandler;
	}

	public void quit()
	{
		synchronized (this)
		{
			quitting = true;
		}
		getter.quit();
	}

	@Override
	public void run()
	{
		try
		{
			super.run();
			quitting = false;
			synchronized (this)
			{
				if (quitting)
				{
					quitting = false;
				}
			}
			// 执行获取动作
			Object result = getter.get();
			synchronized (this)
			{
				if (quitting)
				{
					quitting = false;
				}
			}
			// 通知获取结果
			if (result != null)
			{
				Message msg = accessHandler.obtainMessage(0, result);
				accessHandler.sendMessage(msg);
			}
			else
			{
				Message msg = accessHandler.obtainMessage(1, new NullPointerException("获取的对象无效"));
				accessHandler.sendMessage(msg);
			}
		}
		catch (Exception exp)
		{
			// A failure also tells the getter to quit before the error is posted.
			quit();
			Message msg = accessHandler.obtainMessage(1, exp);
			accessHandler.sendMessage(msg);
		}
	}
}
