/*
 * Runs logcat as a child process, limited to one process id, and appends its lines to a daily file
 * after a separator line with the date. stopDumping clears the flag and kills the child so the
 * read loop stops waiting for output.
 */
package com.jf.andaotong.communal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Copies this process's logcat lines into dir/&lt;yyyy-MM-dd&gt;.log until stopDumping is called.
 */
class LogDumper extends Thread {
	private final LogcatHelper helper;
	private final String pid;
	private final String dir;
	private Process logcatProc;
	/**
	 * volatile because stopDumping runs on a different thread from run.
	 */
	private volatile boolean running = true;

	LogDumper(LogcatHelper helper, String pid, String dir) {
		this.helper = helper;
		this.pid = pid;
		this.dir = dir;
	}

	public void stopDumping() {
		running = false;
		if (logcatProc != null) {
			logcatProc.destroy();
		}
	}

	@Override
	public void run() {
		BufferedReader reader = null;
		FileOutputStream out = null;
		try {
			// --pid keeps only this process's lines; -v time prefixes each line with its date and
			// time.
			logcatProc = Runtime.getRuntime().exec(new String[] { "logcat", "--pid=" + pid, "-v", "time" });
			reader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
			// Append mode lets several runs on the same day share one file.
			out = new FileOutputStream(new File(dir, helper.getFileName() + ".log"), true);
			out.write(("---- " + helper.getDateEN() + " ----\n").getBytes());
			String line;
			while (running && (line = reader.readLine()) != null) {
				out.write((line + "\n").getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The child is destroyed here as well, because the loop can also end at end of stream
			// or on an exception without stopDumping.
			if (logcatProc != null) {
				logcatProc.destroy();
			}
			try {
				if (reader != null)
					reader.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
