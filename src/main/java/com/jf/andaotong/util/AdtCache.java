package com.jf.andaotong.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.braverex.gridgis.util.FileReader;

/**
 * A small file cache: each key is one file in <dirPath><cacheName>/ holding its expiry time
 * (milliseconds) on the first line and the value after it.
 */
public class AdtCache {

	private File dir;

	private AdtCache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static AdtCache get(String dirPath, String cacheName) {
		return new AdtCache(new File(dirPath, cacheName));
	}

	/** The value, or null when it is missing or has expired. */
	public String getAsString(String key) {
		File file = new File(dir, key);
		try {
			byte[] bytes = FileReader.readAll(file.getPath());
			if (bytes == null)
				return null;
			String text = new String(bytes, "UTF-8");
			int split = text.indexOf('\n');
			if (System.currentTimeMillis() > Long.parseLong(text.substring(0, split))) {
				file.delete();
				return null;
			}
			return text.substring(split + 1);
		} catch (Exception e) {
			return null;
		}
	}

	/** Keeps the value for saveTime seconds. */
	public void put(String key, String value, int saveTime) {
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, key));
			try {
				out.write(((System.currentTimeMillis() + saveTime * 1000L) + "\n" + value)
						.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
