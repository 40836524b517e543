/*
 * Supplies the base call receiver with a plain MerchantCallClient built from the stored device ID,
 * key and merchant. The setters must be called before load(), because load() reads these fields
 * only once.
 */
package com.jf.andaotong.broadcastreceiver;

import com.jf.andaotong.entity.Merchant;
import com.jf.andaotong.entity.MerchantCallClient;

public class CommonMerchantCallReceiver extends MerchantCallReceiver {
	
	private String deviceId = null; // 设备ID
	private String key = null; // key值
	private Merchant merchant = null; // 当前商家
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}
	
	@Override
	protected MerchantCallClient initialMerchantCallClient() {
		// The fields are read at load() time, so a setter called after load() does not affect the
		// client already built.
		return new MerchantCallClient(deviceId, key, merchant);
	}

}
