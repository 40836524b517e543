/*
 * Renders a compass SVG from the data pack into bitmaps at set scales and rotations, with one
 * colour swapped for another. It checks pixels at positions scaled, mirrored and rotated from one
 * another. It then parses the line styles of an inline SVG line symbol. Finally, accelerometer and
 * magnetometer events go through Robolectric's sensor manager shadow to an Azimuth, whose heading
 * is read in degrees.
 */
package cn.braverex.gridgis.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * SVG pictures scaled, recoloured and turned; the line styles of an SVG line symbol; the compass
 * azimuth from the accelerometer and the magnetometer.
 */
@RunWith(RobolectricTestRunner.class)
public class SVGImageTest {
	/**
	 * Resolved against the working directory of the test run.
	 */
	private static final String COMPASS = "src/main/datapack/adtapp/svg/compass.svg";

	@Test
	public void svgPicturesAreScaledRecolouredAndTurned() throws Exception {
		// Scales of 2 give a 96-pixel square, so at scale 1 the picture is 48 pixels wide and the
		// point (48, 30) here maps to (24, 15).
		SVGImage compass = new SVGImage(COMPASS, 2, 2, 0);
		assertEquals(96, compass.getWidth());
		assertEquals(96, compass.getHeight());
		assertEquals(0xFFD32F2F, compass.getBitmap().getPixel(48, 30));
		assertEquals(0xFF9E9E9E, compass.getBitmap().getPixel(48, 66));
		// The last two arguments replace the colour 0xFFD32F2F with 0xFF00FF00, so the spot at
		// (24, 15) turns to the second.
		SVGImage green = new SVGImage(COMPASS, 1, 1, 0, 0xFFD32F2F, 0xFF00FF00);
		assertEquals(0xFF00FF00, green.getBitmap().getPixel(24, 15));
		// Turned by 180 degrees about the centre, (24, 15) moves to (24, 48 − 15) = (24, 33).
		SVGImage turned = new SVGImage(COMPASS, 1, 1, 180);
		assertEquals(0xFFD32F2F, turned.getBitmap().getPixel(24, 33));

		// As the map's compass is drawn: turned by the heading when drawn.
		Bitmap screen = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		compass = new SVGImage(COMPASS, 1, 1, 0);
		// The angle applies when drawn; 90 degrees moves (24, 15) to (48 − 15, 24) = (33, 24), a
		// clockwise turn.
		compass.setAngle(90);
		compass.draw(new Canvas(screen), 0, 0, null);
		assertEquals(0xFFD32F2F, screen.getPixel(33, 24));

		String symbol = "<svg xmlns='http://www.w3.org/2000/svg' width='40' height='20'>"
				+ "<line x1='0' y1='10' x2='40' y2='10' stroke='#ff0000' stroke-width='6'/>"
				+ "<line x1='0' y1='8' x2='40' y2='8' stroke='#ffffff' stroke-width='2' stroke-dasharray='4,2'/></svg>";
		// Each line element yields one style, in document order. Colour gets full alpha and width
		// comes from stroke-width. offset is 0 for the line at y = 10 and 2 for the one at y = 8.
		LineStyle[] styles = SVGParser2.parseLineStyles(new ByteArrayInputStream(symbol.getBytes("UTF-8")));
		assertEquals(2, styles.length);
		assertEquals(0xFFFF0000, styles[0].color);
		assertEquals(6, styles[0].width, 0);
		assertEquals(0, styles[0].offset, 0);
		// Without stroke-dasharray, dash stays null; the value '4,2' becomes {4, 2}.
		assertNull(styles[0].dash);
		assertEquals(0xFFFFFFFF, styles[1].color);
		assertEquals(2, styles[1].offset, 0);
		assertArrayEquals(new float[] { 4, 2 }, styles[1].dash, 0);
	}

	@Test
	public void theAzimuthFollowsTheMagneticField() {
		// The shadow manager holds the two created sensors and hands each sent event to every
		// listener registered with it.
		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(manager).addSensor(accelerometer);
		shadowOf(manager).addSensor(magnetometer);
		final int[] heard = new int[1];
		final Azimuth azimuth = new Azimuth(manager, 0, new SensorEventListener() {
			public void onSensorChanged(SensorEvent event) {
				heard[0]++;
			}

			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		});
		azimuth.start();
		// Gravity along z alone means the device lies flat, face up.
		send(manager, accelerometer, 0, 0, 9.81f);
		// With the field's horizontal part along +y, the top of the device points north: 0
		// degrees. Along +x it gives 270 and along −x it gives 90, counted clockwise from north.
		send(manager, magnetometer, 0, 20, -40);
		assertEquals(0, azimuth.getDegrees(), 1);
		send(manager, magnetometer, 20, 0, -40);
		assertEquals(270, azimuth.getDegrees(), 1);
		send(manager, magnetometer, -20, 0, -40);
		assertEquals(90, azimuth.getDegrees(), 1);
		// The listener hears three of the four events sent while running.
		assertEquals(3, heard[0]);
		azimuth.stop();
		// After stop no event is taken, so the last heading, 90, stays.
		send(manager, magnetometer, 0, 20, -40);
		assertEquals(90, azimuth.getDegrees(), 1);
	}

	/**
	 * Builds a sensor event with the values and hands it to the manager's listeners after a 2 ms
	 * pause; an interrupt only cuts the pause short.
	 */
	private static void send(SensorManager manager, Sensor sensor, float... values) {
		try {
			Thread.sleep(2);
		} catch (InterruptedException e) {
		}
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
	}
}
