/*
 * Daemon thread that sleeps for the given number of milliseconds, then throws its stored exception
 * on its own thread unless cancel was called first.
 */
package com.jf.andaotong.http;

/**
 * 超时处理线程
 */
public class TimeoutThread extends Thread {
	
	/**
	 * volatile so that the flag set by cancel from another thread is seen after the sleep.
	 */
	private volatile boolean cancelled = false;
	private long timeout;
	private TimeoutException exception;
	
	public TimeoutThread(long timeout, TimeoutException exception) {
		this.timeout = timeout;
		this.exception = exception;
		super.setDaemon(true);
	}
	
	public synchronized void cancel() {
		cancelled = true;
	}
	
	//被cancel不抛出异常
	//未被cancel抛出异常
	@Override
	public void run() {
		try {
			Thread.sleep(this.timeout);
			if (!cancelled) {
				throw this.exception;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
