/*
 * Locates the external OTG root by listing mounted storage volumes through StorageManager and
 * checking each for a qszy.otg marker file. getOTGRootPath and isOTGExist both scan getVolumePaths
 * in order and pass each volume plus the marker name to isFileExist. getResName is a separate path
 * helper.
 */
package com.jf.andaotong.otg;

import android.content.Context;
import android.os.storage.StorageManager;

import com.jf.andaotong.util.CustomApp;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OtgUtil {
	/**
	 * 获取外置存储根路径
	 */
	public static String getOTGRootPath() {
		String[] paths = getVolumePaths();

		// Returns the first volume that holds the marker, in the order StorageManager lists them,
		// or null when none does.
		for (int i = 0; i < paths.length; i++) {
			String otgPath = paths[i];
			boolean isExist = isFileExist(otgPath + "/qszy.otg");
			if (isExist) {
				return otgPath;
			}
		}

		return null;
	}

	/**
	 * <p>
	 * 描述：获取资源名称
	 * </p>
	 */
	public static String getResName(String resPath) {
		// Takes the text after the last slash: "a/b/c.zip" gives "c.zip", and because split drops
		// trailing empty parts, "a/b/" gives "b".
		String[] pathArr = resPath.split("/");
		return pathArr[pathArr.length - 1];
	}

	/**
	 * <p>
	 * 描述：获取外置存储路径
	 * </p>
	 */
	public static String[] getVolumePaths() {
		StorageManager sm = (StorageManager) CustomApp.getInstance().getSystemService(Context.STORAGE_SERVICE);

		String[] paths = new String[0];

		try {

			// getVolumePaths is found by reflection at run time; if the lookup or the call throws
			// one of the caught exceptions, it is printed and the empty array is returned.
			Method getVolumePathsMethod = sm.getClass().getMethod("getVolumePaths");

			paths = (String[]) getVolumePathsMethod.invoke(sm);

		} catch (IllegalArgumentException e) {

			e.printStackTrace();

		} catch (IllegalAccessException e) {

			e.printStackTrace();

		} catch (InvocationTargetException e) {

			e.printStackTrace();

		} catch (NoSuchMethodException e) {

			e.printStackTrace();

		}

		for (int i = 0; i < paths.length; i++) {

			System.out.println("storagePaths[" + i + "]" + paths[i]);

		}

		return paths;
	}

	/**
	 * <p>
	 * 描述：检查文件是否存在（文件夹同样返回 如果存在返回true）
	 * </p>
	 */
	public static boolean isFileExist(String filePath) {
		boolean isExist = false;
		// A null path gives false, a missing path gives false, and an existing file or directory
		// gives true.
		if (filePath != null) {
			try {
				File f = new File(filePath);
				if (!f.exists()) {
					return isExist;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			isExist = true;
		}
		return isExist;
	}

	/**
	 * 判断外置存储下是否存在
	 */
	public static boolean isOTGExist() {
		boolean isExist = false;

		String[] paths = getVolumePaths();

		// Stops at the first volume with the marker, so the result is true exactly when
		// getOTGRootPath would return a path.
		for (int i = 0; i < paths.length; i++) {
			String otgPath = paths[i];
			isExist = isFileExist(otgPath + "/qszy.otg");
			if (isExist) {
				break;
			}
		}

		return isExist;
	}

}
