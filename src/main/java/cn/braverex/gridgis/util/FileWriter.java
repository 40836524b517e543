/*
 * Holds one FileOutputStream between open and close. The write methods in between send bytes or
 * UTF-8 text, and every failure is printed instead of thrown.
 */
package cn.braverex.gridgis.util;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes strings as UTF-8; a failed write is printed and dropped.
 */
public class FileWriter {
	private FileOutputStream out;

	public void open(String path, boolean append) {
		try {
			out = new FileOutputStream(path, append);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void write(String s) {
		try {
			write(s.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void write(byte[] bytes) {
		try {
			out.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One byte.
	 */
	public void write(int b) {
		write(new byte[] { (byte) b });
	}

	public void close() {
		try {
			if (out != null)
				out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Clearing out lets close run twice.
		out = null;
	}
}
