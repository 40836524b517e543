/*
 * Decodes one image file from a local path into a BitmapDrawable. Another thread may call quit()
 * to skip the decode, but only if the call arrives before the check in get().
 */
package com.jf.andaotong.util;

import android.graphics.drawable.BitmapDrawable;

//**************************************************
// 图片解码器
//**************************************************

public class ImageDecoder implements IGet {
	
	//**************************************************
	// 实例变量
	//**************************************************
	
	private String imagePath = null;
	/**
	 * Cleared at the start of each get(), so a quit() made before get() begins is forgotten.
	 */
	private boolean cancelled = false;
	
	//**************************************************
	// 构造方法
	//**************************************************
	
	public ImageDecoder(String imagePath) {
		if (imagePath == null || imagePath.length() <= 0) {
			throw new IllegalArgumentException("imagePath无效");
		}
		this.imagePath = imagePath;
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
		// Nothing is checked after this point, so quit() cannot stop a decode that has already
		// begun.
		return (BitmapDrawable) BitmapDrawable.createFromPath(imagePath);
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
