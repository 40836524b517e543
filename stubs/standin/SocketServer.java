package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in part: a server on 127.0.0.1 that serves each connection on a daemon thread of its own.
 */
abstract class SocketServer {
	private ServerSocket server = null;

	abstract void serve(Socket socket);

	public void start(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", port));
		StandIns.DAEMONS.newThread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					StandIns.DAEMONS.newThread(() -> serve(socket)).start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}).start();
	}

	public int port() {
		return server == null ? -1 : server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}
}
