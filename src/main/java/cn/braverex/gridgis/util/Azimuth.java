package cn.braverex.gridgis.util;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Compass heading from the accelerometer and the magnetometer. While started, degrees (0 to 360)
 * is updated at most every interval milliseconds and listener is told after each update.
 */
public class Azimuth {
	double degrees;
	float[] gravityValues;
	float[] magneticValues;
	boolean magneticUpdated;
	long lastTime;
	long interval;
	float[] rotationMatrix = new float[9];
	float[] inclinationMatrix = new float[9];
	float[] remappedMatrix = new float[9];
	float[] orientationValues = new float[3];
	SensorEventListener listener;
	private SensorManager manager;
	private AzimuthListener sensorListener = new AzimuthListener(this);

	public Azimuth(SensorManager manager, long interval, SensorEventListener listener) {
		this.manager = manager;
		this.interval = interval;
		this.listener = listener;
	}

	public void start() {
		manager.registerListener(sensorListener, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		manager.registerListener(sensorListener, manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
	}

	public void stop() {
		manager.unregisterListener(sensorListener);
	}

	public double getDegrees() {
		return degrees;
	}
}
