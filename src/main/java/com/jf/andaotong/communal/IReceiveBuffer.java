/*
 * Contract for a buffer that collects received bytes and hands them back one datagram at a time.
 */
package com.jf.andaotong.communal;

public interface IReceiveBuffer {

	// 读取一个数据报文
	boolean GetDatagram(byte[] bufferTemp, int result);

	void Append(byte[] dataBuffer, int length);

	boolean IsEmpty();

	int GetBufferLength();

	void ClearBuffer();

	int GetRearPtr();

	int GetFrontPtr();
}
