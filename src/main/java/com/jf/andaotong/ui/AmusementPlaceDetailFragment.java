/*
 * Detail view for one amusement place. It holds a merchant id, a device id, a specified amusement
 * and a key. It builds an AmusementPlaceClient from the merchant id and an
 * AmusementPlaceCallReceiver carrying all four values. The values come from the setters, then the
 * fragment arguments, then the saved state, and onSaveInstanceState writes them back so they
 * survive recreation.
 */
package com.jf.andaotong.ui;

import android.os.Bundle;

import com.jf.andaotong.R;
import com.jf.andaotong.broadcastreceiver.AmusementPlaceCallReceiver;
import com.jf.andaotong.broadcastreceiver.MerchantCallReceiver;
import com.jf.andaotong.entity.AmusementPlace;
import com.jf.andaotong.entity.AmusementPlaceClient;
import com.jf.andaotong.entity.Merchant;
import com.jf.andaotong.entity.MerchantClient;

/**
 * 娱乐场所详细视图控制器。
 */

public class AmusementPlaceDetailFragment extends MerchantDetailFragment {
	/**
	 * 商家标识。
	 */
	private long merchantId = -1;
	/**
	 * 设备标识。
	 */
	private String deviceId = null;
	/**
	 * 指定娱乐项目。
	 */
	private String specAmusement = null;
	/**
	 * 关键词。将关键词作为键值。
	 */
	private String key = null;
	
	/**
	 * 构造函数。
	 */
	public AmusementPlaceDetailFragment() {
	}

	/**
	 * 获取代理服务图标标识。
	 */
	@Override
	protected int getAgencyServiceImgId() {
		return -1;
	}

	/**
	 * 获取加载中的文本描述。
	 */
	@Override
	protected String getLoadingDes() {
		if (!isAdded()) return "";
		return getResources().getString(R.string.loadingamusementplace);
	}

	/**
	 * 获取加载失败的文本描述。
	 */
	@Override
	protected String getLoadingFailedDes() {
		if (!isAdded()) return "";
		return getResources().getString(R.string.loadingamusementplacefailed);
	}
	
	/**
	 * 获取带连接异常的加载文本描述。
	 */
	@Override
	protected String getLoadingWithConnectEx() {
		if (!isAdded()) return "";
		return getResources().getString(R.string.exontheconnectamusementplace);
	}
	
	/**
	 * 获取带连接超时异常的加载文本描述。
	 */
	@Override
	protected String getLoadingWithConnectTimeoutEx() {
		if (!isAdded()) return "";
		return getResources().getString(R.string.connecttimeoutamusementplace);
	}

	/**
	 * 获取接待服务图标标识。
	 */
	@Override
	protected int getReceptionistServiceImgId() {
		return -1;
	}
	
	/**
	 * 初始化商家呼叫广播接收器。
	 * @param amusementPlace 娱乐场所。
	 */
	protected MerchantCallReceiver initialMerchantCallReceiver(AmusementPlace amusementPlace) {
		// The receiver takes copies of the current field values, so setters called after this
		// point do not reach it.
		AmusementPlaceCallReceiver receiver = new AmusementPlaceCallReceiver();
		receiver.setDeviceId(deviceId);
		receiver.setSpecAmusement(specAmusement);
		receiver.setKey(key);
		receiver.setAmusementPlace(amusementPlace);
		return receiver;
	}

	/**
	 * 初始化商家呼叫广播接收器。
	 */
	@Override
	protected MerchantCallReceiver initialMerchantCallReceiver(Merchant merchant) {
		return initialMerchantCallReceiver((AmusementPlace)merchant);
	}
	
	/**
	 * 初始化商家客户端。
	 * @param savedInstanceState 
	 */
	@Override
	protected MerchantClient initialMerchantClient(Bundle savedInstanceState) {
		// On first creation, values set through the setters win and arguments only fill fields
		// that are still unset (a negative id or a null or empty string). For example,
		// setMerchantId(12) with an argument Id of 5 keeps 12. With saved state present, all four
		// fields are overwritten from it.
		if (savedInstanceState == null) {
    		if (merchantId < 0) {
    			Bundle bundle = getArguments();
    			if (bundle != null) {
    				// Bundle.getLong returns 0 when "Id" is absent, so arguments without an id
    				// yield merchant 0 rather than staying negative.
    				merchantId = bundle.getLong("Id");
    			}
    		}
    		if (deviceId == null || deviceId.length() <= 0) {
    			Bundle bundle = getArguments();
    			if (bundle != null) {
    				deviceId = bundle.getString("DeviceId");
    			}
    		}
    		if (specAmusement == null || specAmusement.length() <= 0) {
    			Bundle bundle = getArguments();
    			if (bundle != null) {
    				specAmusement = bundle.getString("SpecAmusement");
    			}
    		}
    		if (key == null || key.length() <= 0) {
    			Bundle bundle = getArguments();
    			if (bundle != null) {
    				key = bundle.getString("Key");
    			}
    		}
    	} else {
    		//商家标识。
    		merchantId = savedInstanceState.getLong("Id");
    		//设备标识。
    		deviceId = savedInstanceState.getString("DeviceId");
    		//指定娱乐项目。
    		specAmusement = savedInstanceState.getString("SpecAmusement");
    		//关键词。将关键词作为键值。
    		key = savedInstanceState.getString("Key");
    	}
    	// With no client the base class has nothing to load; this happens only when no setter,
    	// argument or saved value replaced the initial -1.
    	if (merchantId < 0) return null;
		return (new AmusementPlaceClient(merchantId));
	}

	/**
	 * 保持已有的实例状态。
	 * @param outState 存放状态的容器。
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match the ones initialMerchantClient reads back from savedInstanceState.
		if (outState != null) {
			//商家标识。
			outState.putLong("Id", merchantId);
			//设备标识。
			outState.putString("DeviceId", deviceId);
			//指定娱乐项目。
			outState.putString("SpecAmusement", specAmusement);
			//关键词。将关键词作为键值。
			outState.putString("Key", key);
		}
	}

	/**
	 * 设置设备标识。
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	/**
	 * 设置关键词。将关键词作为键值。
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 设置商家标识。
	 */
	public void setMerchantId(long merchantId) {
		this.merchantId = merchantId;
	}
	
	/**
	 * 设置指定娱乐项目。
	 */
	public void setSpecAmusement(String specAmusement) {
		this.specAmusement = specAmusement;
	}

}
