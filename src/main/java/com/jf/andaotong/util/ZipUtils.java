package com.jf.andaotong.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * Extracts every entry of the zip under destDir; entries that would land outside it are
	 * skipped. Returns false when the zip cannot be read or written out.
	 */
	public static boolean unZipFileByApache(String zipPath, String destDir) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipPath);
			String rootPath = new File(destDir).getCanonicalPath() + File.separator;
			byte[] buffer = new byte[8192];
			for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				File target = new File(destDir, entry.getName());
				if (!target.getCanonicalPath().startsWith(rootPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
					in.close();
				}
			}
			return true;
		} catch (Exception e) {
			Log.e("ZipUtils", "解压失败，" + e.getMessage());
			return false;
		} finally {
			try {
				zipFile.close();
			} catch (Exception e) {
			}
		}
	}
}
