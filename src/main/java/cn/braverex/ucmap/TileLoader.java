/*
 * Dispatches tile requests to a pool of TileWorker threads. requestTile appends to
 * pendingRequests, and run, on this loader's own thread, keeps giving the oldest request to an
 * idle (PAUSED) worker. startWorkers must be called once to create the workers and start that
 * thread. cancelAll cancels RUNNING workers and drops queued requests, and the lock guards both
 * vectors between callers and the dispatcher.
 */
package cn.braverex.ucmap;

import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class TileLoader extends Thread {
	private TileListener listener;
	private Vector/*TileRequest*/ pendingRequests;
	private Vector/*TileLoader$Thread_Param*/ workers;
	private Lock lock = new ReentrantLock();

	public TileLoader() {
		pendingRequests = new Vector();
		workers = new Vector();
	}

	/**
	 * Returns how many workers were cancelled; TileLayer.draw pauses when this is non-zero.
	 */
	public int cancelAll() {
		lock.lock();
		int cancelledCount = 0;
		int size = workers.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				if (((TileLoader$Thread_Param) workers.get(i))._thread.getWorkerState() == WorkerState.RUNNING) {
					((TileLoader$Thread_Param) workers.get(i))._thread.cancel();
					cancelledCount++;
				}
			}
		}
		pendingRequests.clear();
		lock.unlock();
		return cancelledCount;
	}

	/**
	 * Workers start first, then after a 200 ms pause this dispatcher thread starts.
	 */
	public int startWorkers(int workerCount, TileListener listener) {
		this.listener = listener;

		for (int i = 0; i < 5; i++) {
			TileWorker w = new TileWorker();
			w.start();
			workers.addElement(new TileLoader$Thread_Param(this, w));
		}
		try {
			Thread.sleep(200);
		} catch (Exception e) {
		}

		super.start();
		return 0;
	}

	public int requestTile(Tile tile, int param, int x, int y) {
		lock.lock();
		pendingRequests.addElement(new TileRequest(tile, listener, param, x, y));
		lock.unlock();
		return 0;
	}

	@Override
	public void run() {
		TileLoader$Thread_Param w = new TileLoader$Thread_Param(this);
		boolean dispatched;
		// One request object is reused, with fields copied from the queued entry under the lock so
		// that process runs outside it.
		TileRequest workRequests = new TileRequest();
		while (true) {
			lock.lock();
			dispatched = false;
			// hand the oldest pending request to the first idle worker
			for (int i = 0, size = workers.size(); i < size; i++) {
				if (((TileLoader$Thread_Param) workers.get(i))._thread.getWorkerState() == WorkerState.PAUSED) {
					w._thread = ((TileLoader$Thread_Param) workers.get(i))._thread;
					dispatched = true;
					break;
				}
			}
			// A request is dispatched only when both an idle worker and a queued request exist.
			if (dispatched && pendingRequests.size() > 0) {
				dispatched = true;
				workRequests.listener = ((TileRequest) pendingRequests.get(0)).listener;
				workRequests.param = ((TileRequest) pendingRequests.get(0)).param;
				workRequests.tile = ((TileRequest) pendingRequests.get(0)).tile;
				workRequests.x = ((TileRequest) pendingRequests.get(0)).x;
				workRequests.y = ((TileRequest) pendingRequests.get(0)).y;
				pendingRequests.remove(0);
			} else {
				dispatched = false;
			}
			lock.unlock();

			if (dispatched) {
				w._thread.process(workRequests);
			} else {
				// Nothing to hand out: wait a little instead of spinning.
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
