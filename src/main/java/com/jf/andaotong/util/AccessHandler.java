/*
 * Turns service messages into IAccess callbacks: GOT with a payload calls onGot, GETTING_FAILED
 * with an Exception calls onGettingFailed, and a missing payload or an error while dispatching
 * also calls onGettingFailed.
 */
package com.jf.andaotong.util;

import android.os.Handler;
import android.os.Message;

/**
 * 存取处理类
 * 
 * @class：AccessHandler
 * @description：对服务类返回的Msg的处理
 */
public abstract class AccessHandler extends Handler implements IAccess {

	/**
	 * 获取数据成功
	 */
	static final public int GOT = 0;

	/**
	 * 获取数据失败，obj为失败的Exception
	 */
	static final public int GETTING_FAILED = 1;

	/**
	 * Other what values are ignored. A GETTING_FAILED obj that is not an Exception makes the cast
	 * throw ClassCastException, which the catch passes to onGettingFailed.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			super.handleMessage(msg);
			if (msg == null) {
				this.onGettingFailed(new NullPointerException("Msg\u93c3\u72b3\u6665"));
			} else {
				switch (msg.what) {
					case AccessHandler.GOT:
						if (msg.obj == null) {
							this.onGettingFailed(new IllegalArgumentException("\u6dc7\u2103\u4f05\u93c3\u72b3\u6665"));
						} else {
							this.onGot(msg.obj);
						}
						break;
					case AccessHandler.GETTING_FAILED:
						if (msg.obj == null) {
							this.onGettingFailed(new IllegalArgumentException("\u5bee\u509a\u7236\u6dc7\u2103\u4f05\u93c3\u72b3\u6665"));
						} else {
							this.onGettingFailed((Exception) msg.obj);
						}
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.onGettingFailed(e);
		}
	}
}
