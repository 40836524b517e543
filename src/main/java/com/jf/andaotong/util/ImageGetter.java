/*
 * Puts a shared ImageClient and one URL behind the IGet interface, so the download can be run
 * through get() and cancelled through quit(). quit() flags this getter and also aborts the client,
 * so it can stop a request in progress, not only one yet to begin.
 */
package com.jf.andaotong.util;

import android.graphics.drawable.BitmapDrawable;

//**************************************************
// 图片获取器
//**************************************************

public class ImageGetter implements IGet {
	
	//**************************************************
	// 实例变量
	//**************************************************
	
	private ImageClient imageClient = null;
	private String imageUrl = null;
	/**
	 * Cleared on entry to get(); only a quit() between that reset and the synchronized check makes
	 * get() return null.
	 */
	private boolean cancelled = false;
	
	//**************************************************
	// 构造方法
	//**************************************************
	
	public ImageGetter(ImageClient imageClient, String imageUrl) {
		if (imageClient == null) {
			throw new NullPointerException("ImageClient无效");
		}
		if (imageUrl == null || imageUrl.length() <= 0) {
			throw new IllegalArgumentException("ImageUrl无效");
		}
		this.imageClient = imageClient;
		this.imageUrl = imageUrl;
	}
	
	//**************************************************
	// 获取图片
	//**************************************************
	
	@Override
	public BitmapDrawable get() {
		// 初始化变量
		cancelled = false;
		// 获取图片
		synchronized (this) {
			if (cancelled) {
				cancelled = false; 
				return null;
			}
		}
		return imageClient.getImage(imageUrl);
	}	
	
	//**************************************************
	// 退出Web客户端操作
	//**************************************************
	
	@Override
	public void quit() {
		synchronized (this) {
			cancelled = true;
		}
		// Called outside this object's lock; ImageClient.quit takes its own lock on its web
		// client.
		imageClient.quit();
	}
}
