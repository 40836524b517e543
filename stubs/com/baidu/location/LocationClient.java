// Stand-in for the Baidu location client: it reports the fix handed to setLocation to its listeners.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The fix handed to setLocation (in the coordinate type asked for) goes to the listeners of every
 * started client, on the main looper.
 */
public class LocationClient {
	private static BDLocation location;
	private static final List<LocationClient> startedClients = new CopyOnWriteArrayList<LocationClient>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	/**
	 * The device's current fix; null means no fix. Every started client reports it.
	 */
	public static void setLocation(BDLocation fix) {
		location = fix;
		for (LocationClient client : startedClients) {
			client.requestLocation();
		}
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void setAccessKey(String key) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			startedClients.add(this);
			requestLocation();
		}
	}

	public void stop() {
		started = false;
		startedClients.remove(this);
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		final BDLocation fix = location;
		if (started && fix != null) {
			handler.post(new Runnable() {
				public void run() {
					if (started) {
						for (BDLocationListener listener : listeners) {
							listener.onReceiveLocation(fix);
						}
					}
				}
			});
		}
	}
}
