/*
 * Receives the device's own phone number as the raw message text.
 */
package com.jf.andaotong.communal;

/**
 * 收取本机号码类
 */
public class MyCornet extends Receiver {
	private String	cornet	= "";	// 手机号码
	
	public MyCornet() {
	}
	
	public MyCornet(int type, int optionFlags) {
		super(type, optionFlags);
	}
	
	public MyCornet(int type, int optionFlags, String cornet) {
		super(type, optionFlags);
		this.cornet = cornet;
	}
	
	public MyCornet(String cornet) {
		super();
		this.cornet = cornet;
	}

	// 获取手机号码
	public String getCornet() {
		return cornet;
	}

	// 分析字符串
	@Override
	public boolean parseString(String inputString) {
		boolean isSuccess = true;

		// Always reports success. An empty message keeps the previous number, and a null one would
		// throw on length().
		if (inputString.length() > 0) {
			cornet = inputString;
		}
		return isSuccess;
	}

	// 设置手机号码
	public void setCornet(String cornet) {
		this.cornet = cornet;
	}
}
