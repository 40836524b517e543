package standin;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ThreadFactory;

/**
 * Starts the server stand-ins on loopback: the app's backend (Backend, default port 18080), its
 * socket peer (SocketPeer, 18001) and the outside hosts (OutsideHosts, 80), on one Store loaded
 * from stubs/standin/data.txt, the backend serving the files of target/datapack for download.
 * Arguments, all optional: --data FILE --files DIR --backend PORT --peer PORT --hosts PORT.
 * Run it with -Djdk.net.hosts.file=stubs/standin/hosts for the outside hosts' names to reach it.
 * Tests start the same servers in-process with new StandIns(...).start(...).
 */
public final class StandIns {

	static final ThreadFactory DAEMONS = runnable -> {
		Thread thread = new Thread(runnable, "standin");
		thread.setDaemon(true);
		return thread;
	};

	public final Store store;
	public final Backend backend;
	public final SocketPeer peer;
	public final OutsideHosts hosts;

	public StandIns(File data, File files) throws IOException {
		store = new Store(data);
		backend = new Backend(store, files);
		peer = new SocketPeer(store);
		hosts = new OutsideHosts(store);
		backend.peer = peer;
	}

	/** Starts the three servers; a port of 0 takes a free one, a port below 0 leaves that server out. */
	public StandIns start(int backendPort, int peerPort, int hostsPort) throws IOException {
		if (backendPort >= 0) {
			backend.start(backendPort);
			peer.fileBase = "http://127.0.0.1:" + backend.port() + "/datapack/";
		}
		if (peerPort >= 0)
			peer.start(peerPort);
		if (hostsPort >= 0)
			hosts.start(hostsPort);
		return this;
	}

	public void stop() throws IOException {
		if (backend.port() >= 0)
			backend.stop();
		if (peer.port() >= 0)
			peer.stop();
		if (hosts.port() >= 0)
			hosts.stop();
	}

	public static void main(String[] args) throws Exception {
		String data = "stubs/standin/data.txt";
		String files = "target/datapack";
		int backendPort = 18080;
		int peerPort = 18001;
		int hostsPort = 80;
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
			case "--data":
				data = args[i + 1];
				break;
			case "--files":
				files = args[i + 1];
				break;
			case "--backend":
				backendPort = Integer.parseInt(args[i + 1]);
				break;
			case "--peer":
				peerPort = Integer.parseInt(args[i + 1]);
				break;
			case "--hosts":
				hostsPort = Integer.parseInt(args[i + 1]);
				break;
			default:
				throw new IllegalArgumentException("unknown argument " + args[i]);
			}
		}
		StandIns standIns = new StandIns(new File(data), new File(files)).start(backendPort, peerPort, hostsPort);
		System.out.println("backend http://127.0.0.1:" + standIns.backend.port() + "/ (files of " + files
				+ " under datapack/), socket peer 127.0.0.1:" + standIns.peer.port() + ", outside hosts 127.0.0.1:"
				+ standIns.hosts.port());
		Thread.currentThread().join();
	}
}
