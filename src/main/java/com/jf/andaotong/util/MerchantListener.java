package com.jf.andaotong.util;

import com.jf.andaotong.entity.Merchant;

import java.util.EventListener;

//**************************************************
// 商家触发器
//**************************************************

public interface MerchantListener extends EventListener {
	
	//**************************************************
	//商家载入事件
	//**************************************************

	void onMerchantLoaded(Merchant merchant);
}
