package cn.braverex.gridgis.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileReader {
	private FileReader() {
	}

	/**
	 * The whole file, or null when it cannot be read.
	 */
	public static byte[] readAll(String path) {
		if (path == null || !new File(path).isFile())
			return null;
		return read(path, 0, (int) new File(path).length());
	}

	/**
	 * length bytes from offset, or null when they cannot be read.
	 */
	public static byte[] read(String path, int offset, int length) {
		try {
			RandomAccessFile file = new RandomAccessFile(path, "r");
			try {
				byte[] data = new byte[length];
				file.seek(offset);
				file.readFully(data);
				return data;
			} finally {
				file.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
