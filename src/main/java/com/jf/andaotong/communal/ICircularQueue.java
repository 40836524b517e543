/*
 * Contract for a circular queue of datagrams: raw bytes are appended with their byte count,
 * elements are read, peeked or reread for resending into caller buffers, and timeouts can be
 * checked.
 */
package com.jf.andaotong.communal;

public interface ICircularQueue {
	int GetSize();

	boolean IsEmpty();

	// 追加原始报文数据
	void AppendRaw(byte[] sourceBuffer, int length);

	void AppendRespond();

	int GetElement(byte[] buffer, int length);

	int GetResendElement(byte[] buffer, int length);
	
	int PeekElement(byte[] buffer, int length);

	void MoveNext(int length);

	void ClearElement(int index);

	void ClearDataElement(int index);

	void ClearQueue();
	
	int GetElementTimeout(byte[] buffer, int length);
	
	int CheckElementTimeout();
	
	int ReadElementTimeout(byte[] buffer, int length, int loserType);
}
