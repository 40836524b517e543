package com.jf.andaotong.communal;

import static org.junit.Assert.*;

import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jf.andaotong.util.Utilities;

/**
 * The socket link's framing, 0x0A LLLL payload 0x0D both ways: server packets cut, garbled or
 * repeated on the way in; the device's packets and ACKs on the way out.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketFramingTest {
	static final Charset GB2312 = Charset.forName("GB2312");

	/** A server packet: SSS Hd81 IIII TT NNNN data, LLLL counting from SSS through the 0x0D. */
	static byte[] serverFrame(int number, int type, String data) {
		byte[] bytes = data.getBytes(GB2312);
		String head = String.format("\n%04d%03dHd81%04d%02d%04d", bytes.length + 18, number, 30, type, bytes.length);
		byte[] frame = new byte[head.length() + bytes.length + 1];
		System.arraycopy(head.getBytes(GB2312), 0, frame, 0, head.length());
		System.arraycopy(bytes, 0, frame, head.length(), bytes.length);
		frame[frame.length - 1] = 0x0D;
		return frame;
	}

	static void append(ReceiveSocketBuffer buffer, byte[] bytes, int from, int to) {
		byte[] piece = new byte[to - from];
		System.arraycopy(bytes, from, piece, 0, piece.length);
		buffer.Append(piece, piece.length);
	}

	@Test
	public void serverPacketsAreCutOutWholeAndTheDevicesAreFramed() throws Exception {
		ReceiveSocketBuffer buffer = new ReceiveSocketBuffer();
		byte[] packet = new byte[1500];
		int[] info = new int[4];
		byte[] notice = serverFrame(12, 9, "0,闭园通知,今天十七点闭园");
		byte[] broken = serverFrame(13, 18, "801,丢失");
		broken[broken.length - 1] = 'x';
		byte[] ack = serverFrame(14, 0, "");

		// noise, then a packet that arrives in two reads: nothing until it is whole
		append(buffer, "xy".getBytes(GB2312), 0, 2);
		append(buffer, notice, 0, 30);
		assertEquals(0, buffer.GetPacket(packet));
		append(buffer, notice, 30, notice.length);
		append(buffer, broken, 0, broken.length);
		append(buffer, ack, 0, ack.length);
		int length = buffer.GetPacket(packet);
		assertEquals(notice.length - 5, length);
		assertTrue(buffer.ParseDataPacket(packet, length, info));
		assertArrayEquals(new int[] { 12, 30, 9, notice.length - 23 }, info);
		assertEquals("0,闭园通知,今天十七点闭园", Utilities.PickupString(packet, 17, info[3]));
		// a packet whose end byte is not where its length says is dropped; the next one is read
		length = buffer.GetPacket(packet);
		assertTrue(buffer.ParseDataPacket(packet, length, info));
		assertArrayEquals(new int[] { 14, 30, 0, 0 }, info);
		assertTrue(buffer.IsEmpty());
		// a packet without the marker is not parsed
		byte[] foreign = serverFrame(15, 9, "0,a,b");
		foreign[9] = 'X';
		append(buffer, foreign, 0, foreign.length);
		assertFalse(buffer.ParseDataPacket(packet, buffer.GetPacket(packet), info));
		// a packet sent again (same number, type and length) is taken once
		PacketArray seen = new PacketArray();
		assertFalse(seen.checkRepetition(12, 9, 30));
		assertFalse(seen.checkRepetition(16, 9, 30));
		assertTrue(seen.checkRepetition(12, 9, 30));

		// out: the device's report in slot 0 and its ACK of server packet 12
		SendSocketQueue queue = new SendSocketQueue();
		queue.UpdateDeviceId("860000000000018");
		byte[] body = new byte[200];
		int bodyLength = new ShortMessageReport(18, 1, "860000000000018", "801", "好").generateDatagram(body);
		queue.AppendRaw(body, bodyLength);
		queue.UpdatePacketNo(12);
		queue.addRespond();
		byte[] out = new byte[1024];
		int outLength = queue.PeekElement(out, 1024);
		assertEquals("\n0036" + "000" + "Hd81" + "860000000000018" + "18" + "1" + "0006" + "801,好" + "\r",
				new String(out, 0, outLength, GB2312));
		assertEquals("\n0030" + "012" + "Hd81" + "860000000000018" + "00" + "1" + "0000" + "\r",
				new String(queue.peekRespondBytes(), GB2312));
	}

	@Test
	public void reportsQueuedWhileTheLinkIsDownStayQueuedWhenTheRingFills() throws Exception {
		// a hundred position reports while the link is down: the 100 slots keep 99, the last is dropped
		SendSocketQueue queue = new SendSocketQueue();
		byte[] body = new byte[200];
		int bodyLength = new LocationReport(7, 1, "860000000000018", 0, "", 110.0, 29.0).generateDatagram(body);
		for (int i = 0; i < 100; i++)
			queue.AppendRaw(body, bodyLength);
		assertEquals(99, queue.GetSize());
	}
}
