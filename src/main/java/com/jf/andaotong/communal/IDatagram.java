package com.jf.andaotong.communal;

/**
 * 通讯数据包接口，定义要生成的数据包的方法
 */
public interface IDatagram {
	/**
	 * 生成数据包
	 * @param generateDatagram 需要生成的数据包
	 * @return 生成的数据包的长度
	 */
	int generateDatagram(byte[] generateDatagram);
}
