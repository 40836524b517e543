/*
 * Fetches one page of merchants for a specific service through a MerchantsClient, with a way to
 * cancel. The constructor requires a client and positive page values. get() clears the cancel
 * flag, checks it once under the object lock, then delegates to the client; quit() sets the flag
 * and tells the client to quit.
 */
package com.jf.andaotong.util;

import com.jf.andaotong.entity.MerchantsClient;

/**
 * 特定服务的保障单位获取类
 */
public class SpecServiceMerchantsGetter implements IGet {
	private MerchantsClient client = null;							///< MerchantsClient对象
	private boolean cancelled = false;								///< 是否放弃过程
	private int pageSize = 0;										///< 页大小
	private int pageNumber = 0;										///< 页码

	/**
	 * 构造函数
	 * @param client
	 * 		MerchantsClient对象
	 * @param pageSize
	 * 		页大小
	 * @param pageNumber
	 * 		页码
	 */
	public SpecServiceMerchantsGetter(MerchantsClient client, int pageSize, int pageNumber) {
		if (client == null)
			throw new NullPointerException("MerchantsClient无效");
		
		if (pageSize <= 0)
			throw new IllegalArgumentException("PageSize无效");
		
		if (pageNumber <= 0)
			throw new IllegalArgumentException("PageNumber无效");
		
		this.client = client;
		this.pageSize = pageSize;
		this.pageNumber = pageNumber;
	}

	@Override
	public PagedList get() {
		// Clearing the flag here means a quit() made before this call is ignored; only a quit()
		// landing between this reset and the locked check below makes get() return null.
		cancelled = false;
		
		synchronized (this) {
			if (cancelled) {
				cancelled = false;
				return null;
			}
		}
		
		// Past the check, stopping this call depends on client.quit().
		return client.getMerchantsBySpecService(pageSize, pageNumber);
	}

	@Override
	public void quit() {
		synchronized (this) {
			cancelled = true;
		}
		
		client.quit();
	}
}
