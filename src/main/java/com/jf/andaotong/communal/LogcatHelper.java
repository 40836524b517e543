/*
 * Controls log capture for the process. getInstance creates one shared helper, which makes the
 * adtapp log directory under GlobalVar.sdcardroot and records the current process id. start and
 * stop hand those to a LogDumper worker.
 */
package com.jf.andaotong.communal;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogcatHelper {
	private static LogcatHelper	instance	= null;
	private static String		logDir;
	
	private LogDumper			logThread	= null;
	private int					pid;
	
	/**
	 * Skips init, so pid stays 0 and logDir keeps only what an earlier init set.
	 */
	public LogcatHelper() {
	}
	
	private LogcatHelper(Context context) {
		init(context);
		pid = android.os.Process.myPid();
	}
	
	public static LogcatHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LogcatHelper(context);
		}
		return instance;
	}
	
	public String getDateEN() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return sdf.format(new Date(System.currentTimeMillis()));
	}
	
	public String getFileName() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return sdf.format(new Date(System.currentTimeMillis()));
	}
	
	// 创建日志目录
	public void init(Context context) {
		logDir = GlobalVar.sdcardroot + File.separator + "adtapp";
		File file = new File(logDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	
	public void start() {
		if (logThread == null) {
			logThread = new LogDumper(this, String.valueOf(pid), logDir);
		}
		logThread.start();
	}
	
	public void stop() {
		if (logThread != null) {
			logThread.stopDumping();
			// Dropping the reference makes the next start build a fresh LogDumper instead of
			// reusing the stopped one.
			logThread = null;
		}
	}
}
