/*
 * Turns accelerometer and magnetometer readings into a compass heading in degrees stored on a
 * shared Azimuth object. Each event copies its sensor's values onto that object. Once both
 * readings exist, a new magnetic reading has arrived and the interval has passed, the listener
 * builds a rotation matrix and picks an axis remapping from the dominant gravity axis. It then
 * wraps the azimuth into 0–360 degrees and notifies the object's listener.
 */
package cn.braverex.gridgis.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

final class AzimuthListener implements SensorEventListener {
	
	private Azimuth azimuth;
	
	AzimuthListener(Azimuth azimuth){
		this.azimuth = azimuth;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			azimuth.gravityValues = null;
			// A copy is kept so that later writes to the event's array do not alter the stored
			// reading.
			azimuth.gravityValues = event.values.clone();
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			azimuth.magneticValues = null;
			azimuth.magneticValues = event.values.clone();
			// Only magnetic events set this flag, so accelerometer events alone never start a
			// recomputation.
			azimuth.magneticUpdated = true;
			break;
		default:
			break;
		}

		// 距上次计算超过间隔时才重新计算
		long tm = System.currentTimeMillis();

		// All four conditions must hold. lastTime is reset and the flag is cleared before
		// computing, so the next pass needs both a full interval and a fresh magnetic reading.
		if (tm - azimuth.lastTime > azimuth.interval && azimuth.magneticValues != null && azimuth.gravityValues != null && azimuth.magneticUpdated) {
			System.out.println("time=" + (tm - azimuth.lastTime));
			azimuth.lastTime = System.currentTimeMillis();
			azimuth.magneticUpdated = false;
			// 计算旋转矩阵
			SensorManager.getRotationMatrix(azimuth.rotationMatrix, azimuth.inclinationMatrix, azimuth.gravityValues, azimuth.magneticValues);
			// 根据重力可以计算方位角
			float x = azimuth.gravityValues[0] > 0 ? azimuth.gravityValues[0] : -azimuth.gravityValues[0];
			float y = azimuth.gravityValues[1] > 0 ? azimuth.gravityValues[1] : -azimuth.gravityValues[1];
			float z = azimuth.gravityValues[2] > 0 ? azimuth.gravityValues[2] : -azimuth.gravityValues[2];
			// The axis with the largest absolute gravity component is treated as pointing down.
			// For example, gravity (0.5, 9.6, 1.2) makes y largest and takes the upright branch.
			// Ties fall through to the last branch.
			if (z > x && z > y) {
				// 手机平放
				SensorManager.getOrientation(azimuth.rotationMatrix, azimuth.orientationValues);
			} else if (y > x && y > z) {// 手机竖放
				SensorManager.remapCoordinateSystem(azimuth.rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, azimuth.remappedMatrix);
				SensorManager.getOrientation(azimuth.remappedMatrix, azimuth.orientationValues);
			} else // 其它
			{
				SensorManager.remapCoordinateSystem(azimuth.rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y, azimuth.remappedMatrix);
				SensorManager.getOrientation(azimuth.remappedMatrix, azimuth.orientationValues);
				// 根据重力方向修正方位角
				if (azimuth.gravityValues[0] > 0) {
					// A quarter turn is added when gravity x is positive and subtracted otherwise.
					azimuth.orientationValues[0] = (float) (azimuth.orientationValues[0] + Math.PI / 2);
				} else {
					azimuth.orientationValues[0] = (float) (azimuth.orientationValues[0] - Math.PI / 2);
				}
			}
			azimuth.degrees = Math.toDegrees(azimuth.orientationValues[0]);
			// getOrientation gives radians in about −π..π, and the ±π/2 shift widens that range,
			// so one wrap is enough. For example, −90 becomes 270.
			if (azimuth.degrees < 0) {
				azimuth.degrees += 360;
			}
			if (azimuth.listener != null)
				azimuth.listener.onSensorChanged(event);
		}
	}
}
