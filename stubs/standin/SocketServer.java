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
	private Thread acceptor;

	abstract void serve(Socket socket);

	public void start(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", port));
		acceptor = StandIns.DAEMONS.newThread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					StandIns.DAEMONS.newThread(() -> serve(socket)).start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		acceptor.start();
	}

	public int port() {
		return server == null ? -1 : server.getLocalPort();
	}

	/** Returns once the port is free: the listening socket closes when the accept under way ends. */
	public void stop() throws IOException {
		server.close();
		try {
			acceptor.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
