/*
 * Keeps framed outgoing socket packets in a ring of 100 slots of 1350 bytes each. GetElement hands
 * packets out in order by advancing readIndex, but each slot keeps its bytes, length, last send
 * time and send count. That lets the timeout methods resend packets whose last send is at least
 * 180 seconds old until the slot is cleared. A separate list holds reply packets copied from a
 * template that UpdateDeviceId and UpdatePacketNo patch in place.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

public class SendSocketQueue implements ICircularQueue {
	// 最大缓冲区域，最多存放100个元素
	final private int capacity = 100;
	// 每个元素最大有1350个字节
	final private int elementSize = 1350;
	
	// 读写指针的范围为[0, capacity - 1]
	private int writeIndex;
	/**
	 * readIndex == writeIndex means empty. The append methods refuse a packet that would make them
	 * equal, so one slot stays unused and at most 99 packets are pending.
	 */
	private int readIndex;

	// 实际的数据结构
	private byte[][] buffers;
	
	/**
	 * Per slot: framed length (0 marks a cleared slot), last send time in milliseconds (0 means
	 * never sent) and the number of sends; the timeout scans only consider slots where both length
	 * and time are nonzero.
	 */
	private int[] lengths;
	private long[] timestamps;
	private int[] sendCounts;

    /**
     * A ready-framed 35-byte reply that starts with 0x0a and ends with 0x0d; UpdatePacketNo
     * overwrites bytes 5 to 7, and UpdateDeviceId writes from byte 12.
     */
    private byte[] respondTemplate = {0x0a, '0', '0', '3', '0', '0', '0', '0', 'H', 'd', '8', '1', '0', '1', '2', '3',
                                      '4', '5', '6', '7', '8', '9', '0', '1', '2', '3', '4','0', '0', '1', '0', '0',
                                      '0', '0', 0x0d};
    
	private LinkedList respondBytes;

	private  Object lock;
	
	public SendSocketQueue() {
		lock = new Object();
		
		// 初始化元素缓冲区及长度数组，并清空所有长度记录
		buffers = new byte[capacity][elementSize];
		
		lengths = new int[capacity];
		timestamps = new long[capacity];
		sendCounts = new int[capacity];
		
		for (int i = 0; i < capacity; i++) {
			lengths[i] = 0;
			timestamps[i] = 0;
			sendCounts[i] = 0;
		}
		
		// 初始化读写指针序号
		writeIndex = 0;
		readIndex = 0;
		
		respondBytes = new LinkedList();
	}
	
	/*
	 * AppendRaw：将一条报文添加到队列的末尾
	 * @param 
	 *     content 输入的无头报文
	 *     contentLen 输入无头报文的长度
	 * @return
	 *     无
	 */
	@Override
	public void AppendRaw(byte[] content, int contentLen) {
		synchronized (lock) {
			// Accepts when the ring is not wrapped and not full, or when it is wrapped with a free
			// slot besides the reserved one; otherwise the packet is dropped silently. Example:
			// readIndex 0 with writeIndex 99 drops; readIndex 5 with writeIndex 3 accepts, but
			// with writeIndex 4 it drops.
			if (readIndex <= writeIndex && (writeIndex + 1) % capacity != readIndex) {
				// 复制正文内容
				System.arraycopy(content, 0, buffers[writeIndex], 8, contentLen);
				
				// 写入报文头
				buffers[writeIndex][0] = 0x0a;
				// The length field holds contentLen + 4 in four characters, the slot number takes
				// three characters at offset 5 and content starts at offset 8, so contentLen can
				// be at most 1340.
				Utilities.IntToStringn(contentLen + 4, 4, buffers[writeIndex], 1);

				Utilities.IntToStringn(writeIndex, 3, buffers[writeIndex], 5);
				
				// 写入报文尾
				buffers[writeIndex][contentLen + 8] = 0x0d;
			    // The stored length contentLen + 9 covers the header, content and 0x0d but not
			    // this 0x00, which is never sent; 30 content bytes give a field of 34 and 39 bytes
			    // sent.
			    buffers[writeIndex][contentLen + 9] = 0x00;
			    
			    // 设置数据报文长度
			     lengths[writeIndex] = contentLen + 9;
			     sendCounts[writeIndex] = 0;
			     
			     writeIndex = (writeIndex + 1) % capacity;
			} else {
				if ((writeIndex + 1) < readIndex) {
					// 复制正文内容
					System.arraycopy(content, 0, buffers[writeIndex], 8, contentLen);
					
					// 写入报文头
					buffers[writeIndex][0] = 0x0a;
					Utilities.IntToStringn(contentLen + 4, 4, buffers[writeIndex], 1);
					Utilities.IntToStringn(writeIndex, 3, buffers[writeIndex], 5);
					
					// 写入报文尾
					buffers[writeIndex][contentLen + 8] = 0x0d;
				    buffers[writeIndex][contentLen + 9] = 0x00;
				    
				    // 设置数据报文长度
                    lengths[writeIndex] = contentLen + 9;
                    sendCounts[writeIndex] = 0;
                    
                    writeIndex = (writeIndex + 1) % capacity;
				}
			}
		}
	}

	@Override
	public void AppendRespond() {
		synchronized (lock) {
			// Same acceptance rule as AppendRaw; the template is already framed, so it is copied
			// whole.
			if (readIndex <= writeIndex && (writeIndex + 1) % capacity != readIndex) {
				// 复制正文内容
				System.arraycopy(respondTemplate, 0, buffers[writeIndex], 0, respondTemplate.length);
				
			    // 设置数据报文长度
				lengths[writeIndex] = respondTemplate.length;
				sendCounts[writeIndex] = 0;

				writeIndex = (writeIndex + 1) % capacity;
			} else {
				if ((writeIndex + 1) < readIndex) {
					// 复制正文内容
					System.arraycopy(respondTemplate, 0, buffers[writeIndex], 0, respondTemplate.length);
					
				    // 设置数据报文长度
					lengths[writeIndex] = respondTemplate.length;
					sendCounts[writeIndex] = 0;
					
					writeIndex = (writeIndex + 1) % capacity;
				}
			}
		}
	}
	
	/*
	 * CheckElementTimeout：在已发送的元素中查找第一个超时元素
	 * @param 
	 *     无
	 * @return
	 *     超时元素的序号，没有则返回-1
	 */
	@Override
	public int CheckElementTimeout() {
		int timeOutIndex = -1;
		
		synchronized (lock) {
			// Scans the slots already handed out, from just after writeIndex up to readIndex, so
			// the oldest come first; when the ring is full the range is empty and -1 is returned.
			int timeoutPos = (writeIndex + 1) % capacity;
		
			for (int i = timeoutPos;
				i != readIndex;
				i++, i %= capacity) {
				// 检测该位置是不是曾经有数据(长度大于0)，并且已经发送，而且发送时间已经过去了180秒
				if (lengths[i] > 0 && timestamps[i] > 0 && ((System.currentTimeMillis() - timestamps[i]) >= 180000)) {
					// 如果该元素已发送超过三次，则清空该元素
					if (sendCounts[i] > 3) {
						// A timed-out slot with more than three sends is cleared and the scan goes
						// on. Example: 200 s after a second send the slot is returned; after a
						// fourth send it is dropped.
						lengths[i] = 0;
						timestamps[i] = 0;
						sendCounts[i] = 0;
					} else{
						timeOutIndex = i;
						
						break;
					}
				}
			}
		
			return timeOutIndex;
		}
	}
	
	/*
	 * ClearDataElement：清除指定元素中的数据
	 * @param 
	 *     index 输入要清空的元素的序列号
	 * @return
	 *     无
	 */
	@Override
	public void ClearDataElement(int index) {
		synchronized (lock) {
			// 将指定索引位置的元素的包长度改为零，其他数据保持不变
			lengths[index] = 0;
			timestamps[index] = 0;
			sendCounts[index] = 0;
		}
	}
	
	/*
	 * ClearElement：清除指定元素中的数据
	 * @param 
	 *     index 输入要清空的元素的序列号
	 * @return
	 *     无
	 */
	@Override
	public void ClearElement(int index) {
		// 将指定索引位置的元素的包长度改为零，其他数据保持不变
		lengths[index] = 0;
		// Unlike ClearDataElement, these writes take no lock.
		timestamps[index] = 0;
		sendCounts[index] = 0;
	}
	
	/*
	 * ClearQueue：清除队列中的数据
	 * @param 
	 *     无
	 * @return
	 *     无
	 */
	@Override
	public void ClearQueue() {
		// Only the indexes are reset; lengths and timestamps stay, so old slots can still meet the
		// timeout checks until overwritten or cleared.
		writeIndex = 0;
		readIndex = 0;
	}
	
	/*
	 * GetElement：从队列的开始获取连续个数据元素
	 * @param 
	 *     eBuffer 输入存放获取元素的缓冲区
	 *     maxLen 输入传输数据的缓冲区长度
	 * @return
	 *     返回传输数据的字节数
	 */
	@Override
	public int GetElement(byte[] eBuffer, int maxLen) {
		int dataLen = 0;
		
		synchronized (lock) {
		// 依次取出队列开头的元素，直到队列为空或缓冲区放不下下一个元素
			while (true) {
				// 如果队列已空，则直接结束循环返回
				if (readIndex == writeIndex)
					break;
			
				// Packets are never split: the loop stops at the first one that would exceed
				// maxLen, and a head packet longer than maxLen returns 0 and stays. Example:
				// maxLen 100 with three 39-byte packets copies two, 78 bytes.
				if ((dataLen + lengths[readIndex]) <= maxLen) {
					System.arraycopy(buffers[readIndex], 0, eBuffer, dataLen, lengths[readIndex]);
					dataLen += lengths[readIndex];
					timestamps[readIndex] = System.currentTimeMillis();
					sendCounts[readIndex]++;
					
					readIndex++;			
					readIndex %= capacity;
				} else
					break;
			}
		}
		
		return dataLen;
	}
	
	/*
	 * GetElementTimeout：获取已发送元素中所有超时的元素
	 * @param 
	 *     eBuffer 输入存放获取元素的缓冲区
	 *     maxLen 输入传输数据的缓冲区长度
	 * @return
	 *     返回传输数据的字节数
	 */
	@Override
	public int GetElementTimeout(byte[] eBuffer, int maxLen) {
		int dataLen = 0;
		
		synchronized (lock) {
			// Walks the same range as CheckElementTimeout but copies every timed-out packet that
			// fits, ignoring the send count, and stops at the first that does not fit.
			int timeoutPos = (writeIndex + 1) % capacity;
		
			for (int i = timeoutPos;
				i != readIndex;
				i++, i %= capacity) {
				// 检测该位置是不是曾经有数据(长度大于0)，并且已经发送，而且发送时间已经过去了180秒
				if (lengths[i] > 0 && timestamps[i] > 0 && ((System.currentTimeMillis() - timestamps[i]) >= 180000)) {
					// 如果检测到的超时队列的长度大于允许的最大发送字符串长度，则退出不再发送
					if ((dataLen + lengths[i]) > maxLen)
						break;
					
					System.arraycopy(buffers[i], 0, eBuffer, dataLen, lengths[i]);
					dataLen += lengths[i];
					timestamps[i] = System.currentTimeMillis();
					sendCounts[i]++;
				}
			}
				
			return dataLen;
		}
	}
	
	/*
	 * GetResendElement：获取一个指定序号的元素用于重发
	 * @param 
	 *     eBuffer 输入存放获取元素的缓冲区
	 *     resendIndex 输入要获取的元素的序列号
	 * @return
	 *     返回传输数据的字节数
	 */
	@Override
	public int GetResendElement(byte[] eBuffer, int resendIndex) {
		int dataLen = 0;
		
		synchronized (lock) {
			// resendIndex must be 0 to 99; a cleared slot copies 0 bytes but is still stamped and
			// counted as a send.
			System.arraycopy(buffers[resendIndex], 0, eBuffer, dataLen, lengths[resendIndex]);
			dataLen += lengths[resendIndex];
			timestamps[resendIndex] = System.currentTimeMillis();
			sendCounts[resendIndex]++;
				
			return dataLen;
		}
	}
	
	/*
	 * GetSize：获取队列中的数据元素个数
	 * @param 
	 *     无
	 * @return
	 *     队列中的数据元素个数
	 */
	@Override
	public int GetSize() {
		int size;
		
		// Example: readIndex 98 and writeIndex 3 give 3 - 98 + 100 = 5 pending packets.
		if (readIndex <= writeIndex)
			size = writeIndex - readIndex;
		else
			size = writeIndex - readIndex + capacity;
		
		return size;
	}
	
	/*
	 * IsEmpty：判断队列是否已空
	 * @param 
	 *     无
	 * @return
	 *     true：队列已空
	 *     false：队列非空
	 */
	@Override
	public boolean IsEmpty() {
		if (readIndex == writeIndex)
			return true;
		else
			return false;
	}
	
	/*
	 * MoveNext：跳过队列开头的元素，总长度不超过maxLen
	 * @param 
	 *     maxLen 输入跳过数据的最大长度
	 * @return
	 *     无
	 */
	@Override
	public void MoveNext(int maxLen) {
		// Skips the same whole packets GetElement would take for maxLen, stamping their send time
		// without copying them or counting a send.
		int dataLen = 0;
		synchronized (lock) {
			while (true) {
				// 如果队列已空，则直接结束循环返回
				if (readIndex == writeIndex)
					break;
			
				if ((dataLen + lengths[readIndex]) <= maxLen) {
					dataLen += lengths[readIndex];
					timestamps[readIndex] = System.currentTimeMillis();
					
					readIndex++;			
					readIndex %= capacity;
				} else
					break;
			}
		}
	}

	/*
	 * PeekElement：从队列的开始获取连续个数据元素，不移动读指针
	 * @param 
	 *     eBuffer 输入存放获取元素的缓冲区
	 *     maxLen 输入传输数据的缓冲区长度
	 * @return
	 *     返回传输数据的字节数
	 */
	@Override
	public int PeekElement(byte[] eBuffer, int maxLen) {
		int dataLen = 0;
		// Works on a copy of readIndex so the head does not move, yet each peeked packet is still
		// stamped and counted as sent.
		int nextReadIndex = readIndex;
		
		synchronized (lock) {
			// 依次读取队列开头的元素，直到队列为空或缓冲区放不下下一个元素
			while (true) {
				// 如果队列已空，则直接结束循环返回
				if (nextReadIndex == writeIndex)
					break;
			
				if ((dataLen + lengths[nextReadIndex]) <= maxLen) {
					System.arraycopy(buffers[nextReadIndex], 0, eBuffer, dataLen, lengths[nextReadIndex]);
					dataLen += lengths[nextReadIndex];
					timestamps[nextReadIndex] = System.currentTimeMillis();
					sendCounts[nextReadIndex]++;
					
					nextReadIndex++;			
					nextReadIndex %= capacity;
				} else
					break;
			}
		}
		
		return dataLen;
	}

	@Override
	public int ReadElementTimeout(byte[] eBuffer, int maxLen, int toReadIndex) {
		int dataLen = 0;
			
		// Like GetElementTimeout but starts from the caller's toReadIndex, which must lie in 0 to
		// 99; if it equals readIndex nothing is scanned.
		synchronized (lock) {
			// 从toReadIndex开始检查到读指针为止的超时元素
			for (int i = toReadIndex;
				i != readIndex;
				i++, i %= capacity) {
				// 检测该位置是不是曾经有数据(长度大于0)，并且已经发送，而且发送时间已经过去了180秒
				if (lengths[i] > 0 && timestamps[i] > 0 && ((System.currentTimeMillis() - timestamps[i]) >= 180000)) {
					// 如果检测到的超时队列的长度大于允许的最大发送字符串长度，则退出不再发送
					if ((dataLen + lengths[i]) > maxLen)
						break;
					
					System.arraycopy(buffers[i], 0, eBuffer, dataLen, lengths[i]);
					dataLen += lengths[i];
					timestamps[i] = System.currentTimeMillis();
					sendCounts[i]++;
				}
			}
		}
		
		return dataLen;
	}
	
	public void UpdateDeviceId(String deviceId) {
		synchronized (lock) {
			try {
				byte[] deviceIdBytes = deviceId.getBytes("gb2312");
				
				// Only 23 bytes fit from offset 12, so a longer encoded id throws
				// IndexOutOfBoundsException; a shorter one leaves the tail of the previous id.
				System.arraycopy(deviceIdBytes, 0, respondTemplate, 12, deviceIdBytes.length);
			} catch (UnsupportedEncodingException e) {
				
			}
		}
	}
	
	public void UpdatePacketNo(int packetNo) {
		int hundred, ten, unit;
		
		// Writes three ASCII digits, so 57 gives '0','5','7'; values outside 0 to 999 produce
		// non-digit bytes.
		hundred = packetNo / 100;
		ten = (packetNo - hundred * 100) / 10;
		unit = packetNo % 10;
		
		respondTemplate[5] = (byte)(hundred + 0x30);
		respondTemplate[6] = (byte)(ten + 0x30);
		respondTemplate[7] = (byte)(unit + 0x30);
	}
	
	public void addRespond() {
		synchronized (this.lock) {
			byte[] respondByteArray = new byte[respondTemplate.length];
			
			// The copy freezes the current device id and packet number, so later template updates
			// do not alter replies already queued.
			System.arraycopy(respondTemplate, 0, respondByteArray, 0, respondTemplate.length);
			this.respondBytes.addLast(respondByteArray);
		}
	}
	
	public int getRespondCount() {
		return this.respondBytes.size();
	}
	
	public byte[] peekRespondBytes() {
		synchronized (this.lock) {
			return (byte[]) this.respondBytes.peekFirst();
		}
	}
	
	public byte[] removeRespondBytes() {
		synchronized (this.lock) {
			// Throws NoSuchElementException when no reply is queued, so callers need
			// getRespondCount or peekRespondBytes first.
			return (byte[]) this.respondBytes.removeFirst();
		}
	}
}
