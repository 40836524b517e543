/*
 * Downloads one image through a WebClient and returns it as a BitmapDrawable, while another thread
 * may cancel or release the download. getImage, quit and release share the cancelled flag and lock
 * the same webClient monitor, so a cancel landing between getImage's start and its check makes it
 * return null before any request is made.
 */
package com.jf.andaotong.util;

import android.graphics.drawable.BitmapDrawable;

//**************************************************
// 图片客户端
//**************************************************

public class ImageClient {
	
	//**************************************************
	// 实例变量
	//**************************************************	
	
	private WebClient webClient = null;
	/**
	 * Set by quit or release; getImage clears it on entry, so only a cancel arriving after that
	 * reset takes effect.
	 */
	private boolean cancelled = false;
	
	//**************************************************
	// 构造方法
	//**************************************************	
	
	public ImageClient() {
		webClient = new WebClient();	
	}
	
	//**************************************************
	// 获取图片
	//**************************************************	
	
	public BitmapDrawable getImage(String imageUrl) {
		try {
			cancelled = false;
			if (imageUrl == null || imageUrl.length() <= 0) {
				throw new IllegalArgumentException("图片Url无效");
			}
			webClient.setRequestUrl(imageUrl);
			synchronized (webClient) {
				if (cancelled) {
					cancelled = false; 
					return null;
				}
			}
			Object resource = webClient.get();
			// Any other result, such as a text body, is turned into an exception.
			if (resource == null || !(resource instanceof BitmapDrawable)) {
				throw new Exception("图片无效");
			}
			return (BitmapDrawable) resource;
		} catch (Throwable throwable) {
			// Rethrows the original throwable unchanged and unwrapped, checked ones included,
			// although getImage declares no checked exceptions.
			throw sneakyThrow(throwable);
		}
	}
	
	//**************************************************
	// 退出Web客户端操作
	//**************************************************
	
	public void quit() {
		synchronized (webClient) {
			cancelled = true;
			webClient.abort();
		}		
	}
	
	//**************************************************
	// 释放资源
	//**************************************************
	
	public void release() {
		synchronized (webClient) {
			cancelled = true;
			webClient.release();
		}
	}	
	
	//**************************************************
	// 不声明受检异常而原样抛出异常
	//**************************************************
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		// The cast to the erased type T is unchecked, so the throwable escapes as-is; the
		// RuntimeException return type only lets callers write "throw sneakyThrow(...)".
		throw (T) throwable;
	}
}
