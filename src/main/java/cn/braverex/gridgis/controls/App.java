package cn.braverex.gridgis.controls;

import android.app.Application;
import android.os.Handler;

import java.util.concurrent.Semaphore;

/**
 * Application base of a map app. It holds the licence path and the handler that shows licence
 * messages, and one permit that feature iterators share.
 */
public class App extends Application {
	private static App instance;
	/**
	 * Hit radius of handles, in pixels.
	 */
	public float pressTolerance;
	/**
	 * Screen density; label sizes are multiplied by it.
	 */
	public float scale = 1;
	public Semaphore semp = new Semaphore(1);
	LicenseChecker licenseChecker;
	private String licensePath;
	private Handler messageHandler;

	/**
	 * Null until onCreate has run.
	 */
	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		scale = getResources().getDisplayMetrics().density;
		pressTolerance = 10 * scale;
		messageHandler = new LicenseHandler(this);
	}

	public String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	public String getLicensePath() {
		return licensePath;
	}

	public void setLicensePath(String licensePath) {
		this.licensePath = licensePath;
	}

	/**
	 * Shows message 258 (permission) and 257 (licence error) and dismisses with 259.
	 */
	public Handler getMessageHandler() {
		return messageHandler;
	}
}
