/*
 * Reassembles framed packets from socket bytes in a circular buffer. Append writes at rearPtr;
 * GetPacket skips to a 0x0A start byte, reads a four-digit ASCII length with parseAsciiNumber,
 * checks the 0x0D terminator with checkByteAt and removes the body through GetDatagram. Data lies
 * from frontPtr up to rearPtr, wrapping at the array end, and equal pointers mean empty; scanPtr
 * is the look-ahead cursor these helpers share.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

public class ReceiveSocketBuffer implements IReceiveBuffer {
	public final int JF_BUFFER_SIZE = 150000; // 循环缓冲区大小

	public final int JF_MINI_LOGIC_PACKET = 23; // 最小逻辑包大小,缓冲区中至少有此大小数据才进行处理

	/**
	 * Append keeps at least one byte free so a full buffer never looks empty, so at most 149,999
	 * bytes are held.
	 */
	private int frontPtr; // 缓冲区头指针
	private int rearPtr; // 缓冲区尾指针
	private int scanPtr; // 分析处理指针,可临时移动,最后要根据分析结果还原或为收取数据指向正确位置
	byte[] buffer; // 缓冲区

	public ReceiveSocketBuffer() {
		frontPtr = 0;
		rearPtr = 0;
		scanPtr = 0;
		buffer = new byte[JF_BUFFER_SIZE];
	}

	// 在指定位置检测字节值
	private int checkByteAt(byte value, int offset) {
		// Returns 0 if the byte offset places after scanPtr equals value, 1 if not, and -1 on an
		// empty buffer or a position past the stored bytes. scanPtr is left where it is.
		int rtn = -1;
		if (frontPtr != rearPtr) {
			if (frontPtr < rearPtr) {
				if (scanPtr + offset < rearPtr) {
					rtn = buffer[scanPtr + offset] == value ? 0 : 1;
				}
			} else {
				if (scanPtr + offset < JF_BUFFER_SIZE) {
					if (scanPtr >= frontPtr || scanPtr + offset < rearPtr) {
						rtn = buffer[scanPtr + offset] == value ? 0 : 1;
					}
				} else {
					if ((scanPtr + offset) % JF_BUFFER_SIZE < rearPtr) {
						rtn = buffer[(scanPtr + offset) % JF_BUFFER_SIZE] == value ? 0 : 1;
					}
				}
			}
		}
		return rtn;
	}

	// 从头指针处读取指定位数的ASCII数字,非数字时返回-1
	private int parseAsciiNumber(int len) {
		// Besides -1 for a non-digit, this returns -1 when fewer than len bytes are stored and 0
		// on an empty buffer. On success or a non-digit scanPtr ends len bytes past frontPtr; with
		// too few bytes it stays at frontPtr.
		int rtn = -1;
		scanPtr = frontPtr;
		if (frontPtr == rearPtr) {
			return 0;
		} else {
			if (frontPtr < rearPtr) {
				int tpp = scanPtr + len;
				if (tpp <= rearPtr) {
					int dw = 0;
					for (int k = 0; k < len; k++) {
						if (buffer[scanPtr + k] >= '0'
								&& buffer[scanPtr + k] <= '9') {
							dw *= 10;
							dw += (buffer[scanPtr + k] - '0');
						} else {
							scanPtr = frontPtr;
							scanPtr = (scanPtr + len) % JF_BUFFER_SIZE;
							return -1;
						}
					}
					scanPtr = (scanPtr + len) % JF_BUFFER_SIZE;
					rtn = dw;
				}
			} else {
				int tpp = scanPtr + len;
				if (tpp < JF_BUFFER_SIZE) {
					int dw = 0;
					for (int k = 0; k < len; k++) {
						if (buffer[scanPtr + k] >= '0'
								&& buffer[scanPtr + k] <= '9') {
							dw *= 10;
							dw += (buffer[scanPtr + k] - '0');
						} else {
							scanPtr = frontPtr;
							scanPtr = (scanPtr + len) % JF_BUFFER_SIZE;
							return -1;
						}
					}
					scanPtr = (scanPtr + len) % JF_BUFFER_SIZE;
					rtn = dw;
				} else {
					if (tpp % JF_BUFFER_SIZE <= rearPtr) {
						int dw = 0;
						// The digits straddle the array end: lf come from the top and the rest
						// from index 0; with frontPtr 149998 and len 4, two come from each side.
						int lf = JF_BUFFER_SIZE - scanPtr;
						for (int k = 0; k < lf; k++) {
							if (buffer[scanPtr + k] >= '0'
									&& buffer[scanPtr + k] <= '9') {
								dw *= 10;
								dw += (buffer[scanPtr + k] - '0');
							} else {
								scanPtr = frontPtr;
								dw = -1;
								break;
							}
						}
						if (dw != -1) {
							for (int k = 0; k < (len - lf); k++) {
								if (buffer[k] >= '0' && buffer[k] <= '9') {
									dw *= 10;
									dw += (buffer[k] - '0');
								} else {
									scanPtr = frontPtr;
									scanPtr = (scanPtr + len)
											% JF_BUFFER_SIZE;
									return -1;
								}
							}
						}
						scanPtr = (scanPtr + len) % JF_BUFFER_SIZE;
						rtn = dw;
					}
				}
			}
		}
		return rtn;
	}

	/**
	 * Copies szPiece bytes at rearPtr, splitting the copy at the array end when needed. The strict
	 * comparisons stop rearPtr from reaching frontPtr; a piece that does not fit is dropped whole
	 * and nothing reports it.
	 */
	public void Append(byte[] piece, int szPiece) {
		if (frontPtr <= rearPtr) {
			if (rearPtr + szPiece < JF_BUFFER_SIZE) {
				System.arraycopy(piece, 0, buffer, rearPtr, szPiece);
				rearPtr += szPiece;
				rearPtr %= JF_BUFFER_SIZE;
			} else {
				int lf = JF_BUFFER_SIZE - rearPtr;
				if (rearPtr + szPiece - JF_BUFFER_SIZE < frontPtr) {
					System.arraycopy(piece, 0, buffer, rearPtr, lf);
					System.arraycopy(piece, lf, buffer, 0, szPiece - lf);
					rearPtr += szPiece;
					rearPtr -= JF_BUFFER_SIZE;
					rearPtr %= JF_BUFFER_SIZE;
				}
			}
		} else {
			if (rearPtr + szPiece < frontPtr) {
				System.arraycopy(piece, 0, buffer, rearPtr, szPiece);
				rearPtr += szPiece;
				rearPtr %= JF_BUFFER_SIZE;
			}
		}
	}

	public void ClearBuffer() {
		scanPtr = rearPtr = frontPtr = 0;
	}

	public int GetBufferLength() {
		if (frontPtr <= rearPtr) {
			return rearPtr - frontPtr;
		} else {
			return rearPtr - frontPtr + JF_BUFFER_SIZE;
		}
	}

	/**
	 * Copies szDatagram bytes from frontPtr and advances past them; with fewer bytes stored it
	 * returns false and changes nothing.
	 */
	public boolean GetDatagram(byte[] datagram, int szDatagram) {
		boolean rtn = false;
		if (frontPtr != rearPtr) {
			if (GetBufferLength() >= szDatagram) {
				if (frontPtr + szDatagram < rearPtr) {
					System.arraycopy(buffer, frontPtr, datagram, 0, szDatagram);
					frontPtr += szDatagram;
					frontPtr %= JF_BUFFER_SIZE;
				} else if (frontPtr + szDatagram < JF_BUFFER_SIZE) {
					System.arraycopy(buffer, frontPtr, datagram, 0, szDatagram);
					frontPtr += szDatagram;
					frontPtr %= JF_BUFFER_SIZE;
				} else {
					int lf = JF_BUFFER_SIZE - frontPtr;
					System.arraycopy(buffer, frontPtr, datagram, 0, lf);
					System.arraycopy(buffer, 0, datagram, lf, szDatagram - lf);
					frontPtr += szDatagram;
					// 因为超过了数组大小,所以要减去缓冲区大小
					frontPtr -= JF_BUFFER_SIZE;
					frontPtr %= JF_BUFFER_SIZE;
				}
				rtn = true;
			}
		}
		return rtn;
	}

	public int GetFrontPtr()
	{
		return frontPtr;
	}
	
	/**
	 * Returns the body length and fills buff, or 0 when no complete packet is ready. Example:
	 * 0x0A, 0020 and 20 bytes ending in 0x0D give 20 with buff[19] set to 0; the length counts the
	 * bytes after the digits, 0x0D included.
	 */
	public int GetPacket(byte[] buff) {
		int packetSize = 0;
		while (GetBufferLength() >= JF_MINI_LOGIC_PACKET) {
			// 找包开头0x0A
			if (buffer[frontPtr] != (byte) 0x0A) {
				frontPtr++;
				frontPtr %= JF_BUFFER_SIZE;
				continue;
			} else {
				// 移动开始指针
				frontPtr++;
				frontPtr %= JF_BUFFER_SIZE;
				// 取4位长度信息
				scanPtr = frontPtr;
				packetSize = parseAsciiNumber(4);
				// The loop guard leaves at least 22 bytes after the 0x0A, so -1 means a non-digit;
				// that and sizes under 18 (23 minus the 0x0A and four digits) drop this 0x0A and
				// resume the search.
				if (packetSize < 0) {
					continue;
				} else if (packetSize < (JF_MINI_LOGIC_PACKET - 5))
					continue;
				// 判断消息包中是否已经收全了所有内容
				if (GetBufferLength() >= (packetSize + 4)) {
					// With no 0x0D at the expected place, the 0x0A is treated as noise and
					// scanning continues after it.
					if (checkByteAt((byte) 0x0D, packetSize - 1) == 0) {
						frontPtr = scanPtr;
						// 说明这个包收全了
						if (GetDatagram(buff, packetSize)) {
							buff[packetSize - 1] = (byte) 0x00;
							return packetSize;
						}
					}
				} else {
					// 未收全:退回到0x0A,等待后续数据
					frontPtr = (frontPtr + JF_BUFFER_SIZE - 1) % JF_BUFFER_SIZE;
					break;
				}
			}
		}
		return 0;
	}
	
	public int GetRearPtr()
	{
		return rearPtr;
	}
	
	public boolean IsEmpty() {
		return frontPtr == rearPtr;
	}

	/**
	 * Reads a 3-byte serial into info[0], the tag Hd81, a 4-byte device number into info[1], a
	 * type from 0 to 99 into info[2] and a payload length into info[3] that must fit within nSize
	 * after the 17 header bytes. It stops at the first failure and returns false, leaving later
	 * info entries at 0.
	 */
	public boolean ParseDataPacket(byte[] buff, int nSize, int[] info) {
		boolean rtn = true;
		int combpos = 0;
		int byteorder = 0;
		info[0] = info[1] = info[2] = info[3] = 0;
		while (combpos <= 4 && rtn == true) {
			switch (combpos) {
			case 0:
				// 取序列号
				if ((byteorder + 3) <= nSize) {
					info[0] = Utilities.PickupIntn(buff, 0, 3);
				} else {
					rtn = false;
				}
				byteorder += 3;
				combpos++;
				break;
			case 1:
				// 取包标志
				if ((byteorder + 4) <= nSize) {
					rtn = Utilities.CompareStringToBytes("Hd81", buff,
							byteorder, true);
				} else {
					rtn = false;
				}
				byteorder += 4;
				combpos++;
				break;
			case 2:
				// 取设备名字
				if ((byteorder + 4) <= nSize) {
					info[1] = Utilities.PickupIntn(buff, byteorder, 4);
					if (info[1] == -1) {
						rtn = false;
					}
				} else {
					rtn = false;
				}
				byteorder += 4;
				combpos++;
				break;
			case 3:
				// 取包类型
				if ((byteorder + 2) <= nSize) {
					info[2] = Utilities.PickupIntn(buff, byteorder, 2);
					if (info[2] < 0 || info[2] > 99) {
						rtn = false;
					}
				} else {
					rtn = false;
				}
				byteorder += 2;
				combpos++;
				break;
			case 4:
				// 取字串包长度
				if ((byteorder + 4) <= nSize) {
					info[3] = Utilities.PickupIntn(buff, byteorder, 4);
					if (info[3] < 0) {
						rtn = false;
					}
				} else {
					rtn = false;
				}
				byteorder += 4;
				combpos++;
				// 判断是否越界数据区长度为给出的长度
				if ((byteorder + info[3]) > nSize) {
					rtn = false;
				}
				break;
			default:
				rtn = false;
				break;
			}
		}
		return rtn;
	}
}
