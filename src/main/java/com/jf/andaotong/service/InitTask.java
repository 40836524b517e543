/*
 * Runs the service start-up sequence on a worker thread when the first argument is "init". It
 * resets service state, reloads the last check and refreshes the visited spots. It then points the
 * timed communication at the configured address and starts location, Wi-Fi and heartbeat work
 * before checking device validity. Any other argument does nothing, and any exception is printed
 * and swallowed, so the result is 0.0 in every case.
 */
package com.jf.andaotong.service;

import android.content.Context;
import android.os.AsyncTask;

import com.jf.andaotong.communal.GlobalVar;
import com.jf.andaotong.map.LocationQueueManager;
import com.jf.andaotong.util.WebClient;

import org.json.JSONObject;

class InitTask extends AsyncTask<String, Integer, Double> {
	final BGService service;
	WebClient webClient = null;
	JSONObject json = null;

	public InitTask(BGService bgService, Integer initMsg, Context context) {
		service = bgService;
	}

	protected Double runInit(String... params) {
		try {
			if (params[0].equals("init")) {
				service.initVars();
				service.loadLastCheck();
				LocationQueueManager.setHistoryLocationAdded(false);
				LocationQueueManager.getVisitedSceneSpots();

				// setIPAndPort is called only when both the host and a non-zero port are
				// configured. Otherwise start runs with the communication's existing settings.
				if (!GlobalVar.configIP.getIP().isEmpty()
						&& GlobalVar.configIP.getPort() != 0) {
					service.timerCommunication
							.setIPAndPort(GlobalVar.configIP.getIP(),
									GlobalVar.configIP.getPort());
				}
				service.timerCommunication.start();
				if (GlobalVar.mGPSManager != null)
					GlobalVar.mGPSManager.startNetLocation();

				service.wifiTimerTask.start();
				// The heartbeat first fires after 2 seconds, then every 60 seconds.
				service.timer.schedule(service.heartbeatTask, 2000, 60000);
				service.ensureDeviceValid();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0.0;
	}

	// result （thread return）of the runInit is passed to me
	protected void onInitFinished(Double result) {
		super.onPostExecute(result);
	}

	protected void onInitProgress(Integer... initMsg) {
		super.onProgressUpdate(initMsg);
	}

	/**
	 * Runs off the main thread. onPostExecute and onProgressUpdate forward to the on* methods,
	 * which only call the base implementations.
	 */
	@Override
	protected Double doInBackground(String... params) {
		return runInit(params);
	}

	@Override
	protected void onPostExecute(Double result) {
		onInitFinished(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onInitProgress(values);
	}
}
