/*
 * Abstract worker thread that sets up an Android Looper and a handler on itself, then pumps
 * messages until quit(). Subclasses post work with sendMessage and implement onHandle and
 * onHandleException. Listeners added with addInitializedHandler are told on the worker thread once
 * the looper and handler exist; a sendMessage made before that is dropped.
 */
package com.jf.andaotong.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Iterator;
import java.util.Vector;

//**************************************************
//抽象循环类
//**************************************************

abstract public class Looping extends Thread {

	//**************************************************
	// 构造方法
	//**************************************************

	public Looping() {
		// Created in the constructor so addInitializedHandler can be called before start().
		initializedHandlers = new Vector();
	}

	//**************************************************
	// 抽象方法
	//**************************************************

	protected abstract void onHandle(int what, Object msg);
	protected abstract void onHandleException(Exception exception);

	//**************************************************
	// 循环初始化处理器
	//**************************************************

	public static abstract class LoopInitializedHandler extends Handler {
		// 消息处理
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs when a message reaches this handler's own queue; run() calls onInitialized
			// directly instead, on the worker thread.
			onInitialized();
		}
		// 初始化完成
		protected abstract void onInitialized();
	}

	//**************************************************
	// 属性变量
	//**************************************************

	private Looper looper = null;
	private Handler handler = null;
	private Vector initializedHandlers = null;
	private boolean cancelled = false;

	//**************************************************
	// 释放线程
	//**************************************************

	public void quit() {
		synchronized (this) {
			cancelled = true;
		}
		// looper is null until run() reaches Looper.prepare, so a quit() made before then only
		// sets the flag.
		if (looper != null) {
			looper.quit();
		}
	}
	
	//**************************************************
	// 执行线程
	//**************************************************

	@Override
	public void run() {
		// 初始化变量
		cancelled = false;
		// Does nothing, because no Runnable was given to the Thread constructor.
		super.run();
		synchronized (this) {
			// run() clears the flag first, so a quit() made before start() is lost; only one
			// between that reset and this check ends the thread before its looper exists.
			if (cancelled) {
				cancelled = false; 
				return;
			}
		}
		// 启动事件处理
		Looper.prepare();
		looper = Looper.myLooper();
		handler = new LoopingHandler(this, looper);
		// 通知初始化事件
		if (initializedHandlers != null) {
			LoopInitializedHandler initializedHandler = null;
			// Listeners run in the order they were added, each on this thread and before
			// Looper.loop starts.
			for (Iterator iter = initializedHandlers.iterator(); iter.hasNext();) {
				initializedHandler = (LoopInitializedHandler) iter.next();
				if (initializedHandler != null) {
					initializedHandler.onInitialized();
				}
			}
		}
		// 事件泵
		Looper.loop();
	}

	//**************************************************
	// 发送消息
	//**************************************************

	protected void sendMessage(int what, Object object) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, object);
			handler.sendMessage(msg);
		}
	}

	//**************************************************
	// 添加初始化处理器
	//**************************************************

	public void addInitializedHandler(LoopInitializedHandler initializedHandler) {
		initializedHandlers.add(initializedHandler);
	}

	//**************************************************
	// 是否已经初始化
	//**************************************************

	public boolean isInitialized() {
		// Becomes true before the listeners are notified, and stays true after quit().
		return looper != null && handler != null;
	}
}
