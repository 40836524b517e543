package cn.braverex.ucmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one tile at a time and hands the bytes to the request's listener. A cancelled
 * download is dropped.
 */
final class TileWorker extends Thread {
	private volatile WorkerState state = WorkerState.PAUSED;
	private volatile boolean cancelled;
	private Tile tile;
	private TileListener listener;
	private int x, y;

	TileWorker() {
		setDaemon(true);
	}

	WorkerState getWorkerState() {
		return state;
	}

	void cancel() {
		cancelled = true;
	}

	/**
	 * The fields are copied at once, because the loader reuses the request.
	 */
	synchronized void process(TileRequest request) {
		tile = request.tile;
		listener = request.listener;
		x = request.x;
		y = request.y;
		cancelled = false;
		state = WorkerState.RUNNING;
		notify();
	}

	@Override
	public void run() {
		while (true) {
			synchronized (this) {
				try {
					while (state != WorkerState.RUNNING)
						wait();
				} catch (InterruptedException e) {
					return;
				}
			}
			try {
				// A failed download is handed on without bytes, so the layer still counts the tile done.
				byte[] bits = null;
				try {
					bits = fetch(tile);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (!cancelled)
					listener.tileLoaded(tile, bits, bits == null ? 0 : bits.length, null, 0, x, y, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			state = WorkerState.PAUSED;
		}
	}

	/**
	 * GETs the tile's URL and sets its lastModified from the response.
	 */
	static byte[] fetch(Tile tile) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(tile.url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
			} finally {
				in.close();
			}
			tile.lastModified = connection.getLastModified();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
