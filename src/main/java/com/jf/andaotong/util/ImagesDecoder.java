/*
 * Decodes a batch of local image files, given as a map from Integer id to file path, into a map
 * from the same ids to BitmapDrawables. get() checks the cancel flag before each file, so a quit()
 * mid-batch stops once the current decode finishes.
 */
package com.jf.andaotong.util;

import android.graphics.drawable.BitmapDrawable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

//**************************************************
// 图片解码器
//**************************************************

public class ImagesDecoder implements IGet {
	
	//**************************************************
	// 实例变量
	//**************************************************
	
	private Map imagePaths = null;
	private boolean cancelled = false;
	
	//**************************************************
	// 构造方法
	//**************************************************
	
	public ImagesDecoder(Map imagePaths) {
		if (imagePaths == null || imagePaths.size() <= 0) {
			// An empty map is also rejected, and with a NullPointerException.
			throw new NullPointerException("imagePathes无效");
		}
		this.imagePaths = imagePaths;
	}
	
	//**************************************************
	// 获取图片
	//**************************************************
	
	@Override
	public Map get() {
		// 初始化变量
		cancelled = false;
		// 缓冲图片
		Map resource = null;
		// 获取图片
		synchronized (this) {
			if (cancelled) {
				cancelled = false; 
				// resource is still null here, so a cancel before any work yields null rather than
				// an empty map.
				return resource;
			}
		}
		resource = new HashMap();
		// 解码图片
		Set keys = imagePaths.keySet();
		String imagePath = null;
		if (keys != null && keys.size() > 0) {
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				// 外部判断
				synchronized (this) {
					if (cancelled) {
						cancelled = false;
						// Returns the partly filled map: ids decoded so far are present, the rest
						// are absent.
						return resource;
					}
				}
				// 获取图片Id
				Integer imageId = (Integer) iterator.next();
				if (imageId != null) {
					imagePath = (String) imagePaths.get(imageId);
					// Ids with a null or empty path are skipped and do not appear in the result.
					if (imagePath != null && imagePath.length() > 0) {
						resource.put(imageId, (BitmapDrawable) BitmapDrawable.createFromPath(imagePath));
					}
				}
			}
		}
		return resource;
	}	
	
	//**************************************************
	// 退出操作
	//**************************************************
	
	@Override
	public void quit() {
		synchronized (this) {
			cancelled = true;
		}
	}
}
