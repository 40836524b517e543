/*
 * Fetches one merchant's detail through a MerchantClient as an IGet. get() returns null if a
 * quit() arrives between its flag reset and the check, and quit() also calls the client's quit for
 * a request already under way.
 */
package com.jf.andaotong.util;

import com.jf.andaotong.entity.Merchant;
import com.jf.andaotong.entity.MerchantClient;

//**************************************************
// 商家详细数据获取器
//**************************************************

public class MerchantDetailGetter implements IGet {
	
	//**************************************************
	// 实例变量
	//**************************************************
	
	private MerchantClient merchantClient = null;
	/**
	 * Shared between get() and quit() on different threads; written under the object lock except
	 * for the reset at the top of get().
	 */
	private boolean cancelled = false;
	
	//**************************************************
	// 构造方法
	//**************************************************
	
	public MerchantDetailGetter(MerchantClient merchantClient) {
		if (merchantClient == null) {
			throw new NullPointerException("MerchantClient无效");
		}
		this.merchantClient = merchantClient;
	}
	
	//**************************************************
	// 获取商家详细数据
	//**************************************************
	
	@Override
	public Merchant get() {
		// A quit() made before this line is wiped, so cancelling must follow the start of get() to
		// count.
		cancelled = false;
		synchronized (this) {
			if (cancelled) {
				cancelled = false; 
				return null;
			}
		}
		return merchantClient.getMerchantDetail();
	}
	
	//**************************************************
	// 退出操作
	//**************************************************
	
	@Override
	public void quit() {
		synchronized (this) {
			cancelled = true;
		}
		merchantClient.quit();
	}
}
