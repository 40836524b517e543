package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.jf.andaotong.communal.ReceiveSocketBuffer;
import com.jf.andaotong.util.Utilities;

/**
 * Stand-in for the server that commands the devices over the communal package's socket link (the
 * TcpConfig table's IP and Port). Frames both ways are 0x0A, four length digits, the payload and
 * 0x0D, in GB2312. Every device packet is answered with an ACK (type 00) and kept; positions,
 * short messages, group joins and kicks and download-list requests also do their work in the
 * Store. Pushes for a device wait until it next connects and stay until it ACKs them.
 */
public final class SocketPeer extends SocketServer {

	static final Charset GB2312 = Charset.forName("GB2312");

	/** A packet that a device sent. */
	public static final class Message {
		public final String deviceId;
		public final int type;
		public final String data;
		public final long time = System.currentTimeMillis();

		Message(String deviceId, int type, String data) {
			this.deviceId = deviceId;
			this.type = type;
			this.data = data;
		}

		@Override
		public String toString() {
			return deviceId + " " + type + " " + data;
		}
	}

	private static final class Push {
		final int number;
		final int type;
		final String data;

		Push(int number, int type, String data) {
			this.number = number;
			this.type = type;
			this.data = data;
		}
	}

	private final Store store;
	/** The files base that download-list URLs are made from, e.g. http://127.0.0.1:18080/datapack/. */
	String fileBase = "";
	private final List<Message> received = new ArrayList<Message>();
	private final Map<String, List<Push>> outbox = new HashMap<String, List<Push>>();
	private final Map<String, OutputStream> connections = new HashMap<String, OutputStream>();
	private int nextNumber = 0;

	public SocketPeer(Store store) {
		this.store = store;
	}

	@Override
	public void stop() throws IOException {
		super.stop();
		synchronized (this) {
			for (OutputStream out : connections.values())
				out.close();
		}
	}

	/** What the devices sent, oldest first (ACKs aside). */
	public synchronized List<Message> received() {
		return new ArrayList<Message>(received);
	}

	/** Queues a packet of this type for the device; it goes out now if the device is connected. */
	public void push(String deviceId, int type, String data) {
		Push push;
		OutputStream out;
		synchronized (this) {
			push = new Push(nextNumber, type, data);
			nextNumber = (nextNumber + 1) % 1000;
			List<Push> pushes = outbox.get(deviceId);
			if (pushes == null) {
				pushes = new ArrayList<Push>();
				outbox.put(deviceId, pushes);
			}
			pushes.add(push);
			out = connections.get(deviceId);
		}
		if (out != null)
			send(out, push);
	}

	/** How many pushes for the device are not ACKed yet. */
	public synchronized int pending(String deviceId) {
		List<Push> pushes = outbox.get(deviceId);
		return pushes == null ? 0 : pushes.size();
	}

	@Override
	void serve(Socket socket) {
		String deviceId = null;
		OutputStream out = null;
		byte[] chunk = new byte[16384];
		byte[] payload = new byte[10000];
		ReceiveSocketBuffer frames = new ReceiveSocketBuffer();
		try (Socket closing = socket) {
			InputStream in = socket.getInputStream();
			out = socket.getOutputStream();
			for (int n; (n = in.read(chunk)) > 0;) {
				frames.Append(chunk, n);
				for (int size; (size = frames.GetPacket(payload)) > 0;) {
					String id = packet(payload, 0, size - 1, out);
					if (id != null && !id.equals(deviceId)) {
						deviceId = id;
						connected(deviceId, out);
					}
				}
			}
		} catch (IOException e) {
			// the device closed the link
		} finally {
			if (deviceId != null) {
				synchronized (this) {
					if (connections.get(deviceId) == out)
						connections.remove(deviceId);
				}
			}
		}
	}

	/** Handles one device payload (SSS Hd81 id TT 1 NNNN data); returns the device id. */
	private String packet(byte[] buffer, int offset, int length, OutputStream out) throws IOException {
		if (length < 29 || !new String(buffer, offset + 3, 4, StandardCharsets.US_ASCII).equalsIgnoreCase("Hd81"))
			return null;
		int number = Utilities.PickupIntn(buffer, offset, 3);
		String deviceId = new String(buffer, offset + 7, 15, StandardCharsets.US_ASCII).trim();
		int type = Store.intOf(new String(buffer, offset + 22, 2, StandardCharsets.US_ASCII));
		int dataLength = Math.max(0, Math.min(Utilities.PickupIntn(buffer, offset + 25, 4), length - 29));
		String data = new String(buffer, offset + 29, dataLength, GB2312);
		if (type == 0) {
			synchronized (this) {
				List<Push> pushes = outbox.get(deviceId);
				if (pushes != null) {
					for (Iterator<Push> i = pushes.iterator(); i.hasNext();) {
						if (i.next().number == number)
							i.remove();
					}
				}
			}
			return deviceId;
		}
		synchronized (this) {
			received.add(new Message(deviceId, type, data));
		}
		write(out, frame(number, 0, ""));
		work(deviceId, type, data);
		return deviceId;
	}

	private void connected(String deviceId, OutputStream out) {
		List<Push> pushes;
		synchronized (this) {
			connections.put(deviceId, out);
			pushes = outbox.containsKey(deviceId) ? new ArrayList<Push>(outbox.get(deviceId)) : new ArrayList<Push>();
		}
		for (Push push : pushes)
			send(out, push);
	}

	/** The work a device packet asks of the server. */
	private void work(String deviceId, int type, String data) {
		String[] fields = data.split(",", -1);
		switch (type) {
		case 7:
			if (fields.length >= 4) {
				double lon = parse(fields[2]);
				double lat = parse(fields[3]);
				if (lon != 0 && lat != 0)
					store.setPosition(deviceId, lon, lat);
			}
			break;
		case 18:
			int comma = data.indexOf(',');
			String callee = comma < 0 ? "" : data.substring(0, comma).trim();
			Map<String, Object> caller = store.device(deviceId);
			for (Map<String, Object> member : store.members(Store.str(caller.get("groupId")))) {
				if (member != caller && (callee.isEmpty() || callee.equals(member.get("mobileCornet"))))
					push(Store.str(member.get("handDeviceId")), 18, caller.get("mobileCornet") + "," + data.substring(comma + 1));
			}
			break;
		case 22:
			List<Map<String, Object>> members = store.join(deviceId, data.trim());
			push(deviceId, 35, Store.str(store.device(deviceId).get("mobileCornet")));
			cornetLists(members);
			break;
		case 24:
			Map<String, Object> kicked = store.kick(deviceId, data.trim());
			if (kicked != null) {
				push(Store.str(kicked.get("handDeviceId")), 24, "1");
				cornetLists(store.members(Store.str(store.device(deviceId).get("groupId"))));
			}
			break;
		case 37:
			StringBuilder packs = new StringBuilder("1");
			StringBuilder guides = new StringBuilder("2");
			synchronized (store) {
				for (Map<String, Object> download : store.list("download")) {
					packs.append(',').append(download.get("spotId")).append(',').append(fileBase).append(download.get("file"))
							.append(',').append(download.get("sizeMB"));
					if (download.get("ssid") != null)
						guides.append(',').append(download.get("spotId")).append(',').append(fileBase)
								.append(download.get("file")).append(',').append(download.get("ssid"));
				}
			}
			if (packs.length() > 1)
				push(deviceId, 37, packs.toString());
			if (guides.length() > 1)
				push(deviceId, 37, guides.toString());
			break;
		}
	}

	/** Sends each member the full list (subtype 1) of the others' nicknames and cornets. */
	private void cornetLists(List<Map<String, Object>> members) {
		for (Map<String, Object> member : members) {
			StringBuilder list = new StringBuilder("1");
			for (Map<String, Object> other : members) {
				if (other != member)
					list.append(',').append(other.get("nickName")).append(',').append(other.get("mobileCornet"));
			}
			push(Store.str(member.get("handDeviceId")), 22, list.toString());
		}
	}

	private void send(OutputStream out, Push push) {
		try {
			write(out, frame(push.number, push.type, push.data));
		} catch (IOException e) {
			// sent again when the device next connects
		}
	}

	/** A server packet: 0x0A LLLL SSS Hd81 IIII TT NNNN data 0x0D. */
	private byte[] frame(int number, int type, String data) {
		byte[] bytes = data.getBytes(GB2312);
		byte[] head = String.format("\n%04d%03dHd810000%02d%04d", bytes.length + 18, number, type, bytes.length)
				.getBytes(StandardCharsets.US_ASCII);
		byte[] frame = new byte[head.length + bytes.length + 1];
		System.arraycopy(head, 0, frame, 0, head.length);
		System.arraycopy(bytes, 0, frame, head.length, bytes.length);
		frame[frame.length - 1] = 0x0D;
		return frame;
	}

	private static void write(OutputStream out, byte[] frame) throws IOException {
		synchronized (out) {
			out.write(frame);
			out.flush();
		}
	}

	private static double parse(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
