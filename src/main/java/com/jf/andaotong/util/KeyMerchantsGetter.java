/*
 * Runs one keyword search for merchants through a MerchantsClient and returns a page of results as
 * a PagedList, with a way for another thread to cancel. Key, page size and page number are fixed
 * at construction, so each get() repeats the same request.
 */
package com.jf.andaotong.util;

import com.jf.andaotong.entity.MerchantsClient;

//**************************************************
// 关键字商家获取器
//**************************************************

public class KeyMerchantsGetter implements IGet {
	
	//**************************************************
	// 实例变量
	//**************************************************
	
	private MerchantsClient merchantsClient = null;
	private boolean cancelled = false;
	private String key = null;
	private int pageSize = 0;
	private int pageNumber = 0;
	
	//**************************************************
	// 构造方法
	//**************************************************
	
	public KeyMerchantsGetter(MerchantsClient merchantsClient, String key, int pageSize, int pageNumber) {
		if (merchantsClient == null) {
			throw new NullPointerException("MerchantsClient无效");
		}
		if (key == null || key.length() <= 0) {
			throw new IllegalArgumentException("Key无效");
		}
		// Both paging values must be at least 1, so the first page here is pageNumber 1.
		if (pageSize <= 0) { 
			throw new IllegalArgumentException("PageSize无效");
		}
		if (pageNumber <= 0) { 
			throw new IllegalArgumentException("PageNumber无效");
		}
		this.merchantsClient = merchantsClient;
		this.key = key;
		this.pageSize = pageSize;
		this.pageNumber = pageNumber;
	}
	
	//**************************************************
	// 获取关键字商家数据
	//**************************************************
	
	@Override
	public PagedList get() {
		// Reset on entry, so a quit() made before get() begins does not stop it.
		cancelled = false;
		synchronized (this) {
			if (cancelled) {
				cancelled = false; 
				return null;
			}
		}
		return merchantsClient.getMerchantsByKey(key, pageSize, pageNumber);
	}
	
	//**************************************************
	// 退出操作
	//**************************************************
	
	@Override
	public void quit() {
		synchronized (this) {
			cancelled = true;
		}
		// Also forwards the cancel to the client, which the flag alone cannot reach once
		// getMerchantsByKey has started.
		merchantsClient.quit();
	}
}
