/*
 * Asks a MyMessageStatusClient whether there are messages and reports the answer as a Boolean
 * through IGet. quit() sets the flag and also calls the client's quit.
 */
package com.jf.andaotong.util;

import com.jf.andaotong.entity.MyMessageStatusClient;

//**************************************************
// 获取“我的消息”状态类
//**************************************************

public class MyMessageStatusGetting implements IGet {
	
	//**************************************************
	// 实例变量
	//**************************************************
	
	private MyMessageStatusClient messageStatusClient = null;
	/**
	 * Cleared at the start of get() and set under the lock by quit().
	 */
	private boolean cancelled = false;
	
	//**************************************************
	// 构造方法
	//**************************************************
	
	public MyMessageStatusGetting(MyMessageStatusClient messageStatusClient) {
		if (messageStatusClient == null) {
			throw new NullPointerException("MyMessageStatusClient无效");
		}
		this.messageStatusClient = messageStatusClient;
	}
	
	//**************************************************
	// 获取“我的消息”状态
	//**************************************************
	
	@Override
	public Boolean get() {
		cancelled = false;
		synchronized (this) {
			if (cancelled) {
				cancelled = false; 
				// Null rather than false marks a cancelled call, so callers can tell "cancelled"
				// apart from "no messages".
				return null;
			}
		}
		return messageStatusClient.haveMessage();
	}
	
	//**************************************************
	// 退出操作
	//**************************************************
	
	@Override
	public void quit() {
		synchronized (this) {
			cancelled = true;
		}
		// Called outside the lock after the flag is set, so it also reaches a request that has
		// already passed the check in get().
		messageStatusClient.quit();
	}
}
